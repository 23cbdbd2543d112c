/*
 * Keeps JPush's alias and tag set in step with the values stored in DataSetting. setAlias, addTag
 * and removeTag all resend through setAliasAndTags, whose callback saves what JPush confirms. Each
 * of them first calls getAppsetting(context), so the later getAppsetting(null) calls reuse that
 * instance. regisgerPullForService separately registers the push id with the app's own server.
 */
package com.telrivo.yunspace.pull;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.AppName;
import com.telrivo.yunspace.connection.property.GlobalLibraryCode;
import com.telrivo.yunspace.connection.property.LoginStatus;
import com.telrivo.yunspace.connection.property.Platform;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.RegistrationId;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.DataSetting;

import java.util.Set;

public class PullTools {
	public static void setAlias(Context context,String udid){
		
		Set<String> tags = DataSetting.getAppsetting(context).getpullTag(null);
		setAliasAndTags(context,udid, tags);
	}
	
	/**
	 * Returns false and sends nothing if the tag was already present. Otherwise it resends the
	 * stored alias with the enlarged set and returns true without waiting for JPush.
	 */
	public static boolean addTag(Context context,String tag){
		Set<String> tags =  DataSetting.getAppsetting(context).getpullTag(null);
		if (tags.add(tag)){
			String udid = DataSetting.getAppsetting(null).getpullAlias(null);
			setAliasAndTags(context,udid, tags);
			return true;
		}
		return false;
	}
	
	/**
	 * Same pattern as addTag: only removing a tag that was present triggers a resend.
	 */
	public static boolean removeTag(Context context,String removeTag){
		Set<String> tags =  DataSetting.getAppsetting(context).getpullTag(null);
		if (tags.remove(removeTag)){
			String udid = DataSetting.getAppsetting(null).getpullAlias(null);
			setAliasAndTags(context,udid, tags);
			return true;
		}
		return false;
	}
	private static void setAliasAndTags(Context context,String udid,Set<String> tags){
		JPushInterface.setAliasAndTags(context, udid, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// Code 0 is JPush success. Only then are the confirmed alias and tags saved;
				// otherwise nothing is written back and a warning is logged.
				if (code == 0){
					DataSetting.getAppsetting(null).setpullAlias(alias);
					DataSetting.getAppsetting(null).setpullTag(tags);
					StringBuilder sb = new StringBuilder();
					sb.append("setAlias success:");
					sb.append(alias);
					if(tags!=null)
					{sb.append(" /n tags is:");sb.append(tags.toString());
					}
					Log.d("setAliasAndTags", sb.toString()); 
				}else{
					Log.w("setAliasAndTags", "setAlias false：  code = "+code+"   Udid= "+alias);
				}
			}
			
		});
	}
	
	
	

	
	
	/**
	 * rdid is added only when non-null, but the global library code is always added, as null when
	 * no GlobalLibraryInfo is stored. ServiceConnect.getInteger passes the Integer result to
	 * callBack.
	 */
	public static void regisgerPullForService(String pullRigisterKey,String rdid,ConnCallBack<Integer> callBack){
		ConnRequest request = new ConnRequest();
			request.setHttpType(1);
			request.setRequestKey("registerPull");
			request.addProperty(new RegistrationId(pullRigisterKey));
			if (rdid != null){
				request.addProperty(new Rdid(rdid));
			}
			GlobalLibraryInfo globalLibraryInfo = DataSetting.getAppsetting().getGlobalLibraryInfo(null);
			String globalLibraryCode = null;
			if(globalLibraryInfo!=null){
				globalLibraryCode = globalLibraryInfo.getGlobalLibraryCode();
			}
			request.addProperty(new GlobalLibraryCode(globalLibraryCode));
			request.addProperty(new LoginStatus(1));
			request.addProperty(new Platform());
			request.addProperty(new AppName("YUNUserSpace"));
		 ServiceConnect.getInteger(request, callBack);
	}
}
