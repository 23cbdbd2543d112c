/*
 * Passes a date or time that is already formatted as text under the key dateStr. Nothing is parsed
 * or validated here, so the string, null included, is returned exactly as given.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:时间字段参数
 * </p>
 */
public class DateStr implements Property {

	private String dateStr;

	public DateStr() {

	}

	public DateStr(String dateStr) {
		setDateStr(dateStr);
	}

	@Override
	public String[] getKey() {
		return new String[] { "dateStr" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { dateStr };
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

}
