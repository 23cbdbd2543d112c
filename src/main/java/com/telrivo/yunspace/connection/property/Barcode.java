/*
 * Wraps one barcode string as a request Property. The field is public, so callers may assign it
 * directly, and getValues reads it at call time, so later changes show up in the result.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:条形码参数
 * </p>
 */
public class Barcode implements Property {
	public String barcode;

	public Barcode() {
	}

	public Barcode(String barcode) {
		setBarcode(barcode);
	}

	@Override
	public String[] getKey() {
		return new String[] { "barcode" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { barcode };
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

}
