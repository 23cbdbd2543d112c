/*
 * Parses a JSON envelope and turns its data field into a list of MaaIntroduceChilds. If a
 * system-level error object is present, it is copied into error and null is returned. Otherwise
 * the payload from IrmsResult.getData is itself JSON text, which is parsed with
 * DataChange.json2List and mapped item by item.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMaaIntroduceChildsAnalyer extends CallBackFace.SimpleReturnAnalyer<List<MaaIntroduceChilds>>{

	@Override
	public List<MaaIntroduceChilds> executeAnaly(StringBuilder data,CallBackFace.ConnError error) {
		List<MaaIntroduceChilds> maaIntroduceChilds = null;
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			ErrorMsg errorMsg = Json2Doamin.json2ErrorMsg(jsonObject);
			if(errorMsg == null){
				// The result flag is not consulted here; only the absence of an error object
				// decides success.
				IrmsResult irmsResult = Json2Doamin.Json2IrmsResult(jsonObject);
				String returnChina = irmsResult.getData();
				if(returnChina != null && !"".equals(returnChina)){
					List<JSONObject> jsonobjectlist = DataChange.json2List(returnChina);
					maaIntroduceChilds = new ArrayList<MaaIntroduceChilds>();
					for (int i = 0; i < jsonobjectlist.size(); i++) {
						MaaIntroduceChilds maaIntroduceChild = Json2Doamin.json2MaaIntroduceChilds(jsonobjectlist.get(i));
						maaIntroduceChilds.add(maaIntroduceChild);
					}
				}else{
					// Null or empty data counts as success with no items, so callers get an empty
					// list rather than null.
					maaIntroduceChilds = new ArrayList<MaaIntroduceChilds>();
				}
			}else{
				error.analyerMessage = errorMsg.getError();
				error.analyerCode = errorMsg.getError_code();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return maaIntroduceChilds;
	}

}
