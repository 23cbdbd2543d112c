/*
 * Parses an introduction page reply into an IRMSPager of MaaIntroduce. A top-level ErrorMsg is
 * checked first and copies its error text and code onto the ConnError; otherwise the IrmsResult
 * must report result "1", or its msg is recorded with code 0. The data string is then parsed as a
 * JSON object that carries both the pager fields and a list array, and each array element becomes
 * one MaaIntroduce.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduce;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 介绍分页列表解析
 */
public class IRMSPagerMaaIntroduceAnalyer extends CallBackFace.SimpleReturnAnalyer<IRMSPager<MaaIntroduce>>{
	@Override
	public IRMSPager<MaaIntroduce> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		IRMSPager<MaaIntroduce> mIRMSPagerMaaIntroduce = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIRMSPagerMaaIntroduce;
			}
			IrmsResult mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
			if(mIrmsResult.getResult() ==null || !"1".equals(mIrmsResult.getResult())){
				error.analyerMessage = mIrmsResult.getMsg();
				error.analyerCode = 0;
				return mIRMSPagerMaaIntroduce;
			}
			String data = mIrmsResult.getData();
			// A successful result with null or empty data returns null and leaves the ConnError
			// untouched; only the error fields set in the checks above distinguish a reported
			// failure.
			if(data ==null || "".equals(data)){
				return mIRMSPagerMaaIntroduce;
			}
			JSONObject jsonData = new JSONObject(data);
			mIRMSPagerMaaIntroduce = Json2Doamin.Json2IRMSPager(jsonData);
			Map<String, String> map = DataChange.json2Map(jsonData);
			JSONArray listArray = null;
			String listStr = map.get("list");
			// The list comes back from json2Map as a string and is parsed again into an array.
			if(listStr !=null){
				listArray = new JSONArray(listStr);
			}
			ArrayList<MaaIntroduce> maaIntroduceList = null;
			if(listArray !=null && listArray.length()>0){
				maaIntroduceList = new ArrayList<MaaIntroduce>();
				for (int i = 0; i < listArray.length(); i++) {
					maaIntroduceList.add(Json2Doamin.Json2MaaIntroduce(listArray.getJSONObject(i)));
				}
				mIRMSPagerMaaIntroduce.setList(maaIntroduceList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIRMSPagerMaaIntroduce;
	}
}
