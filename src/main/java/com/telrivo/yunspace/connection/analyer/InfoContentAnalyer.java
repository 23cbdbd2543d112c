/*
 * Wraps the infoContent field of a JSON reply in a new InfoContent; a missing field sets null
 * content.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.InfoContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 资讯内容解析
 */
public class InfoContentAnalyer extends CallBackFace.SimpleReturnAnalyer<InfoContent>{

	@Override
	public InfoContent executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		InfoContent mInfoContent = new InfoContent();
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			Map<String, String> map = DataChange.json2Map(jsonObject);
			String infoContent = map.get("infoContent");
			mInfoContent.setInfoContent(infoContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfoContent;
	}
}
