/*
 * Parses a JSON response body into an AllotStaff, copying any error code and message found in the
 * same object onto the shared ConnError while still building and returning the result. A JSON
 * syntax failure is stored on ConnError and null is returned.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员调配返回值处理器
 * 
 */
public class AllotStaffAnalyer
		extends
		CallBackFace.SimpleReturnAnalyer<AllotStaff> {

	@Override
	public AllotStaff executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errormsg = Json2Doamin
					.json2ErrorMsg(jsonObject);
			if (errormsg != null) {
				error.analyerCode = errormsg.getError_code();
				// The pattern removes newlines, tabs, carriage returns and the sequence <br/>
				// followed by a space.
				error.analyerMessage = errormsg.getError()
						.replaceAll("\n|\t|\r|<br/> ", "");
			}
			if (jsonObject != null) {
				AllotStaff allotStaff = Json2Doamin
						.json2AllotStaf(jsonObject);
				return allotStaff;
			}
		} catch (JSONException e) {
			error.analyerException = e;
	
		}
		return null;
	}
	
}
