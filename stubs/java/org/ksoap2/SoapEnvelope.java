/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: the envelope base class,
 * holding the outgoing and incoming body. Written from the app's callers (ConnClientTool).
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	/** SOAP 1.1, the only version the app uses. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request body (a SoapObject). */
	public Object bodyOut;

	/** The first child of the reply's Body, filled by parse. */
	public Object bodyIn;

	public final int version;

	protected SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request envelope as text. */
	public abstract String write();

	/** Reads a reply envelope into bodyIn; a SOAP Fault throws IOException. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
