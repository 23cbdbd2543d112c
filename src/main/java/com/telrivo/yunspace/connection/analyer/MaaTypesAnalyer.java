/*
 * Parses a JSON response into a list of MaaType using the same two-layer check. An error object
 * short-circuits into error. Otherwise the IrmsResult wrapper must carry result "1" and a data
 * string holding a JSON array, and each array element is converted in order, so the list keeps the
 * server's ordering.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaaTypesAnalyer extends CallBackFace.SimpleReturnAnalyer<List<MaaType>> {

	@Override
	public List<MaaType> executeAnaly(StringBuilder analyData,CallBackFace.ConnError error) {
		// Null, not an empty list, when data is missing or empty or the array has no elements, as
		// with "[]".
		List<MaaType> data = null;
		try{
			JSONObject json = new JSONObject(analyData.toString());
        	ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
        	if(entity==null){
        		IrmsResult result=Json2Doamin.Json2IrmsResult(json);
	        	if(result.getResult()!=null&&"1".equals(result.getResult())){
	        		String data_j=result.getData();
	        		if(data_j!=null&&!"".equals(data_j)){
	        			JSONArray array = new JSONArray(data_j);
		        		if(array!=null&&array.length()>0){
		            		data=new ArrayList<MaaType>();
		            		for (int i = 0; i < array.length(); i++) {
		            			// An element that is not a JSON object throws JSONException
		            			// partway through. The list is already assigned by then, so the
		            			// elements converted so far are still returned, alongside the
		            			// exception stored in error.
		            			data.add(Json2Doamin.Json2MaaType(array.getJSONObject(i)));
							}
		            	}
	        		}
	        	}else{
	        		error.analyerMessage=result.getMsg();
	        		error.analyerCode=0;
	        	}
        	}else{
        		error.analyerMessage=entity.getError();
        		error.analyerCode=entity.getError_code(); 
        	}
        } catch (JSONException e) {
			e.printStackTrace();
			error.analyerException=e;
		}
		return data;
	}

}
