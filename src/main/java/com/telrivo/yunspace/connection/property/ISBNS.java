/*
 * Sends a list of ISBNs as one comma-joined string under the key isbns.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

import java.util.List;

public class ISBNS implements Property{
	private List<String> isbns;

	public ISBNS() {

	}

	public ISBNS(List<String> isbns) {
		setIsbns(isbns);
	}
	
	@Override
	public String[] getKey() {
		return new String[] { "isbns" };
	}

	@Override
	public Object[] getValues() {
		// Each entry is followed by a comma, so a list holding a and b yields "a,b," with a
		// trailing comma, and an empty list yields an empty string. A null list throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (String isbn : isbns) {
			sb.append(isbn + ",");
		}
		return new Object[] { sb.toString() };
	}

	public List<String> getIsbns() {
		return isbns;
	}

	public void setIsbns(List<String> isbns) {
		this.isbns = isbns;
	}
}
