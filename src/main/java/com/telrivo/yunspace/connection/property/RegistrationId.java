/*
 * Carries one registration id string into a request; the value is stored unchanged, and each call
 * to getKey or getValues returns a new one-element array.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "registrationId".
 */
public class RegistrationId implements Property {

	private String registrationId;

	public RegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	@Override
	public String[] getKey() {
		return new String[] { "registrationId" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { registrationId };
	}
}
