/*
 * Reads a response envelope whose "result" key says whether the call succeeded and whose "data"
 * key holds either a literature object as JSON text or an error message. On success with usable
 * data it converts that data into an ApiFttReqLiterature; otherwise it returns null, reporting
 * failures through the shared ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiFttReqLiteratureAnalyer extends CallBackFace.SimpleReturnAnalyer<ApiFttReqLiterature> {

	@Override
	public ApiFttReqLiterature executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		ApiFttReqLiterature literatur = null;
		if (analyData != null) {
			try {
				JSONObject jsonObject = new JSONObject(analyData.toString());
				Map<String,String>map=DataChange.json2Map(jsonObject);
				String result=map.get("result");
				String data=map.get("data");
				if (result!=null&&"success".equals(result)) {
					// A success whose data is absent or the literal text "null" returns null with
					// no error set.
					if (data!=null&&!"null".equals(data)) {
						literatur=	Json2Doamin.Json2ApiFttReqLiterature( new JSONObject(data));
					}
				}else {
					//失败时候  数据部分是错误信息
					error.analyerCode=0;
					// Code 0 marks a server-reported failure; the message is the raw data string
					// and is null when the key is missing.
					error.analyerMessage=map.get("data");
				}
			} catch (JSONException e) {
				error.analyerException=e;
			} catch (ParseException e) {
				error.analyerException=e;
			}
		}
		return literatur;
	}

}
