/*
 * Reads a JSON response that holds either an error description or FAQ version data. json2ErrorMsg
 * decides which: a non-null ErrorMsg fills the ConnError message and code and the result stays
 * null, otherwise the object is converted into a FAQVersion.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.FAQVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询FAQ版本号解析器
 *
 */
public class FAQVersionAnalyer extends CallBackFace.SimpleReturnAnalyer<FAQVersion> {

	@Override
	public FAQVersion executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		FAQVersion faqVersion = null;
		if (analyData != null) {
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());
				ErrorMsg errorMsg = Json2Doamin.json2ErrorMsg((jsonObject));
				if (errorMsg==null) {
					faqVersion=	Json2Doamin.json2FAQVersion(jsonObject);
				}else {
					error.analyerMessage=errorMsg.getError();
					error.analyerCode=errorMsg.getError_code();
				}
			} catch (JSONException e) {
               // Malformed JSON is recorded on ConnError and null is returned.
               e.printStackTrace();
               error.analyerException=e;
			}
				
		}
		return faqVersion;
	}

}
