/*
 * Holds one Date under the key cancelDate as a request Property. The only constructor takes the
 * date, so the date is supplied at construction, and a null argument leaves the value null.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

import java.util.Date;

/**
 * <p>
 * Title:日期
 * </p>
 */
public class CancelDate implements Property {
	private Date cancelDate;

	public CancelDate(Date cancelDate) {
		setCancelDate(cancelDate);
	}

	@Override
	public String[] getKey() {
		return new String[] { "cancelDate" };
	}

	@Override
	public Object[] getValues() {
		return new Date[] { cancelDate };
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

}
