/*
 * Fetches the list of balance log types from the server, wraps it in ConsumerRecords and caches it
 * in memory only.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.ApiEnumKeyValue;
import com.telrivo.yunspace.domain.ConsumerRecords;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;

/**
 * 罚款类型列表
 */
public class FTTCRTypeListData extends LocalData<ConsumerRecords>
{

	@Override
	protected ConsumerRecords loadData(final Context context, final SettingGeter<ConsumerRecords> geter)
	{
		// Without a geter no request is made and the cached value, possibly null, is returned.
		if (geter == null)
		{
			return data;
		} else
		{
			// Each call with a geter sends a new request, even when data is already set.
			ConnRequest requestFttc_trlist = new ConnRequest("balLogTypeList");
			ServiceConnect.getListApiEnumKeyValue(requestFttc_trlist, new ConnCallBack<List<ApiEnumKeyValue>>()
			{

				@Override
				public void onSuccess(List<ApiEnumKeyValue> lists,int statusCode)
				{
					ConsumerRecords records = new ConsumerRecords();
					records.setList(lists);
					if (geter != null)
						geter.getData(records);
					// The geter receives the new records before they are cached.
					putData(context, records);
				}

				@Override
				public void onError(CallBackFace.ConnError connerror)
				{
					if (geter != null)
						geter.getError();
				}
			});
			// Returns data as it stands now; the reply updates it only when onSuccess runs.
			return data;
		}
	}

	@Override
	public void putData(Context context, ConsumerRecords consumerRecords)
	{
		data=consumerRecords;
	}

}
