/*
 * Converts the JSON array in the response text into RcGroup objects, one per element, via
 * Json2Doamin.json2RcGroup.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.RcGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRcGroupAnalyer extends CallBackFace.SimpleReturnAnalyer<List<RcGroup>> {

	@Override
	public List<RcGroup> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<RcGroup> rcGroups = null;
		try {
			List<JSONObject> jsonobjectlist = DataChange.json2List(data.toString());
			// The list is created only after parsing succeeds. Bad JSON returns null, while a
			// JSONException from json2RcGroup returns the groups mapped before it. Both cases set
			// error.analyerException.
			rcGroups = new ArrayList<RcGroup>();
			for (int i = 0; i < jsonobjectlist.size(); i++) {
				rcGroups.add(Json2Doamin.json2RcGroup(jsonobjectlist.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return rcGroups;
	}

}
