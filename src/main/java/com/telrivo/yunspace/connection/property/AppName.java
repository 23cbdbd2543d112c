package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "appName". The value is null when built with the no-argument
 * constructor.
 */
public class AppName implements Property {

	private String appName;

	public AppName() {
	}

	public AppName(String appName) {
		setAppName(appName);
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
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
