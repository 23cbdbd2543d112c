/*
 * Stores a Long in shared-preference data under the key given to the constructor, converting it to
 * and from its decimal string.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

/**
 * Long类型
 * 
 * 
 */
public class LongData extends SharedPreferencesData<Long> {
	public LongData(String dataKey) {
		super(dataKey);
	}
	@Override
	public Long StringTo(String dataString) {
		return Long.valueOf(dataString);
	}
	@Override
	public String toString(Long e) {
		return String.valueOf(e);
	}
	@Override
	public Long getDefault() {
		return defaultData==null?null:defaultData;
	}
}
