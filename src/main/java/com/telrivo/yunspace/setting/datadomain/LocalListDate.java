/*
 * Fetches the branch list from the service under request key getLocalMap and keeps it in the
 * inherited data field. loadData hands a success result to the optional geter and then stores it
 * through putData, while an error only notifies geter. The value returned is whatever data holds
 * when getListLocal returns.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;

/**
 * 分馆列表信息
 * 
 */
public class LocalListDate extends LocalData<List<Local>> {
	@Override
	protected List<Local> loadData(final Context context, final SettingGeter<List<Local>> geter) {
		Request request = new ConnRequest();
		request.setRequestKey("getLocalMap");
		if(request != null){
		ServiceConnect.getListLocal(request, new ConnCallBack<List<Local>>() {
			@Override
			public void onSuccess(List<Local> reader, int statusCode) {
				if (geter != null) {
					geter.getData(reader);
				}
				putData(context, reader);
			}
			@Override
			public void onError(CallBackFace.ConnError connerror) {
				if (geter != null) {
					geter.getError();
				}
			}
		});
		}
		// Unlike the other loaders here, a request is sent on every call, even when data is
		// already set.
		return data;
	}
	@Override
	public void putData(Context context, List<Local> e) {
		data = e;
	}
}
