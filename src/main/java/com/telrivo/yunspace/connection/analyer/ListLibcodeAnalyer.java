/*
 * Reads a JSON array of objects from the response text and turns each into a Libcode through
 * Json2Doamin.json2Libcode.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.Libcode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListLibcodeAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Libcode>> {

	@Override
	public List<Libcode> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<Libcode> libcodelist = null;
		try {
			// A null data throws NullPointerException here, outside the JSONException catch.
			List<JSONObject> jsonobjectlist = DataChange.json2List(data.toString());
			// Once this list exists, a later JSONException returns the entries mapped so far
			// instead of null.
			libcodelist = new ArrayList<Libcode>();
			for (int i = 0; i < jsonobjectlist.size(); i++) {
				libcodelist.add(Json2Doamin.json2Libcode(jsonobjectlist.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return libcodelist;
	}

}
