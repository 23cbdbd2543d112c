/*
 * Carries one reason text into a request; key and value arrays each hold one element, so index 0
 * of one matches index 0 of the other.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "reason".
 */
public class Reason implements Property {

	private String reason;

	public Reason(String reason) {
		this.reason = reason;
	}

	@Override
	public String[] getKey() {
		return new String[] { "reason" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { reason };
	}
}
