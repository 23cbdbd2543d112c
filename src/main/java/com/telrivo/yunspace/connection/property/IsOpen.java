/*
 * Carries an int isOpen state under the key isOpen. The field is set to 0 explicitly, which is
 * also the int default, and getValues boxes it into an Integer array.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:开启状态
 * </p>
 */
public class IsOpen implements Property {

	private int isOpen = 0;

	public IsOpen() {

	}

	public IsOpen(int isOpen) {
		setIsOpen(isOpen);
	}
	
	@Override
	public String[] getKey() {
		return new String[] { "isOpen" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { isOpen };
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

}
