/*
 * Adds a SOAP object builder and a namespace setter to the base request.
 */
package com.telrivo.connect.interfaces;

import org.ksoap2.serialization.SoapObject;

public interface SoapRequest extends BaseRequest{
	SoapObject getSoapRequest();
	void setNameSpace(String namespace);
}
