/*
 * Converts one library's info to and from a JSON string so the shared preferences base class can
 * save it under "globalLibraryInfo".
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalLibraryInfoData extends SharedPreferencesData<GlobalLibraryInfo>
{

	private static final String INFOKEY="globalLibraryInfo";
	public GlobalLibraryInfoData()
	{
		super(INFOKEY);
	}

	@Override
	public GlobalLibraryInfo getDefault()
	{
		// With nothing saved, null is returned.
		return null;
	}

	@Override
	public GlobalLibraryInfo StringTo(String dataString)
	{
		GlobalLibraryInfo globalLibraryInfo=null;
		// Null input or malformed JSON yields null; Json2Doamin.json2GlobaLib builds the object.
		if (dataString!=null) {
			try
			{
				JSONObject jsonObject=new JSONObject(dataString.toString());
				globalLibraryInfo=Json2Doamin.json2GlobaLib(jsonObject);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return globalLibraryInfo;
	}

	@Override
	public String toString(GlobalLibraryInfo globalLibraryInfo)
	{
		String result=null;
		if (globalLibraryInfo!=null) {
			JSONObject jsonObject=new JSONObject();
			try
			{
				// Five fields are written: code, name, web address, logo resource and logo URL.
				jsonObject.put("globalLibraryCode", globalLibraryInfo.getGlobalLibraryCode());
				jsonObject.put("globalLibraryName", globalLibraryInfo.getGlobalLibraryName());
				jsonObject.put("opacWebUrl", globalLibraryInfo.getOpacWebUrl());
				// The logo resource id is stored as its string form.
				jsonObject.put("libraryLogoRes", String.valueOf(globalLibraryInfo.getLibraryLogoRes()));
				jsonObject.put("libraryLogoUrl", globalLibraryInfo.getLibraryLogoUrl());
			} catch (JSONException e)
			{
				// On a JSONException the fields put so far are still turned into a string.
				e.printStackTrace();
			}
			result=jsonObject.toString();
		}
		
		return result;
	}

}
