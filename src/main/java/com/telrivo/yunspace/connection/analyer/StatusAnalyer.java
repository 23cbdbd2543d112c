/*
 * Reads a boolean status from a flat JSON object after ruling out an error object. If an error
 * object is found, its message and code go into error and null is returned.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.Status;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusAnalyer extends CallBackFace.SimpleReturnAnalyer<Status> {

	@Override
	public Status executeAnaly(StringBuilder analyData,CallBackFace.ConnError error) {
		Status data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
			if(entity==null){
				data=new Status();
				Map<String, String> map = DataChange.json2Map(json);
				String status = map.get("status");
				// A missing or empty status leaves the default. Boolean.valueOf gives true only
				// for "true" in any letter case, so "1" or "yes" set false.
				if(status!=null&&!"".equals(status))
					data.setStatus(Boolean.valueOf(status));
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
