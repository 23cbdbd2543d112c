/*
 * Carries one page length into a request; getValues boxes it into a one-element Integer array
 * matching the single key by position.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "pageSize".
 */
public class PageSize implements Property {

	private int pageSize;

	public PageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String[] getKey() {
		return new String[] { "pageSize" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { pageSize };
	}
}
