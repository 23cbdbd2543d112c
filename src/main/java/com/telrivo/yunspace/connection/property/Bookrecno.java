/*
 * Carries one Long bookrecno as a request Property. Because the field is a wrapper type, an unset
 * value stays null in the returned array instead of defaulting to zero.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Bookrecno implements Property {

	private Long bookrecno;

	public Bookrecno() {

	}

	public Bookrecno(Long bookrecno) {
		setBookrecno(bookrecno);
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	@Override
	public String[] getKey() {
		return new String[] { "bookrecno" };
	}

	@Override
	public Object[] getValues() {
		return new Long[] { bookrecno };
	}

}
