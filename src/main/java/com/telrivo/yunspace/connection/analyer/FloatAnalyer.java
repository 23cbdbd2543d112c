/*
 * Converts a bare numeric reply to a Float, from plain response text or from a SOAP response's
 * first property; non-numeric text throws NumberFormatException to the caller.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;

import org.ksoap2.serialization.SoapObject;

public class FloatAnalyer extends CallBackFace.SimpleReturnAnalyer<Float>{

	@Override
	public Float executeAnaly(StringBuilder analyData, CallBackFace.ConnError error) {
		return Float.valueOf(analyData.toString());
	}

	@Override
	public Float executeAnaly(SoapObject analyData, CallBackFace.ConnError error) {	
		return Float.valueOf(analyData.getProperty(0).toString());
	}

}
