/*
 * Callback that receives a loaded setting value, or is told that loading failed.
 */
package com.telrivo.yunspace.setting.interfaces;

public interface SettingGeter<E> {
	public  void getData(E data);
	public  void getError();
}
