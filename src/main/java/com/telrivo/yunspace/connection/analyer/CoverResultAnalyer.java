/*
 * Parses a cover lookup response into a CoverResult holding a list of Coverlink isbn and link
 * pairs. The body loses its first and last character, its "result" entry is read as a JSON array,
 * and each element becomes one Coverlink. A JSONException is recorded on ConnError, yet a non-null
 * CoverResult is still returned without its list set.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.domain.Coverlink;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回封面解析器
 * 
 */
public class CoverResultAnalyer
		extends CallBackFace.SimpleReturnAnalyer<CoverResult> {

	@Override
	public CoverResult executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		CoverResult coverResult = new CoverResult();
		try {
			// Drops one character at each end, e.g. "({"result":[]})" becomes "{"result":[]}"; a
			// body shorter than two characters throws StringIndexOutOfBoundsException.
			String jsonstring = analyData.toString().substring(1,
					analyData.length() - 1);
			JSONObject jsonObject = new JSONObject(jsonstring);
			Map<String, String> map = DataChange.json2Map(jsonObject);
			String resultString = map.get("result");
			// With no result key the list is never set; an empty array sets it to null, not an
			// empty list.
			if (resultString != null) {
				JSONArray jsonArray = new JSONArray(resultString);
				ArrayList<Coverlink> links = null;

				if (jsonArray != null && jsonArray.length() > 0) {
					links = new ArrayList<Coverlink>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is turned back into text and parsed as a JSONObject; a
						// non-object element throws JSONException and abandons the whole list.
						String linkString = jsonArray.get(i).toString();
						JSONObject linkObject = new JSONObject(linkString);
						Map<String, String> libkmap = DataChange
								.json2Map(linkObject);
						Coverlink link = new Coverlink();
						String isbn = libkmap.get("isbn");
						// Absent fields are simply not set, so a Coverlink is added even with isbn
						// or coverlink missing.
						if (isbn != null) {
							link.setIsbn(isbn);
						}
						String coverlink = libkmap.get("coverlink");
						if (coverlink != null) {
							link.setCoverlink(coverlink);
						}
						links.add(link);
					}
				}
				coverResult.setResult(links);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}

		return coverResult;
	}
	
}
