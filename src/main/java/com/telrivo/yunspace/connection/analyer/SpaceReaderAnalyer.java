/*
 * Maps the JSON response object to a SpaceReader through Json2Doamin.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.SpaceReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceReaderAnalyer extends CallBackFace.SimpleReturnAnalyer<SpaceReader> {

	@Override
	public SpaceReader executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		// This default instance is returned only when parsing fails before the reassignment below.
		// On success it is replaced by whatever Json2SpaceReader returns.
		SpaceReader reader = new SpaceReader();
		try {
			JSONObject json = new JSONObject(analyData.toString());
			reader = Json2Doamin.Json2SpaceReader(json);
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return reader;
	}

}
