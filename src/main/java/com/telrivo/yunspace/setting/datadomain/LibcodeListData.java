/*
 * Fetches library codes from the server on every load and caches the latest reply in memory.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;

/**
 * 图书馆代码
 */
public class LibcodeListData extends LocalData<List<Libcode>>
{

	@Override
	protected List<Libcode> loadData(final Context context, final SettingGeter<List<Libcode>> geter)
	{
		// No cache check is made, so each call sends a "getlibCodes" request.
		Request getUrlReqeust = new ConnRequest();
		getUrlReqeust.setRequestKey("getlibCodes");
		if (getUrlReqeust != null)
			ServiceConnect.getListLibcode(getUrlReqeust, new ConnCallBack<List<Libcode>>()
			{

				@Override
				public void onSuccess(List<Libcode> reader,int statusCode)
				{
					if (geter!=null)
						geter.getData(reader);
					// The geter gets the codes before they are cached.
					putData(context, reader);
				}

				@Override
				public void onError(CallBackFace.ConnError connerror)
				{
					// On failure the cache is left unchanged.
					if (geter!=null)
						geter.getError();
				}
			});
		// Returns data as it stands now; the reply updates it only when onSuccess runs.
		return data;
	}

	@Override
	public void putData(Context context, List<Libcode> libcodes)
	{
		data=libcodes;
	}

}
