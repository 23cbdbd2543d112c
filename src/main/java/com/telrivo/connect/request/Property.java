/*
 * A group of parameters as parallel key and value arrays; Request requires both to be non-null and
 * of equal length.
 */
package com.telrivo.connect.request;

public interface Property {
	Object[] getValues();

	String[] getKey();
}
