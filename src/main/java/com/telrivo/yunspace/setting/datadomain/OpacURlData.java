/*
 * Resolves the OPAC address string under request key getOpacURL and caches it in data; once data
 * is set, no request is made. getURLOnThread both returns a URL and reports through the callback,
 * and either path can fill data. Success also passes the string to the optional geter, while an
 * error only notifies geter.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.URL;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

/**
 * OPAC地址
 * 
 */
public class OpacURlData extends LocalData<String> {
	@Override
	protected String loadData(final Context context, final SettingGeter<String> geter) {
		if(data==null){
			Request getOpacUrlReqeust = new ConnRequest();
			getOpacUrlReqeust.addProperty(new Type(Integer.valueOf(1)));
			getOpacUrlReqeust.setRequestKey("getOpacURL");
			URL url = ServiceConnect.getURLOnThread(getOpacUrlReqeust,new ConnCallBack<URL>() {

				@Override
				public void onSuccess(URL success, int statusCode) {
					if (geter != null) {
						geter.getData(success.getURL());
					}
					putData(context, success.getURL());
				}

				@Override
				public void onError(CallBackFace.ConnError err) {
					if (geter != null) {
						geter.getError();
					}
				}
			 });
			// A non-null returned URL sets data directly, so this same call returns the address. A
			// null result leaves data as the callback left it, possibly still null.
			if(url!=null)data = url.getURL();
		}
		return data;
	}

	@Override
	public void putData(Context context, String e) {
		data = e;
	}
	
}
