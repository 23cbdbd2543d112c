/*
 * Builds a HomePagePic from a JSON object whose countSize field holds an integer and whose pics
 * field holds a JSON array of strings. A missing field leaves the matching setter uncalled. A
 * JSONException is put on the ConnError, and the object created at the start is still returned,
 * partly filled.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.HomePagePic;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagePicAnalyer extends CallBackFace.SimpleReturnAnalyer<HomePagePic>{
	@Override
	public HomePagePic executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		HomePagePic homePagePic = new HomePagePic();
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			Map<String, String> map = DataChange.json2Map(jsonObject);
			String countSize = map.get("countSize");
			if(countSize!=null){
				homePagePic.setCountSize(Integer.valueOf(countSize));
			}
			String pics = map.get("pics");
			if(pics!=null){
				// pics arrives as a string from json2Map and is parsed again; an empty array sets
				// a null list, not an empty one.
				JSONArray picsArray = new JSONArray(pics);
				ArrayList<String> picList = null;
				if(picsArray !=null && picsArray.length()>0){
					picList = new ArrayList<String>();
					for (int i = 0; i < picsArray.length(); i++) {
						picList.add(picsArray.getString(i));
					}
				}
				homePagePic.setPics(picList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return homePagePic;
	}
}
