/*
 * Turns a JSON response body into a MaaIntroduce after two status checks. If json2ErrorMsg finds
 * an error object, its text and code go into error and parsing stops. Otherwise the IrmsResult
 * wrapper must report result "1", and its data field, itself a JSON string, is parsed a second
 * time into the domain object.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduce;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MaaIntroduceAnalyer extends CallBackFace.SimpleReturnAnalyer<MaaIntroduce> {

	@Override
	public MaaIntroduce executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		
		// Stays null when the wrapper succeeds but its data string is missing or empty.
		MaaIntroduce data = null;
		try{
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
        	if(entity==null){
        		IrmsResult result=Json2Doamin.Json2IrmsResult(json);
	        	// Any result other than exactly "1", including null, counts as failure; the
	        	// wrapper's msg is copied and the code is fixed at 0.
	        	if(result.getResult()!=null&&"1".equals(result.getResult())){
	        		String data_J=result.getData();
	        		if(data_J!=null&&!"".equals(data_J)){
	        			json = new JSONObject(data_J);
	        			data = Json2Doamin.Json2MaaIntroduce(json);
	        		}
	        	}else{
	        		error.analyerMessage=result.getMsg();
	        		error.analyerCode=0;
	        	}
        	}else{
        		error.analyerMessage=entity.getError();
        		error.analyerCode=entity.getError_code(); 
        	}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return data;
	}

}
