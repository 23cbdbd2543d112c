/*
 * Copies result, error and msg from a flat JSON object into a RecordResult. A non-empty error
 * field also puts that text into error with code 0, yet the RecordResult is still returned so the
 * caller can read all three fields.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.RecordResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordResultAnalyer extends CallBackFace.SimpleReturnAnalyer<RecordResult> {

	@Override
	public RecordResult executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		JSONObject json;
		try {
			json = new JSONObject(analyData.toString());
			if(json!=null){
				RecordResult result=new RecordResult();
				Map<String,String> map = DataChange.json2Map(json);
				result.setResult(map.get("result"));
				result.setError(map.get("error"));
				result.setMsg(map.get("msg"));
				// An empty string counts as no error, the same as a missing key.
				if(result.getError()!=null&&!result.getError().equals("")){
					error.analyerMessage=result.getError();
	        		error.analyerCode=0;
				}
				return result;
			}
		} catch (JSONException e) {
			// Malformed JSON returns null with the exception recorded and no stack trace printed.
			error.analyerException=e;
		}
		
		return null;
	}

}
