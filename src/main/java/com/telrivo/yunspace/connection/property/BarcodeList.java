/*
 * Passes a list of barcodes as a single Property value under the key barcodeList, which differs
 * from the field name. The list reference itself is returned, not its elements, and it is null if
 * never set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

import java.util.List;

public class BarcodeList implements Property {
	public List<String> barcode;

	public BarcodeList() {
	}

	public BarcodeList(List<String> barcode) {
		setBarcode(barcode);
	}

	@Override
	public String[] getKey() {
		return new String[] { "barcodeList" };
	}

	@Override
	public Object[] getValues() {
		return new List[] { barcode };
	}

	public List<String> getBarcode() {
		return barcode;
	}

	public void setBarcode(List<String> barcode) {
		this.barcode = barcode;
	}

}
