/*
 * Builds a paged InformationDTO result, first rejecting responses that json2ErrorMsg recognises as
 * an error object; their message and code go into error and null is returned. Otherwise the paging
 * fields come from Json2SpacePager, and the items come from the array given by
 * SpacePagerJson2JSONArray, converted one by one.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.SpacePager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpacePagerInformationDTOAnalyer extends
		CallBackFace.SimpleReturnAnalyer<SpacePager<InformationDTO>> {
	@Override
	public SpacePager<InformationDTO> executeAnaly(StringBuilder analyData,
			CallBackFace.ConnError error) {
		SpacePager<InformationDTO> data = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg entity=Json2Doamin.json2ErrorMsg(json);
        	if(entity==null){
        		data=Json2Doamin.Json2SpacePager(json);
    			JSONArray array = Json2Doamin.SpacePagerJson2JSONArray(json);
    			// Null for a missing or zero-length array, so an empty page has no list rather
    			// than an empty one.
    			ArrayList<InformationDTO> list=null;
    			if(array!=null&&array.length()>0){
    				list=new ArrayList<InformationDTO>();
    				for (int i = 0; i < array.length(); i++) {
    					InformationDTO item = Json2Doamin.Json2InformationDTO(array.getJSONObject(i));
    					list.add(item);
    				}
    			}
    			// Reached only after every element has converted. A JSONException partway leaves
    			// the pager without a list, and that pager is returned with the exception
    			// recorded.
    			data.setList(list);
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
