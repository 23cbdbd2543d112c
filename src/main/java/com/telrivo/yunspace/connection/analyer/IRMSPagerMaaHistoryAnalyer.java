/*
 * Parses a history page reply into an IRMSPager of MaaHistory. After the same ErrorMsg and
 * result-equals-"1" checks as the other paged parsers, it reads the pager fields from the
 * IrmsResult's separate page string. It reads the records from the data string, which here is a
 * JSON array itself rather than an object with a list key.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaHistory;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 历史记录分页列表解析
 */
public class IRMSPagerMaaHistoryAnalyer extends CallBackFace.SimpleReturnAnalyer<IRMSPager<MaaHistory>>{
	@Override
	public IRMSPager<MaaHistory> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		IRMSPager<MaaHistory> mIRMSPagerMaaHistory = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIRMSPagerMaaHistory;
			}
			IrmsResult mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
			if(mIrmsResult.getResult() ==null || !"1".equals(mIrmsResult.getResult())){
				error.analyerMessage = mIrmsResult.getMsg();
				error.analyerCode = 0;
				return mIRMSPagerMaaHistory;
			}
			String page = mIrmsResult.getPage();
			//-----------------设置当前页、页大小、总记录条数
			if(page !=null && !"".equals(page)){
				// Without a page string the pager stays null, and the records parsed below are
				// then dropped because setList is guarded.
				mIRMSPagerMaaHistory = Json2Doamin.Json2IRMSPager(new JSONObject(page));
			}
			String data = mIrmsResult.getData();
			// Missing or empty data, or "[]", returns the pager built from page with no list set.
			if(data !=null && !"".equals(data)){
				JSONArray listArray = new JSONArray(data);
				ArrayList<MaaHistory> maaHistoryList = null;
				if(listArray !=null && listArray.length()>0){
					maaHistoryList = new ArrayList<MaaHistory>();
					for (int i = 0; i < listArray.length(); i++) {
						maaHistoryList.add(Json2Doamin.Json2MaaHistory(listArray.getJSONObject(i)));
					}
					if (mIRMSPagerMaaHistory != null) {
						mIRMSPagerMaaHistory.setList(maaHistoryList);
					}
				}else {
					return mIRMSPagerMaaHistory;
				}
			}else {
				return mIRMSPagerMaaHistory;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIRMSPagerMaaHistory;
	}
}
