/*
 * Flattens a Commend domain object into eighteen request Property entries, one key for each field,
 * with every value returned as a String.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;
import com.telrivo.yunspace.domain.Commend;

public class CommendPro implements Property {

	private Commend commend;

	public CommendPro() {
	}

	public CommendPro(Commend commend) {
		setCommend(commend);
	}

	public Commend getCommend() {
		return commend;
	}

	public void setCommend(Commend commend) {
		this.commend = commend;
	}

	/**
	 * Key order is the contract with getValues: entry n in each array describes the same field, so
	 * adding or moving a key needs the same change in getValues.
	 */
	@Override
	public String[] getKey() {
		return new String[] { "bookType", "libcode", "title", "author", "isbn",
				"publisher", "pubDate", "classNo", "subject", "state",
				"processMan", "count", "commendCount", "vendorCode",
				"isSendEmail", "price", "isPrelend", "rowid" };
	}

	@Override
	public Object[] getValues() {
		// Getters that return something other than a String go through String.valueOf, so a count
		// of 3 becomes "3". A null commend makes this throw NullPointerException.
		return new String[] { String.valueOf(commend.getBookType()),
				commend.getLibcode(), commend.getTitle(), commend.getAuthor(),
				commend.getIsbn(), commend.getPublisher(),
				commend.getPubDate(), commend.getClassNo(),
				commend.getSubject(), String.valueOf(commend.getState()),
				commend.getProcessMan(), String.valueOf(commend.getCount()),
				String.valueOf(commend.getCommendCount()),
				commend.getVendorCode(),
				String.valueOf(commend.getIsSendEmail()), commend.getPrice(),
				String.valueOf(commend.getIsPrelend()), commend.getRowid() };
	}

}
