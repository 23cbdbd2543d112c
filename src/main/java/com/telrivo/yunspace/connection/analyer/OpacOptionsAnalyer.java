/*
 * Reads the isEnablePrelend and isEnableReserve entries of a flat JSON object into OpacOptions,
 * passing on the raw string values that json2Map yields.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.OpacOptions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpacOptionsAnalyer extends CallBackFace.SimpleReturnAnalyer<OpacOptions> {

	@Override
	public OpacOptions executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		// Created before parsing, so the caller gets a non-null object even for malformed JSON;
		// its fields keep their defaults and the exception is stored in error.
		OpacOptions data = new OpacOptions();
		JSONObject json;
		try {
			json = new JSONObject(analyData.toString());
			Map<String,String> map = DataChange.json2Map(json);
			data.setEnablePrelend(map.get("isEnablePrelend"));
			data.setEnableReserve(map.get("isEnableReserve"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return data;
	}
	
}
