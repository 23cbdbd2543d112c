/*
 * Builds a list of Local from either a SOAP response or JSON text. The SOAP overload unwraps one
 * level and converts each grandchild with Soap2Domain.Soap2Object. The JSON overload reads each
 * object as a string map and copies only its code and name. Both keep the server's order.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Local;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 地区集合解析类
 *@ClassName ListLocalAnalyer
 */
public class ListLocalAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Local>> {

	@Override
	public List<Local> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Local> locals = null;
		if(data != null){
		try {
			locals = new ArrayList<Local>();
			// 列表包在第一个子节点中
			SoapObject soData = (SoapObject) data.getProperty(0);
			// Children of the outer node beyond index 0 are ignored.
			for(int i = 0;i < soData.getPropertyCount();i++){
				SoapObject localSO = (SoapObject) soData.getProperty(i);
				Local local = new Local();
				Soap2Domain.Soap2Object(localSO, local);
				locals.add(local);
			}
			// A failure returns null after recording the exception. Unlike the JSON overload, no
			// partial list escapes.
			return locals;
		} catch (IllegalArgumentException e) {
			error.analyerException = e;
			e.printStackTrace();
			
		} catch (IllegalAccessException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (ParseException e) {
			error.analyerException = e;
			e.printStackTrace();
		}
		}
		return null;
	}

	@Override
	public List<Local> executeAnaly(StringBuilder data, CallBackFace.ConnError error) {
		List<Local> locals = null;
		try {
			List<JSONObject> jsonlocallist = DataChange.json2List(data.toString());
			// The list is created before the loop, so a JSONException from json2Map returns the
			// locals built so far.
			locals = new ArrayList<Local>();
			for(int i = 0;i < jsonlocallist.size();i++){
				Map<String,String> localmap = DataChange.json2Map(jsonlocallist.get(i));
				Local local = new Local();
				// Keys other than code and name are ignored.
				local.setCode(localmap.get("code"));
				local.setName(localmap.get("name"));
				locals.add(local);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error.analyerException = e;
		}
		return locals;
	}

}
