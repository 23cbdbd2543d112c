/*
 * Wraps one isbn string as a request Property. Unlike the other single-string wrappers shown,
 * getValues builds an Object array, which holds the same string reference.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:ISBN参数
 * </p>
 */
public class ISBN implements Property {
	private String isbn;

	public ISBN() {

	}

	public ISBN(String isbn) {
		setIsbn(isbn);
	}

	
	@Override
	public String[] getKey() {
		return new String[] { "isbn" };
	}

	@Override
	public Object[] getValues() {
		return new Object[] { isbn };
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

}
