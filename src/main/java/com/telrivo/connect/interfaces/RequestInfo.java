/*
 * Exposes a map of named RequestAddress entries and looks up a URL address by key.
 */
package com.telrivo.connect.interfaces;

import com.telrivo.connect.request.RequestAddress;

import java.util.Map;

public interface RequestInfo {
	public static final String DEFAULEKEY_HASURL = "autoAddress";

	Map<String, RequestAddress> getRequestMap();

	String getURLAddress(String key);
}
