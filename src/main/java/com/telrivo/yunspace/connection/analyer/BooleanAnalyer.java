/*
 * Turns a response into a Boolean, from the string body or from the first property of a SOAP
 * object.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;

import org.ksoap2.serialization.SoapObject;

/**
 * 布尔值解析器
 * 
 */
public class BooleanAnalyer extends
		CallBackFace.SimpleReturnAnalyer<Boolean> {

	@Override
	public Boolean executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		// Boolean.valueOf gives true only for "true" in any letter case; all other text gives
		// false.
		return Boolean.valueOf(analyData.toString());
	}

	@Override
	public Boolean executeAnaly(SoapObject analyData, CallBackFace.ConnError error) {
		String value = analyData.getProperty(0).toString();
		return Boolean.valueOf(value);
	}

}
