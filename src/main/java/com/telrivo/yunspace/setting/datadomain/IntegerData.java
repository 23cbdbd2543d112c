/*
 * Stores an Integer setting under a given key as its decimal text.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

/**
 * Integer类型数据获取和保存
 */
public class IntegerData extends SharedPreferencesData<Integer>
{

	public IntegerData(String key)
	{
		super(key);
	}

	@Override
	public Integer StringTo(String dataString)
	{
		// Integer.valueOf throws NumberFormatException for null or non-numeric text; "42" gives
		// 42.
		return Integer.valueOf(dataString);
	}

	@Override
	public String toString(Integer data)
	{
		// A null value becomes the text "null".
		return String.valueOf(data);
	}

	@Override
	public Integer getDefault()
	{
		// Returns null when no default is set.
		return defaultData==null?null:defaultData;
	}

}
