/*
 * Maps a JSON response object directly to a PagerKnowledge through Json2Doamin, with no
 * error-object check. Malformed JSON prints a stack trace and yields null while error is not
 * written, so the null result is the only sign of failure.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.PagerKnowledge;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerKnowledgeAnalyer extends CallBackFace.SimpleReturnAnalyer<PagerKnowledge> {

	@Override
	public PagerKnowledge executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		PagerKnowledge data=null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			data=Json2Doamin.Json2PagerKnowledge(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
