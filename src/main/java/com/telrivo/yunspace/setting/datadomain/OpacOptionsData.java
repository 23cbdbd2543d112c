/*
 * Loads the branch and code-table options once under request key systemOptions and caches them in
 * data. When data is already set, loadData returns it with no request. Otherwise a success result
 * goes to the optional geter and into data through putData, and an error only notifies geter.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

/**
 * 分馆及码表信息
 * 
 */
public class OpacOptionsData extends LocalData<OpacOptions> {
	@Override
	protected OpacOptions loadData(final Context context, final SettingGeter<OpacOptions> geter) {
		
		if(data == null){
			Request request = new ConnRequest();
			request.setRequestKey("systemOptions");
			ServiceConnect.getOpacOptions(request, new ConnCallBack<OpacOptions>() {
				@Override
				public void onSuccess(OpacOptions success, int statusCode) {
					if (geter != null) {
						geter.getData(success);
					}
					putData(context, success);
				}
				@Override
				public void onError(CallBackFace.ConnError err) {
					if (geter != null) {
						geter.getError();
					}
				}
			});
		}
		// On the first call this is whatever data holds once getOpacOptions returns, which stays
		// null unless the success callback has already run.
		return data;
	}
	

	@Override
	public void putData(Context context, OpacOptions e) {
		data = e;
	}
	
}
