/*
 * Carries one password string into a request exactly as given to the constructor, paired by index
 * with the single key from getKey.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "password".
 */
public class Password implements Property {

	private String password;

	public Password(String password) {
		this.password = password;
	}

	@Override
	public String[] getKey() {
		return new String[] { "password" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { password };
	}
}
