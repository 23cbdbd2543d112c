/*
 * Parses a consultation page reply into an IRMSPager of MaaConsult. It stops at the first of three
 * checks that fails: an ErrorMsg on the top object (its error and code go to the ConnError), an
 * IrmsResult whose result is not "1" (its msg goes to the ConnError with code 0), or an empty data
 * string (nothing is recorded). Otherwise data is parsed as an object carrying the pager fields
 * plus a list array of consultations.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaConsult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 咨询分页列表解析
 */
public class IRMSPagerMaaConsultAnalyer extends CallBackFace.SimpleReturnAnalyer<IRMSPager<MaaConsult>>{
	@Override
	public IRMSPager<MaaConsult> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		IRMSPager<MaaConsult> mIRMSPagerMaaConsult = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIRMSPagerMaaConsult;
			}
			IrmsResult mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
			if(mIrmsResult.getResult() ==null || !"1".equals(mIrmsResult.getResult())){
				error.analyerMessage = mIrmsResult.getMsg();
				error.analyerCode = 0;
				return mIRMSPagerMaaConsult;
			}
			String data = mIrmsResult.getData();
			if(data ==null || "".equals(data)){
				return mIRMSPagerMaaConsult;
			}
			// The pager fields and the list live inside data, not at the top level of the reply.
			JSONObject jsonData = new JSONObject(data);
			mIRMSPagerMaaConsult = Json2Doamin.Json2IRMSPager(jsonData);
			Map<String, String> map = DataChange.json2Map(jsonData);
			JSONArray listArray = null;
			String listStr = map.get("list");
			if(listStr !=null){
				listArray = new JSONArray(listStr);
			}
			ArrayList<MaaConsult> maaConsultList = null;
			if(listArray !=null && listArray.length()>0){
				maaConsultList = new ArrayList<MaaConsult>();
				for (int i = 0; i < listArray.length(); i++) {
					maaConsultList.add(Json2Doamin.Json2MaaConsult(listArray.getJSONObject(i)));
				}
				mIRMSPagerMaaConsult.setList(maaConsultList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIRMSPagerMaaConsult;
	}
}
