/*
 * Builds a fixed list of schools for a selection list, with a prompt entry first, and caches it in
 * memory.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表
 */
public class GlobalLibraryInfoListData extends LocalData<List<GlobalLibraryInfo>>
{

	@Override
	protected List<GlobalLibraryInfo> loadData(Context context, SettingGeter<List<GlobalLibraryInfo>> geter)
	{
		// A new list is built on every call and replaces data; neither the network nor preferences
		// are used.
		List<GlobalLibraryInfo> globalLibraryInfo=new ArrayList<GlobalLibraryInfo>();
		//请选择院校选项
		GlobalLibraryInfo global=new GlobalLibraryInfo();
		global.setGlobalLibraryCode(null);
		global.setGlobalLibraryName("请选择所属院校");
		global.setOpacWebUrl(null);
		globalLibraryInfo.add(global);
		
		global=new  GlobalLibraryInfo();
		global.setGlobalLibraryCode("U1YN0871005");
		global.setGlobalLibraryName("第一示例院校");
		global.setOpacWebUrl("http://203.0.113.1/myspace");
		// Only this entry sets a logo resource.
		global.setLibraryLogoRes(R.drawable.login_logo);
		globalLibraryInfo.add(global);
		
		global=new  GlobalLibraryInfo();
		global.setGlobalLibraryCode("U1YN0871003");
		global.setGlobalLibraryName("第二示例院校");
		global.setOpacWebUrl("http://203.0.113.2/myspace");
		globalLibraryInfo.add(global);
		
		global=new  GlobalLibraryInfo();
		global.setGlobalLibraryCode("U1YN0871004");
		global.setGlobalLibraryName("第三示例院校");
		global.setOpacWebUrl("http://203.0.113.3/myspace");
		globalLibraryInfo.add(global);
		
		data=globalLibraryInfo;
		// The geter is called synchronously with the new list.
		if (geter!=null)
			geter.getData(data);
		return data;
	}

	@Override
	public void putData(Context context, List<GlobalLibraryInfo> dataIf)
	{
		// Only the cache is set; the next loadData replaces it again.
		data=dataIf;
	}

}
