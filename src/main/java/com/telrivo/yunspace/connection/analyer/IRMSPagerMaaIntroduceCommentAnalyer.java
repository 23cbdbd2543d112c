/*
 * Parses a reply listing comments on an introduction into an IRMSPager of MaaIntroduceComment.
 * Three early exits return null: an ErrorMsg in the reply, an IrmsResult whose result is anything
 * but "1", and a null or empty data string. Only the first two write to the ConnError, the first
 * with the server's own code and the second with code 0. On success the pager comes from the data
 * object, and the comments come from its list array, converted one by one through Json2Doamin.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduceComment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 介绍评论分页列表解析
 */
public class IRMSPagerMaaIntroduceCommentAnalyer extends CallBackFace.SimpleReturnAnalyer<IRMSPager<MaaIntroduceComment>>{
	@Override
	public IRMSPager<MaaIntroduceComment> executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		IRMSPager<MaaIntroduceComment> mIRMSPagerMaaIntroduceComment = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIRMSPagerMaaIntroduceComment;
			}
			IrmsResult mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
			if(mIrmsResult.getResult() ==null || !"1".equals(mIrmsResult.getResult())){
				error.analyerMessage = mIrmsResult.getMsg();
				error.analyerCode = 0;
				return mIRMSPagerMaaIntroduceComment;
			}
			String data = mIrmsResult.getData();
			if(data ==null || "".equals(data)){
				return mIRMSPagerMaaIntroduceComment;
			}
			JSONObject jsonData = new JSONObject(data);
			mIRMSPagerMaaIntroduceComment = Json2Doamin.Json2IRMSPager(jsonData);
			Map<String, String> map = DataChange.json2Map(jsonData);
			JSONArray listArray = null;
			String listStr = map.get("list");
			if(listStr !=null){
				listArray = new JSONArray(listStr);
			}
			ArrayList<MaaIntroduceComment> maaIntroduceCommentList = null;
			// Example: a list holding two objects yields two comments set on the pager; "[]" or no
			// list key leaves setList uncalled.
			if(listArray !=null && listArray.length()>0){
				maaIntroduceCommentList = new ArrayList<MaaIntroduceComment>();
				for (int i = 0; i < listArray.length(); i++) {
					maaIntroduceCommentList.add(Json2Doamin.Json2MaaIntroduceComment(listArray.getJSONObject(i)));
				}
				mIRMSPagerMaaIntroduceComment.setList(maaIntroduceCommentList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIRMSPagerMaaIntroduceComment;
	}
}
