/*
 * Parses the response text with DataChange.json2List and maps each JSON object, in order, to a
 * KeyWord with Json2Doamin.json2KeyWord.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.KeyWord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListKeyWordAnalyer extends CallBackFace.SimpleReturnAnalyer<List<KeyWord>> {

	@Override
	public List<KeyWord> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<KeyWord> keyWords = null;
		try {
			List<JSONObject> jsonobjectlist = DataChange.json2List(data.toString());
			// A JSONException from json2List returns null. One raised while mapping returns the
			// partly filled list. Either way the exception is stored in error.
			keyWords = new ArrayList<KeyWord>();
			for (int i = 0; i < jsonobjectlist.size(); i++) {
				keyWords.add(Json2Doamin.json2KeyWord(jsonobjectlist.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return keyWords;
	}

}
