/*
 * Stores a String in shared-preference data under the key given to the constructor. StringTo and
 * toString pass the value through unchanged, and the default is the inherited defaultData.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

/**
 * String类型
 *
 */
public class StringData extends SharedPreferencesData<String> {
	
	public StringData(String dataKey) {
		super(dataKey);
	}
	
	@Override
	public String StringTo(String dataString) {
		return dataString;
	}
	
	@Override
	public String toString(String e) {
		return e;
	}
	
	@Override
	public String getDefault() {
		return defaultData==null?null:defaultData;
	}
	
}
