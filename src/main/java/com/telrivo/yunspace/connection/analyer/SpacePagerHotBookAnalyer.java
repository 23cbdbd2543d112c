/*
 * Builds a paged HotBook result from one JSON object in two steps. Json2SpacePager reads the
 * paging fields, then SpacePagerJson2JSONArray extracts the item array, and each element is
 * converted with Json2HotBook. No error-object check is made first.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.domain.SpacePager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a page of HotBook items. A parse error is printed and recorded in error; a malformed
 * item leaves the page without a list.
 */
public class SpacePagerHotBookAnalyer extends CallBackFace.SimpleReturnAnalyer<SpacePager<HotBook>> {

	@Override
	public SpacePager<HotBook> executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		SpacePager<HotBook> data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			// Must yield a non-null pager, since setList is later called on it unconditionally.
			data=Json2Doamin.Json2SpacePager(json);
			JSONArray array = Json2Doamin.SpacePagerJson2JSONArray(json);
			// Stays null for a missing or empty array, so an empty page carries a null list rather
			// than an empty one.
			ArrayList<HotBook> list=null;
            if (array != null && array.length() > 0) {
				list=new ArrayList<HotBook>();
				for (int i = 0; i < array.length(); i++) {
					HotBook item=Json2Doamin.Json2HotBook(array.getJSONObject(i));
					list.add(item);
				}
			}
			data.setList(list);
			
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return data;
	}

}
