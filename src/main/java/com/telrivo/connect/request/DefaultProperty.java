/*
 * Holds one key/value pair as a Property. Each part is returned as a one-element array, so the key
 * and value arrays always have the same length.
 */
package com.telrivo.connect.request;

public class DefaultProperty implements Property {
	private String key;
	private String value;

	public DefaultProperty() {

	}

	/**
	 * Key comes first, then value.
	 */
	public DefaultProperty(String key, String velue) {
		setValue(velue);
		setKey(key);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Object[] getValues() {
		// A null value still gives an array of length one; Request turns null values into empty
		// strings.
		return new String[] { value };
	}

	@Override
	public String[] getKey() {
		return new String[] { key };

	}

}
