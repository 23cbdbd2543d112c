/*
 * Carries one page number into a request; the int is boxed into a one-element Integer array that
 * pairs by index with the key.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * Single-pair property keyed "pageNo".
 */
public class PageNo implements Property {

	private int pageNo;

	public PageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public String[] getKey() {
		return new String[] { "pageNo" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { pageNo };
	}
}
