/*
 * Maps a flat JSON configuration object onto a ConfigUrl, one key per service location or URL
 * setter. The ConfigUrl is created before parsing, so a malformed body still returns a non-null
 * object on which none of these setters ran, while the JSONException is recorded on ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.ConfigUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUrlAnalyer extends CallBackFace.SimpleReturnAnalyer<ConfigUrl> {

	@Override
	public ConfigUrl executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		ConfigUrl configUrl = new ConfigUrl();
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			Map<String, String> domainMap = DataChange.json2Map(jsonObject);
			// Keys are case-sensitive and copied as strings; a missing key passes null to its
			// setter, and SSOAPILocation and SSOAPILocationInUrl are separate keys.
			configUrl.setOpacUrl(domainMap.get("OpacUrl"));
			configUrl.setConsultAPILocation(domainMap.get("ConsultAPILocation"));
			configUrl.setOpacWebServiceLocation(domainMap.get("OpacWebServiceLocation"));
			configUrl.setSSOAPILocationInUrl(domainMap.get("SSOAPILocationInUrl"));
			configUrl.setInfoIDs(domainMap.get("infoIDs"));
			configUrl.setFileAPILocation(domainMap.get("FileAPILocation"));
			configUrl.setActionSysOutUrl(domainMap.get("ActionSysOutUrl"));
			configUrl.setPlaceAPILocation(domainMap.get("PlaceAPILocation"));
			configUrl.setLearningAPILocation(domainMap.get("LearningAPILocation"));
			configUrl.setInterlibUrl(domainMap.get("InterlibUrl"));
			configUrl.setActionSysInUrl(domainMap.get("ActionSysInUrl"));
			configUrl.setKmlgVirtualNavigation(domainMap.get("KmlgVirtualNavigation"));
			configUrl.setAppURL(domainMap.get("AppURL"));
			configUrl.setSSOAPILocation(domainMap.get("SSOAPILocation"));
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
			
		}
		return configUrl;
	}
	
}
