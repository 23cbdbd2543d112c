/*
 * Keeps the list of collected item ids in memory and in the "YNU" shared preferences under
 * "Collect". loadData fetches the list only when nothing is cached and a geter is waiting, sending
 * the reader id and encoded password from the app settings. The reply goes through putData, which
 * saves and caches it, and then reaches the geter. A failed request, no geter or a cached list all
 * go to loadBySharedPreferences, which rebuilds the list from saved JSON, writes it back and
 * notifies the geter.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 保存图书的本地数据
 */
public class CollectData extends LocalData<List<Long>>
{
	private String key = "Collect";

	@Override
	protected List<Long> loadData(final Context context, final SettingGeter<List<Long>> geter)
	{
		if (data == null)
		{
			if (geter != null)
			{
				Request getUrlReqeust = new ConnRequest("collection_list");
				getUrlReqeust.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
				// The password is passed through MD5Utils.encode before it is added to the
				// request.
				getUrlReqeust.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
				ServiceConnect.getListLong(getUrlReqeust, new ConnCallBack<List<Long>>()
				{

					@Override
					public void onSuccess(List<Long> info, int statusCode)
					{
						// putData runs first so data holds the reply when the geter reads it.
						putData(context, info);
						if (geter != null)
							geter.getData(data);
					}

					@Override
					public void onError(CallBackFace.ConnError err)
					{
						loadBySharedPreferences(context, geter);
					}
				});
			} else
			{
				loadBySharedPreferences(context, geter);
			}
		} else
		{
			// A cached list is still reloaded from preferences rather than returned as is.
			loadBySharedPreferences(context, geter);
		}

		return data;
	}

	@Override
	public void putData(Context context, List<Long> collects)
	{
		SharedPreferences sp = context.getSharedPreferences("YNU", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 保存到sharedpreferences
		String dataStr = null;
		if(collects!=null){
			JSONArray json = new JSONArray();
			for (Long colId : collects)
			{
				// Ids are saved as strings; [12, 40] becomes ["12","40"].
				json.put(colId.toString());
			}
			dataStr = json.toString();
		}
		// A null list stores a null string, read later as no data.
		editor.putString(key, dataStr);
		editor.commit();
		data = collects;
	}

	private void loadBySharedPreferences(Context context, SettingGeter<List<Long>> geter)
	{
		SharedPreferences sp = context.getSharedPreferences("YNU", Context.MODE_PRIVATE);
		String dataStr = sp.getString(key, null);

		if (dataStr == null)
		{
			data = null;
		} else
		{
			List<Long> list = new ArrayList<Long>();
			try
			{
				JSONArray json = new JSONArray(dataStr);
				for (int i = 0; i < json.length(); i++)
				{
					// Each element is parsed with Long.valueOf, so "12" comes back as 12.
					list.add(Long.valueOf(json.get(i).toString()));
				}
				data = list;
			} catch (JSONException e)
			{
				// Malformed JSON leaves data at its earlier value.
				e.printStackTrace();
			}
		}
		// The loaded list is written back and cached before the geter is told.
		putData(context, data);
		if (geter != null)
			geter.getData(data);
	}

}
