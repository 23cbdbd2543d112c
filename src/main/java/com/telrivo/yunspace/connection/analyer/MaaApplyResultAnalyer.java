/*
 * Decodes a JSON envelope into one MaaApplyResult. A system-level error object is checked first.
 * Otherwise a result of "1" means the obj field carries a nested JSON object, which
 * Json2Doamin.Json2MaaApplyResult converts.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaApplyResult;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MaaApplyResultAnalyer extends CallBackFace.SimpleReturnAnalyer<MaaApplyResult>{

	@Override
	public MaaApplyResult executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		MaaApplyResult maaApplyResult = null;
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			ErrorMsg errorMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if(errorMsg == null){//无系统级错误
				IrmsResult irmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
				String returncode = irmsResult.getResult();
				if(returncode != null && "1".equals(returncode)){//接口调用成功
					String objMessage = irmsResult.getObj();
					// A successful call with null or empty obj returns null with no error set, so
					// null alone does not signal failure.
					if(objMessage != null && !"".equals(objMessage)){
						maaApplyResult = Json2Doamin.Json2MaaApplyResult(new JSONObject(objMessage));
					}
				}else{//接口逻辑错误
					// The failure message is read from the data field, not msg, and the code is
					// fixed at 0.
					error.analyerMessage = irmsResult.getData();
					error.analyerCode = 0;
				}
			}else{//系统级错误
				error.analyerMessage = errorMsg.getError();
				error.analyerCode = errorMsg.getError_code();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		} catch (ParseException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
			
		return maaApplyResult;
	}

}
