/*
 * Carries one status code into a request, boxing the int into a one-element Integer array paired
 * by index with the key.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "status".
 */
public class Status implements Property {

	private int status;

	public Status(int status) {
		this.status = status;
	}

	@Override
	public String[] getKey() {
		return new String[] { "status" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { status };
	}
}
