/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: posts a SOAP 1.1 envelope
 * over HttpURLConnection and parses the reply. Written from ConnClientTool.loadSoapObject: a status
 * >= 400 returns without parsing, and the caller checks getResponseCode().
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransport {

	/** When true, requestDump and responseDump are kept. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	private final String url;
	private int connectTimeout = 20000;
	private int readTimeout = 20000;
	private int responseCode;

	public HttpTransport(String url) {
		this.url = url;
	}

	public void setTimeout(int connectMs, int readMs) {
		connectTimeout = connectMs;
		readTimeout = readMs;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		requestDump = null;
		responseDump = null;
		responseCode = 0;
		String request = envelope.write();
		if (debug)
			requestDump = request;
		byte[] body = request.getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			responseCode = conn.getResponseCode();
			byte[] reply = readAll(responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream());
			if (debug)
				responseDump = new String(reply, "UTF-8");
			if (responseCode >= 400)
				return;
			envelope.parse(new ByteArrayInputStream(reply));
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
