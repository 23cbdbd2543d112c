/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: a leaf element of a reply.
 * The app only reads it through toString().
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** The element's text. */
	@Override
	public String toString() {
		return value;
	}
}
