/*
 * Carries one application name into a request; getKey and getValues each build a fresh one-element
 * array, pairing the key with the name by index.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "appName".
 */
public class AppName implements Property {

	private String appName;

	public AppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String[] getKey() {
		return new String[] { "appName" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { appName };
	}
}
