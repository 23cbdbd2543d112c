/*
 * Caches one setting value of type E: the first getData call fills it through the subclass's
 * loadData, and later calls return the cached value and also pass it to geter when one is given.
 */
package com.telrivo.yunspace.setting.interfaces;

import android.content.Context;

public abstract class LocalData<E> {
	protected E data;
    

	public LocalData() {
			
	}

	public E getData(Context context,SettingGeter<E> geter) {
		if (data == null) {
			data = loadData(context,geter);			
		}else if(geter!=null){
			geter.getData(data);
		}
		return data;
	}

	protected abstract E loadData(Context context,SettingGeter<E> geter);

	public abstract void putData(Context context,E data);	


}
