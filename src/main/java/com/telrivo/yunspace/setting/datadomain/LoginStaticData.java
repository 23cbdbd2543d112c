/*
 * Holds an Integer in memory only: loadData sends no request and ignores geter, returning what
 * putData last stored, or null before any put.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

public class LoginStaticData extends LocalData<Integer> {
	
	@Override
	protected Integer loadData(Context context, SettingGeter<Integer> geter) {
		return data;
	}
	
	@Override
	public void putData(Context context, Integer e) {
		data = e;
	}
	
}
