/*
 * Parses a JSON body into an UnReadCount unless json2ErrorMsg finds an error object, whose message
 * and code are then copied into error with null returned. Malformed JSON is printed and stored in
 * error.analyerException, which also leaves the result null.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.UnReadCount;

import org.json.JSONException;
import org.json.JSONObject;

public class UnReadCountAnalyer extends CallBackFace.SimpleReturnAnalyer<UnReadCount> {

	@Override
	public UnReadCount executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		UnReadCount data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
			if(entity==null){
				data=Json2Doamin.json2UnReadCount(json);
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
