/*
 * Produces a list of Long values from either a SOAP node's properties or a JSON array string.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class ListLongAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Long>> {

	@Override
	public List<Long> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Long> strings = null;
		try {
			if(data != null){
			strings = new ArrayList<Long>();
			for(int i = 0;i < data.getPropertyCount();i++){
				// Each property's text goes through Long.valueOf. A non-numeric value such as
				// "12a" throws NumberFormatException, a subclass of IllegalArgumentException, so
				// the catch stores it and null is returned.
				strings.add(Long.valueOf(data.getProperty(i).toString()));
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
	public List<Long> executeAnaly(StringBuilder data, CallBackFace.ConnError error) {
		List<Long> longs = null;
		try {
			// The list is allocated before parsing, so malformed JSON returns an empty list, not
			// null, with error.analyerException set.
			longs = new ArrayList<Long>();
			JSONArray jsonArray = new JSONArray(data.toString());
			for(int i = 0;i < jsonArray.length();i++){
				longs.add(jsonArray.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return longs;
	}

}
