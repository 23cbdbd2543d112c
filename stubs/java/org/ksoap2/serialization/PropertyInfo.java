/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: name and value of one
 * SoapObject property (read by DataChange.Soap2MapObject).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;

	public Object value;
}
