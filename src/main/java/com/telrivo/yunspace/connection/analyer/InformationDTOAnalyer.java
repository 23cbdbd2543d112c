/*
 * Turns a JSON reply into an InformationDTO through Json2Doamin. If the reply carries an ErrorMsg,
 * its error text and code go to the ConnError and null is returned instead.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.InformationDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 获取InformationDTO
 */
public class InformationDTOAnalyer extends CallBackFace.SimpleReturnAnalyer<InformationDTO>{
	@Override
	public InformationDTO executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		InformationDTO mInformationDTO = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mInformationDTO;
			}
			mInformationDTO = Json2Doamin.Json2InformationDTO(jsonObject);
		} catch (JSONException e) {
			// A malformed reply likewise returns null, with the JSONException stored on the
			// ConnError.
			e.printStackTrace();
			error.analyerException = e;
		}
		return mInformationDTO;
	}
}
