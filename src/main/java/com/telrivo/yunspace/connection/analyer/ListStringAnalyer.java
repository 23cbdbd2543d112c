/*
 * Gives a list of strings from either a SOAP node's properties or a JSON array of objects.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ListStringAnalyer extends CallBackFace.SimpleReturnAnalyer<List<String>> {

	@Override
	public List<String> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<String> strings = null;
		try {
			if(data != null){
			strings = new ArrayList<String>();
			for(int i = 0;i < data.getPropertyCount();i++){
				// A null property throws NullPointerException here, which escapes the catch.
				strings.add(data.getProperty(i).toString());
			}
			return strings;
			}
		} catch (IllegalArgumentException e) {
			error.analyerException = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<String> strings = null;
		try {
			List<JSONObject> jsonobjectlist = DataChange.json2List(data.toString());
			// Only json2List can throw the caught JSONException, so malformed JSON returns null
			// with the exception in error.
			strings = new ArrayList<String>();
			for(int i = 0;i < jsonobjectlist.size();i++){
				// Each element is kept as the serialized text of its JSONObject, not as a value
				// inside it; for example, an element {"a":1} becomes the string {"a":1}.
				strings.add(jsonobjectlist.get(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return strings;
	}

}
