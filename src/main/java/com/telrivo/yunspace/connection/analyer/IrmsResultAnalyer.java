/*
 * Shared parser that returns the whole IrmsResult of a reply and leaves the check of its result
 * value to the caller. An ErrorMsg in the reply takes precedence: its error and code are copied to
 * the ConnError and null is returned. Malformed JSON also returns null, with the exception stored
 * on the ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @内容摘要: 通用：获取IrmsResult
 */
public class IrmsResultAnalyer extends CallBackFace.SimpleReturnAnalyer<IrmsResult>{
	@Override
	public IrmsResult executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		 IrmsResult mIrmsResult = null;
		try {
			JSONObject jsonObject = new JSONObject(analyData.toString());
			ErrorMsg errerMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if (errerMsg!=null) {
				error.analyerMessage = errerMsg.getError();
				error.analyerCode = errerMsg.getError_code();
				return mIrmsResult;
			}
			mIrmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return mIrmsResult;
	}
}
