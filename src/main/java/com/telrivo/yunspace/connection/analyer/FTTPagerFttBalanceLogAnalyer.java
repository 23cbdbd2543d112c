/*
 * Turns a JSON page of balance log records into an FTTPager of FttBalanceLog. Json2Doamin builds
 * the pager and extracts the record array from the same object, each element becomes one
 * FttBalanceLog, and the list is set as the pager's data. JSONException or ParseException failures
 * are put on the ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.FTTPager;
import com.telrivo.yunspace.domain.FttBalanceLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 余额流水记录分页解析
 */
public class FTTPagerFttBalanceLogAnalyer extends CallBackFace.SimpleReturnAnalyer<FTTPager<FttBalanceLog>>{
	@Override
	public FTTPager<FttBalanceLog> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		FTTPager<FttBalanceLog> mFttBalanceLog = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			mFttBalanceLog = Json2Doamin.Json2FTTPager(jsonObject);
			JSONArray JsonArray = Json2Doamin.FTTPagerJson2JSONArray(jsonObject);
			ArrayList<FttBalanceLog> mFttBalanceLogList = null;
			// An absent or empty array leaves the list null, so setData receives null rather than
			// an empty list.
			if(JsonArray !=null && JsonArray.length()>0){
				mFttBalanceLogList = new ArrayList<FttBalanceLog>();
				for (int i = 0; i < JsonArray.length(); i++) {
					mFttBalanceLogList.add(Json2Doamin.Json2FttBalanceLog(JsonArray.getJSONObject(i)));
				}
			}
			mFttBalanceLog.setData(mFttBalanceLogList);
		} catch (JSONException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (ParseException e) {
			error.analyerException = e;
			e.printStackTrace();
		}
		return mFttBalanceLog;
	}
}
