/*
 * Declares the common request contract: accessors for URL, address, request name and debug flag,
 * plus a RequestInfo getter.
 */
package com.telrivo.connect.interfaces;

public interface BaseRequest {
	String getAddress();

	void setAddress(String address);

	String getURL();

	void setURL(String uRL);

	String getRequestName();

	void setRequestName(String requestName);

	boolean isDebug();

	void setDebug(boolean debug);

	RequestInfo getRequestInfo();

}
