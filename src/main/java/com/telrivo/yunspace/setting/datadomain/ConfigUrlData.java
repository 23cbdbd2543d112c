/*
 * Holds the system configuration fetched from the server, kept only in memory.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.ConfigUrl;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

/**
 * 系统配置信息
 */
public class ConfigUrlData extends LocalData<ConfigUrl>
{
	@Override
	protected ConfigUrl loadData(final Context context, final SettingGeter<ConfigUrl> geter)
	{
		// The request is made only while nothing is cached; once data is set, loadData returns it
		// without calling the geter.
		if (data == null)
		{
			Request getUrlReqeust = new ConnRequest();
			getUrlReqeust.setRequestKey("getConfig");
			// getConfigUrlOnThread both returns a value and reports through the callback; a
			// non-null return is cached at once.
			ConfigUrl configUrl = ServiceConnect.getConfigUrlOnThread(getUrlReqeust, new ConnCallBack<ConfigUrl>()
			{

				@Override
				public void onSuccess(ConfigUrl success,int statusCode)
				{
					if (geter!=null)
						geter.getData(success);
					// The geter hears the reply before it is cached here.
					putData(context, success);
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
					if (geter!=null)
						geter.getError();
				}
			});
			if (configUrl!=null)
			data=configUrl;
		}
		return data;
	}

	@Override
	public void putData(Context context, ConfigUrl configUrl)
	{
		// Nothing is persisted; the value lives only as long as this object.
		data=configUrl;
	}

}
