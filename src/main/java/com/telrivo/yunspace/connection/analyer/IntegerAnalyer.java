/*
 * Converts a bare integer reply to an Integer, from plain response text or from a SOAP response's
 * first property. Text such as "12" parses, while "12.0" throws NumberFormatException to the
 * caller.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;

import org.ksoap2.serialization.SoapObject;

public class IntegerAnalyer extends CallBackFace.SimpleReturnAnalyer<Integer>{

	@Override
	public Integer executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		return Integer.valueOf(analyData.toString());
	}

	@Override
	public Integer executeAnaly(SoapObject analyData, CallBackFace.ConnError error) {	
		return Integer.valueOf(analyData.getProperty(0).toString());
	}

}
