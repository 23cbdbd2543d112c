/*
 * Converts a JSON response into a Book through Json2Doamin, returning null when the input is null
 * or not valid JSON.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.Book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * book 解析器
 * 
 */
public class BookAnalyer extends CallBackFace.SimpleReturnAnalyer<Book> {

	@Override
	public Book executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		Book book = null;
		if (analyData != null) {
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());
				book = Json2Doamin.json2Book(jsonObject);
			} catch (JSONException e) {
				// A parse failure is only printed; nothing is set on ConnError, so the caller gets
				// null with no recorded cause.
				e.printStackTrace();
			}
		}
		return book;
	}

}
