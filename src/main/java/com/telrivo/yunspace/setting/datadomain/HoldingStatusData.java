/*
 * Builds the holding status names, keyed by status number, from string resources.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;
import android.util.SparseArray;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

/**
 * 入藏状态列表
 */
public class HoldingStatusData extends LocalData<SparseArray<String>>
{

	@Override
	protected SparseArray<String> loadData(final Context context, final SettingGeter<SparseArray<String>> geter)
	{
		// A new array is made on each call; data is not set and the geter is not called, so
		// callers use the return value.
		SparseArray<String> holdstate = new SparseArray<String>();
		// Each name is trimmed of surrounding whitespace from the resource.
		holdstate.put(1, context.getResources().getString(R.string.catalog).trim());
		holdstate.put(2, context.getResources().getString(R.string.inlib).trim());
		holdstate.put(3, context.getResources().getString(R.string.loaning).trim());
		holdstate.put(4, context.getResources().getString(R.string.loseing).trim());
		holdstate.put(5, context.getResources().getString(R.string.deling).trim());
		holdstate.put(6, context.getResources().getString(R.string.changing).trim());
		holdstate.put(7, context.getResources().getString(R.string.giving).trim());
		holdstate.put(8, context.getResources().getString(R.string.Binding).trim());
		holdstate.put(9, context.getResources().getString(R.string.locking).trim());
		holdstate.put(10, context.getResources().getString(R.string.reserving).trim());
		// Number 11 has no entry, so looking it up gives null.
		holdstate.put(12, context.getResources().getString(R.string.Inventory).trim());
		holdstate.put(13, context.getResources().getString(R.string.Closed).trim());
		holdstate.put(14, context.getResources().getString(R.string.Repair).trim());
		holdstate.put(15, context.getResources().getString(R.string.Lookup).trim());
		return holdstate;
	}

	@Override
	public void putData(Context context, SparseArray<String> holdingStatus)
	{
		// Only the cache is set; loadData does not read it.
		data=holdingStatus;
	}

}
