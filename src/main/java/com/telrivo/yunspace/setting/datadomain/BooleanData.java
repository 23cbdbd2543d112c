/*
 * Stores a Boolean setting under a given key as its text form and reads it back.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

public class BooleanData extends SharedPreferencesData<Boolean>
{

	public BooleanData(String key)
	{
		super(key);
	}

	@Override
	public Boolean StringTo(String dataString)
	{
		// Only "true", in any letter case, gives true; null or any other text gives false.
		return Boolean.valueOf(dataString);
	}

	@Override
	public String toString(Boolean data)
	{
		return String.valueOf(data);
	}

	@Override
	public Boolean getDefault()
	{
		// With no default set, false is used.
		return defaultData == null? false:defaultData;
	}

}
