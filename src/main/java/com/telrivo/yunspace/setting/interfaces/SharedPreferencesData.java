/*
 * Persists one setting as a string under key in the private preferences file "YNU", with
 * subclasses converting between E and String through StringTo and toString. loadData reads the
 * stored string or falls back to the default, and putData writes a value back and caches it in
 * data.
 */
package com.telrivo.yunspace.setting.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPreferencesData<E> extends LocalData<E> {

	protected String key;

	protected E defaultData;

	public SharedPreferencesData(String key) {
		setDataKey(key);
	}

	public void putDefault(E defaultData) {
		this.defaultData = defaultData;
	}
	

	public String getDataKey() {
		return key;
	}

	public void setDataKey(String key) {
		this.key = key;
	}
	
	/**
	 * Ends with both the cache and the stored value set to defaultData from putDefault, because
	 * putData overwrites data after getDefault has set it.
	 */
	protected void setDefalut(Context context){
		data=getDefault();
		putData(context,defaultData);
	}

	public abstract E StringTo(String dataStr);
	public abstract E getDefault();
	public abstract String toString(E data);

	@Override
	protected E loadData(Context context, SettingGeter<E> geter) {
		SharedPreferences sp = context.getSharedPreferences("YNU",
				Context.MODE_PRIVATE);
		String dataStr = sp.getString(getDataKey(), null);
		// A key that was never written falls back to the default.
		if (dataStr == null) {
			setDefalut(context);
		} else {
			data = StringTo(dataStr);						
		}
		putData(context,data);
		return data;
	}

	@Override
	public void putData(Context context, E data) {
		SharedPreferences sp = context.getSharedPreferences("YNU",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A null value is written as a null string under the key.
		String dataStr = null;
		if (data != null) {
			dataStr = toString(data);
		}
		editor.putString(getDataKey(), dataStr);
		// commit writes synchronously before the value is cached in data.
		editor.commit();
		this.data=data;
	}

}
