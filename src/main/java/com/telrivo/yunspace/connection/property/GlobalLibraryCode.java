/*
 * Wraps one globalLibraryCode string as a request Property. getKey and getValues each build a new
 * single-element array on every call, so changing a returned array leaves this object unchanged,
 * while the stored string may be null.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:全局馆藏Code参数
 * </p>
 */
public class GlobalLibraryCode implements Property {

	private String globalLibraryCode;

	public GlobalLibraryCode() {
	}

	public GlobalLibraryCode(String globalLibraryCode) {
		setGlobalLibraryCode(globalLibraryCode);
	}

	public String getGlobalLibraryCode() {
		return globalLibraryCode;
	}

	public void setGlobalLibraryCode(String globalLibraryCode) {
		this.globalLibraryCode = globalLibraryCode;
	}

	@Override
	public String[] getKey() {
		return new String[] { "globalLibraryCode" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { globalLibraryCode };
	}

}
