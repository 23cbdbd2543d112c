package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "reason". The value is null when built with the no-argument
 * constructor.
 */
public class Reason implements Property {

	private String reason;

	public Reason() {
	}

	public Reason(String reason) {
		setReason(reason);
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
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
