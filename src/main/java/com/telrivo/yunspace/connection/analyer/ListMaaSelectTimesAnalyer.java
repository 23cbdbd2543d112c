/*
 * Reads a JSON envelope for MaaSelectTimes and returns its list only when there is no system-level
 * error and the result flag is "1". The data field holds a nested JSON array string, which is
 * parsed again with DataChange.json2List before each element is mapped with
 * Json2Doamin.json2MaaSelectTimes.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaSelectTimes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMaaSelectTimesAnalyer extends CallBackFace.SimpleReturnAnalyer<List<MaaSelectTimes>>{

	@Override
	public List<MaaSelectTimes> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<MaaSelectTimes> maaSelectTimesList = null;
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			// A non-null ErrorMsg takes priority over the result flag. Its text and code go to
			// error and the method returns null.
			ErrorMsg errorMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if(errorMsg == null){
				IrmsResult irmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
				String returnChina = irmsResult.getResult();
				// Only result "1" parses data. With result "1" and null or empty data the list is
				// empty.
				if(returnChina != null && "1".equals(returnChina)){
					String maaSelectTimesData = irmsResult.getData();
					if(maaSelectTimesData != null && !"".equals(maaSelectTimesData)){
						List<JSONObject> jsonobjectlist = DataChange.json2List(maaSelectTimesData);
						maaSelectTimesList = new ArrayList<MaaSelectTimes>();
						for (int i = 0; i < jsonobjectlist.size(); i++) {
							MaaSelectTimes maaSelectTimes = Json2Doamin.json2MaaSelectTimes(jsonobjectlist.get(i));
							maaSelectTimesList.add(maaSelectTimes);
						}
					}else{
						maaSelectTimesList = new ArrayList<MaaSelectTimes>();
					}
				}else{
					// Any result other than "1" is a failure with the server's message.
					error.analyerMessage = irmsResult.getMsg();
					// analyerCode is fixed at 0 here, whereas the ErrorMsg branch copies the
					// server's error code.
					error.analyerCode = 0;
				}
			}else{
				error.analyerMessage = errorMsg.getError();
				error.analyerCode = errorMsg.getError_code();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException during element mapping returns the list built so far. One from the
			// envelope or from json2List returns null.
			error.analyerException = e;
		}
		return maaSelectTimesList;
	}

}
