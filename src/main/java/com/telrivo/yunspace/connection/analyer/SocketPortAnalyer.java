/*
 * Reads a server ip and port from a flat JSON object into a SocketPort after ruling out an error
 * object. When an error object is present, its code and message go into error and null is
 * returned.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.SocketPort;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketPortAnalyer extends CallBackFace.SimpleReturnAnalyer<SocketPort> {

	@Override
	public SocketPort executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		SocketPort socketPort = null;
		try {
			JSONObject json = new JSONObject(analyData.toString());
			ErrorMsg errormsg = Json2Doamin.json2ErrorMsg(json);
			if(errormsg!=null){
				error.analyerCode = errormsg.getError_code();
				error.analyerMessage = errormsg.getError();
			}else{
				// Built only on the success path. Keys absent from the map leave the matching
				// field at its default.
				socketPort = new SocketPort();
				Map<String, String> map = DataChange.json2Map(json);
				String port =  map.get("port");
				if(port!=null){
					// The port arrives as a string and must be a decimal integer, so "8080"
					// becomes 8080.
					socketPort.setPort(Integer.valueOf(port));
				}
				String ip = map.get("ip");
				if(ip!=null){
					socketPort.setIp(ip);
				}
			}
		} catch (JSONException e) {
			error.analyerException = e;
		}
		return socketPort;
	}

}
