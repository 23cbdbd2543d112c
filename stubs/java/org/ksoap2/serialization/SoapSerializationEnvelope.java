/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: writes bodyOut as a SOAP 1.1
 * request and reads the reply's first Body child into bodyIn. Written from ConnClientTool and the
 * values Request.getSoapRequest adds (String, Number, Boolean, Date, List, beans).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	public String write() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder out = new StringBuilder();
		out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
		// Without a namespace the method element is written unprefixed (no namespace).
		String tag = body.getNamespace() == null ? body.getName() : "n0:" + body.getName();
		out.append('<').append(tag);
		if (body.getNamespace() != null)
			out.append(" xmlns:n0=\"").append(escape(body.getNamespace())).append('"');
		out.append('>');
		writeChildren(out, body);
		out.append("</").append(tag).append("></v:Body></v:Envelope>");
		return out.toString();
	}

	private void writeChildren(StringBuilder out, SoapObject so) {
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < so.getPropertyCount(); i++) {
			so.getPropertyInfo(i, info);
			writeElement(out, info.name, info.value);
		}
	}

	/** null is left out; a List gives one element per item. */
	private void writeElement(StringBuilder out, String name, Object value) {
		if (value == null)
			return;
		if (value instanceof List) {
			for (Object item : (List<?>) value)
				writeElement(out, name, item);
			return;
		}
		// No xsi:type attribute is written on any element, unlike ksoap2, whose envelope types
		// each value unless implicitTypes is set, so a service that needs those types may read
		// these requests differently.
		out.append('<').append(name).append('>');
		if (value instanceof SoapObject) {
			writeChildren(out, (SoapObject) value);
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum || value instanceof SoapPrimitive) {
			out.append(escape(value.toString()));
		} else if (value instanceof Date) {
			out.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format((Date) value));
		} else {
			writeBean(out, value);
		}
		out.append("</").append(name).append('>');
	}

	/** Children from the public getters (getX / isX → x), in name order. */
	private void writeBean(StringBuilder out, Object bean) {
		Map<String, Method> getters = new TreeMap<String, Method>();
		for (Method m : bean.getClass().getMethods()) {
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
					|| m.getDeclaringClass() == Object.class)
				continue;
			String n = m.getName();
			String prop = null;
			if (n.startsWith("get") && n.length() > 3)
				prop = n.substring(3);
			else if (n.startsWith("is") && n.length() > 2
					&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class))
				prop = n.substring(2);
			if (prop != null)
				getters.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m);
		}
		for (Map.Entry<String, Method> e : getters.entrySet()) {
			try {
				writeElement(out, e.getKey(), e.getValue().invoke(bean));
			} catch (IllegalAccessException ex) {
				throw new IllegalArgumentException(ex);
			} catch (InvocationTargetException ex) {
				throw new IllegalArgumentException(ex.getCause());
			}
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// Skip a Header, stop at Body.
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName()))
			skip(p);
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG)
			throw new IOException("SOAP Body is empty");
		// A Fault reply throws here, unlike ksoap2, which parses it into a SoapFault and stores it
		// in bodyIn without throwing.
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName()))
			throw new IOException("SOAP Fault: " + readValue(p));
		String ns = p.getNamespace();
		String name = p.getName();
		Object value = readValue(p);
		// The first Body child is always a SoapObject, even when it has no children.
		bodyIn = value instanceof SoapObject ? value : new SoapObject(ns, name);
	}

	/** At a start tag: children give a SoapObject, a leaf a SoapPrimitive, xsi:nil="true" null. */
	private Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
		String nil = p.getAttributeValue(XSI, "nil");
		String ns = p.getNamespace();
		String name = p.getName();
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (so == null)
					so = new SoapObject(ns, name);
				String child = p.getName();
				so.addProperty(child, readValue(p));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		if ("true".equals(nil) || "1".equals(nil))
			return null;
		if (so != null)
			return so;
		return new SoapPrimitive(ns, name, text.toString());
	}

	private void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
			else if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document", p, null);
		}
	}
}
