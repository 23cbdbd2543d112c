/*
 * Reads the url key of a flat JSON object into a URL domain object.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.URL;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class URLAnalyer extends CallBackFace.SimpleReturnAnalyer<URL> {

	@Override
	public URL executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		// Created up front, so malformed JSON still returns an object with no URL set; the
		// exception is only printed and error is left unchanged.
		URL dataobj = new URL();
		JSONObject json;
		try {
			json = new JSONObject(analyData.toString());
			Map<String, String> map = DataChange.json2Map(json);
			String status=map.get("url");
			dataobj.setURL(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataobj;
	}

}
