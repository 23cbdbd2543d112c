/*
 * Sends a list of Long record numbers as one Property value whose key is bookrecnoes, not the
 * field name. getValues places the list reference itself in a one-element array, and the public
 * field can also be assigned directly.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

import java.util.List;

/**
 * <p>
 * Title:书籍编号参数
 * </p>
 */
public class BookrecnoList implements Property {

	public List<Long> bookrecnoList;

	public BookrecnoList() {

	}

	public BookrecnoList(List<Long> bookrecnoList) {
		setBookrecnoList(bookrecnoList);
	}

	@Override
	public String[] getKey() {
		return new String[] { "bookrecnoes" };
	}

	@Override
	public Object[] getValues() {
		return new List[] { bookrecnoList };
	}

	public List<Long> getBookrecnoList() {
		return bookrecnoList;
	}

	public void setBookrecnoList(List<Long> bookrecnoList) {
		this.bookrecnoList = bookrecnoList;
	}

}
