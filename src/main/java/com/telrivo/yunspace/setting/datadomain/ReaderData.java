/*
 * Fetches the reader record under request key getReaderInfo, using the reader id and password held
 * by the app settings. loadData sends the request only when a geter is supplied; with a null geter
 * it just returns the cached data. On success, the value read from getReturn().returnDate, not the
 * callback's own argument, is passed to geter and stored through putData. An error only notifies
 * geter.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

/**
 * 读者信息
 * 
 */
public class ReaderData extends LocalData<Reader> {
	@Override
	protected Reader loadData(final Context context, final SettingGeter<Reader> geter) {
		if(geter==null){
		}else{
			ConnRequest request = new ConnRequest();
			request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
			// Only the MD5 encoding of the stored password goes into the request, as the Password
			// property.
			String MD5password = MD5Utils.encode(DataSetting.getAppsetting().getPassword(null));
			request.addProperty(new Password(MD5password));
			if(request != null){
				request.setRequestKey("getReaderInfo");
			ServiceConnect.getReader(request, new ConnCallBack<Reader>() {
				@Override
				public void onSuccess(Reader reader, int statusCode) {
					Reader success = (Reader) getReturn().returnDate;
					if (geter != null) {
						geter.getData(success);
					}
					putData(context, success);
				}
				@Override
				public void onError(CallBackFace.ConnError connerror) {
					if (geter != null) {
						geter.getError();
					}
				}
			});
			}
		}
		// Returns data as it stands when getReader returns; a freshly fetched record reaches the
		// caller through geter.
		return data;
	}
	@Override
	public void putData(Context context, Reader e) {
		data = e;
	}
	
}
