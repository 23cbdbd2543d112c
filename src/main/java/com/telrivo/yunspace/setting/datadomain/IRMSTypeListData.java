/*
 * Fetches the IRMS type list from the server and caches it in memory only.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;

public class IRMSTypeListData extends LocalData<List<MaaType>>
{

	@Override
	protected List<MaaType> loadData(final Context context, final SettingGeter<List<MaaType>> geter)
	{
		// Without a geter no request is sent and the cached list, possibly null, is returned.
		if (geter==null) {
			return data;
		}else {
			// Each call with a geter sends a fresh request.
			ConnRequest request = new ConnRequest("irms_typelist");
			ServiceConnect.getMaaTypes(request, new ConnCallBack<List<MaaType>>()
			{

				@Override
				public void onSuccess(List<MaaType> info,int statusCode)
				{
					if (geter!=null)
						geter.getData(info);
					// The geter is handed the reply before it is cached.
					putData(context, info);
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
					if (geter!=null)
						geter.getError();
				}
			});
			// Returns data as it stands now; the reply updates it only when onSuccess runs.
			return data;
		}
	}

	@Override
	public void putData(Context context, 
			List<MaaType> types)
	{
		data=types;
	}

	
}
