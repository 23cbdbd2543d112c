package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "password". The value is null when built with the no-argument
 * constructor.
 */
public class Password implements Property {

	private String password;

	public Password() {
	}

	public Password(String password) {
		setPassword(password);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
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
