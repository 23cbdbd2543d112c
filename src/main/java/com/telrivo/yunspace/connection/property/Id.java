package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "id", sent as a Long. An int id widens to long.
 */
public class Id implements Property {

	private long id;

	public Id(long id) {
		this.id = id;
	}

	@Override
	public String[] getKey() {
		return new String[] { "id" };
	}

	@Override
	public Object[] getValues() {
		return new Long[] { id };
	}
}
