/*
 * Parses a JSON body into a SignLnStatus unless json2ErrorMsg finds an error object. In that case
 * its message and code go into error and null is returned, and malformed JSON is printed and
 * stored in error as well.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.SignLnStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SignLnStatusAnalyer extends CallBackFace.SimpleReturnAnalyer<SignLnStatus> {

	@Override
	public SignLnStatus executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		SignLnStatus data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
        	if(entity==null){
        		// Read from the same top-level object; unlike the wrapped responses, there is no
        		// result/data layer here.
        		data=Json2Doamin.json2SignLnStatus(json);
        	}else{
        		error.analyerMessage=entity.getError();
        		error.analyerCode=entity.getError_code(); 
        	}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return data;
	}

}
