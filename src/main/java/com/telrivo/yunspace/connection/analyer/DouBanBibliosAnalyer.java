/*
 * Converts a JSON book record into Biblios through Json2Doamin, returning null for null input.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.Biblios;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 豆瓣书籍json解析器
 * 
 */
public class DouBanBibliosAnalyer extends
		CallBackFace.SimpleReturnAnalyer<Biblios> {

	@Override
	public Biblios executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		Biblios biblios = null;
		if (analyData != null) {
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());
				biblios = Json2Doamin.doubanjson2Biblios(jsonObject);
			} catch (JSONException e) {
				// A parse failure is reported only as code Integer.MIN_VALUE with the fixed
				// message "bad isbn"; analyerException stays unset.
				error.analyerCode=Integer.MIN_VALUE;
				error.analyerMessage="bad isbn";
				e.printStackTrace();
			}
		}
		return biblios;
	}

}
