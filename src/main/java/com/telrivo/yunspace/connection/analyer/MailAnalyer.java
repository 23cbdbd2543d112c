/*
 * Parses the whole response body as one JSON object and maps it straight to a Mail, with no
 * error-object check. On malformed JSON the stack trace is printed and null is returned; error is
 * left unchanged.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.Mail;

import org.json.JSONException;
import org.json.JSONObject;

public class MailAnalyer extends CallBackFace.SimpleReturnAnalyer<Mail> {

	@Override
	public Mail executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		Mail data=null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			data=Json2Doamin.Json2Mail(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
