/*
 * Builds a paged Mail result, with paging fields from Json2SpacePager and items from the array
 * that SpacePagerJson2JSONArray extracts, each mapped with Json2Mail in array order. There is no
 * error-object check.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.SpacePager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpacePagerMailAnalyer extends CallBackFace.SimpleReturnAnalyer<SpacePager<Mail>> {

	@Override
	public SpacePager<Mail> executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		SpacePager<Mail> data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			data=Json2Doamin.Json2SpacePager(json);
			JSONArray array = Json2Doamin.SpacePagerJson2JSONArray(json);
			// Left null for a missing or empty array.
			ArrayList<Mail> list=null;
            if (array != null && array.length() > 0) {
				list=new ArrayList<Mail>();
				for (int i = 0; i < array.length(); i++) {
					Mail item=Json2Doamin.Json2Mail(array.getJSONObject(i));
					list.add(item);
				}
			}
			data.setList(list);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
