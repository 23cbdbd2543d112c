/*
 * Reads a response shaped like {"result":...,"data":...} and returns data as a Float when result
 * is "success"; otherwise it reports data as the error message.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FTTRequltFloatAnalyer  extends CallBackFace.SimpleReturnAnalyer<Float>{
	@Override
	public Float executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		Float res = null;
		if(analyData != null){
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());			
				Map<String, String> map = DataChange.json2Map(jsonObject);
				String result = map.get("result");		
				String data = map.get("data");
				// Example: result "success" with data "3.5" gives 3.5f. Result "fail" with data
				// "no balance" sets code 0 and message "no balance" and returns null.
				if(result != null && "success".equals(result)){
					if(data != null && !"null".equals(data)){
						res = Float.valueOf(data);
					}
				}else{
					error.analyerCode = 0;
					error.analyerMessage = data;
				}
			} catch (JSONException e) {
				error.analyerException = e;
			}catch (NumberFormatException e) {
				error.analyerException = e;
			}
		}
		return res;
	}

}
