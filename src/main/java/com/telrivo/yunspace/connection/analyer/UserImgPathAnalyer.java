/*
 * Copies imgPath and rdid from a flat JSON object into a UserImgPath.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.UserImgPath;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserImgPathAnalyer extends CallBackFace.SimpleReturnAnalyer<UserImgPath> {

	@Override
	public UserImgPath executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		// Returned in every case. On malformed JSON the exception is stored in error and the
		// fields keep their defaults.
		UserImgPath userImgPath = new UserImgPath();
		try {
			JSONObject json = new JSONObject(analyData.toString());
			Map<String, String> map = DataChange.json2Map(json);
			String imgPath =  map.get("imgPath");
			// Skipped for a missing key, so the default value in UserImgPath is not overwritten
			// with null.
			if(imgPath!=null){
				userImgPath.setImgPath(imgPath);
			}
			String rdid=  map.get("rdid");
			if(rdid!=null){
				userImgPath.setRdid(rdid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return userImgPath;
	}

}
