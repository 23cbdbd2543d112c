/*
 * Carries an int day value under the key day as a request Property, boxed into a one-element
 * Integer array. It stays 0 when built with the no-argument constructor.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:星期
 * </p>
 */
public class Day implements Property {
	private int day;

	public Day() {

	}

	public Day(int day) {
		setDay(day);
	}

	@Override
	public String[] getKey() {
		return new String[] { "day" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { day };
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

}
