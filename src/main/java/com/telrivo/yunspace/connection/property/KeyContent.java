/*
 * Wraps one keyContent string as a request Property. The value is stored and returned with no
 * trimming or checks, so empty or null text appears as is in the value array.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class KeyContent implements Property {

	private String keyContent;

	public KeyContent() {

	}

	public KeyContent(String keyContent) {
		this.keyContent = keyContent;
	}

	@Override
	public String[] getKey() {
		return new String[] { "keyContent" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { keyContent };
	}

	public String getKeyContent() {
		return keyContent;
	}

	public void setKeyContent(String keyContent) {
		this.keyContent = keyContent;
	}

}
