/*
 * Parses a bookmark page reply into an IRMSPager of IrmsBookMark. The reply is checked in order:
 * an ErrorMsg in the top object, then the IrmsResult status, then its data string, which is itself
 * a JSON object holding the pager fields and a list array. A failed check returns null, recording
 * the reason on the ConnError except when data is empty.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsBookMark;
import com.telrivo.yunspace.domain.IrmsResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 书签分页列表解析
 */
public class IRMSPagerIrmsBookMarkAnalyer extends CallBackFace.SimpleReturnAnalyer<IRMSPager<IrmsBookMark>>{
	@Override
	public IRMSPager<IrmsBookMark> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		IRMSPager<IrmsBookMark> mIRMSPagerIrmsBookMark = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIRMSPagerIrmsBookMark;
			}
			IrmsResult mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
			// Only a result of exactly "1" counts as success; a null or other value copies the
			// result's msg with code 0.
			if(mIrmsResult.getResult() ==null || !"1".equals(mIrmsResult.getResult())){
				error.analyerMessage = mIrmsResult.getMsg();
				error.analyerCode = 0;
				return mIRMSPagerIrmsBookMark;
			}
			String data = mIrmsResult.getData();
			if(data ==null || "".equals(data)){
				return mIRMSPagerIrmsBookMark;
			}
			JSONObject jsonData = new JSONObject(data);
			// The pager is created before the list is read, so a later JSONException returns a
			// pager without its list.
			mIRMSPagerIrmsBookMark = Json2Doamin.Json2IRMSPager(jsonData);
			Map<String, String> map = DataChange.json2Map(jsonData);
			JSONArray listArray = null;
			String listStr = map.get("list");
			if(listStr !=null){
				listArray = new JSONArray(listStr);
			}
			ArrayList<IrmsBookMark> irmsBookMarkList = null;
			// With no "list" key or an empty array, setList is not called.
			if(listArray !=null && listArray.length()>0){
				irmsBookMarkList = new ArrayList<IrmsBookMark>();
				for (int i = 0; i < listArray.length(); i++) {
					irmsBookMarkList.add(Json2Doamin.Json2IrmsBookMark(listArray.getJSONObject(i)));
				}
				mIRMSPagerIrmsBookMark.setList(irmsBookMarkList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIRMSPagerIrmsBookMark;
	}
}
