/*
 * Carries one library code string under the key libcode as a request Property. The key and the
 * value are returned in single-element arrays, and the value is null until it is assigned.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Libcode implements Property {

	private String libcode;

	public Libcode() {

	}

	public Libcode(String libcode) {
		setLibcode(libcode);
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	@Override
	public String[] getKey() {
		return new String[] { "libcode" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { libcode };
	}

}
