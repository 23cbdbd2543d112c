/*
 * Builds one page of ApiFttReqLiterature items from a JSON response: Json2Doamin reads the pager
 * fields, extracts the item array, and converts each element in order into the page data. JSON and
 * ParseException failures are recorded on ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.FTTPager;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTTPagerApiFttReqLiteratureAnalyer extends
		CallBackFace.SimpleReturnAnalyer<FTTPager<ApiFttReqLiterature>> {

	
	@Override
	public FTTPager<ApiFttReqLiterature> executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		FTTPager<ApiFttReqLiterature> pager=null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			pager=Json2Doamin.Json2FTTPager(jsonObject);
			JSONArray JsonArray= Json2Doamin.FTTPagerJson2JSONArray(jsonObject);
			ArrayList<ApiFttReqLiterature>arraylist=null;
			// A missing or empty array leaves the page data null rather than an empty list.
			if (JsonArray!=null&&JsonArray.length()>0) {
				arraylist=new ArrayList<ApiFttReqLiterature>();
				for (int i = 0; i < JsonArray.length(); i++) {
					// A failure on any item skips setData, so the pager already built is returned
					// without its data.
					arraylist.add(Json2Doamin.Json2ApiFttReqLiterature(JsonArray.getJSONObject(i)));
				}
			} 
			pager.setData(arraylist);
		} catch (JSONException e) {
			error.analyerException=e;
			e.printStackTrace();
		} catch (ParseException e) {
			error.analyerException=e;
			e.printStackTrace();
		}
		return pager;
	}

}
