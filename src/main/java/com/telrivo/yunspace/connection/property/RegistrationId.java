package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "registrationId". The value is null when built with the no-argument
 * constructor.
 */
public class RegistrationId implements Property {

	private String registrationId;

	public RegistrationId() {
	}

	public RegistrationId(String registrationId) {
		setRegistrationId(registrationId);
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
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
