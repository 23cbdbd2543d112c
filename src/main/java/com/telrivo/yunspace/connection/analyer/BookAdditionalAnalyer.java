/*
 * Parses the response body as one JSON object and hands it to Json2Doamin for conversion into a
 * BookAdditional.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.BookAdditional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book Additional 的解析器
 * 
 */
public class BookAdditionalAnalyer extends
		CallBackFace.SimpleReturnAnalyer<BookAdditional> {

	@Override
	public BookAdditional executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		BookAdditional bookAdditional = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			bookAdditional = Json2Doamin.json2BookAdditional(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON the exception is recorded on ConnError and the method returns
			// null.
			error.analyerException = e;
		}
		return bookAdditional;
	}

}
