/*
 * Parses a reply that is a JSON list into a List of ApiEnumKeyValue, one per element and in the
 * same order, via DataChange.json2List and Json2Doamin.json2ApiEnumKeyValue.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ApiEnumKeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListApiEnumKeyValueAnalyer extends CallBackFace.SimpleReturnAnalyer<List<ApiEnumKeyValue>>{

	@Override
	public List<ApiEnumKeyValue> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		List<ApiEnumKeyValue> res = null;
		try {
			List<JSONObject> jsonobjectlist = DataChange.json2List(analyData.toString());
			// The result list is created only after json2List succeeds, so a JSONException there
			// returns null with the exception on the ConnError. If json2List yields no elements,
			// the result is an empty list.
			res = new ArrayList<ApiEnumKeyValue>();
			for (int i = 0; i < jsonobjectlist.size(); i++) {
				res.add(Json2Doamin.json2ApiEnumKeyValue(jsonobjectlist.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return res;
	}
}
