/*
 * Flattens a JSON object into a string map and copies six keys (platform, target and update URLs,
 * update introduction, version code and version name) onto a new AppUpdateInfo. Map lookups give
 * null for absent keys, so those setters receive null.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.AppUpdateInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新信息解析器
 * 
 */
public class AppUpdateInfoAnalyer
		extends CallBackFace.SimpleReturnAnalyer<AppUpdateInfo> {

	@Override
	public AppUpdateInfo executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		AppUpdateInfo appUpdateInfo = null;
		if (analyData != null) {
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());
				Map<String, String> appUpdateInfoMap = DataChange
						.json2Map(jsonObject);
				// Created only after parsing and flattening succeed, so malformed JSON leaves the
				// result null; the exception is printed but not recorded on ConnError.
				appUpdateInfo = new AppUpdateInfo();
				appUpdateInfo.setPlatform(appUpdateInfoMap.get("platform"));
				appUpdateInfo.setAppTargetUrl(appUpdateInfoMap
						.get("appTargetUrl"));
				appUpdateInfo
						.setAppUpdateUrl(appUpdateInfoMap.get("appUpdateUrl"));
				appUpdateInfo.setUpdateIntroduction(appUpdateInfoMap
						.get("updateIntroduction"));
				appUpdateInfo
						.setVersionCode(appUpdateInfoMap.get("versionCode"));
				appUpdateInfo.setVersion(appUpdateInfoMap.get("version"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return appUpdateInfo;
	}

}
