/*
 * Wraps one content string as a request Property, returning the key content and the current value,
 * possibly null, in single-element arrays at the same index.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Content implements Property {

	private String content;

	public Content() {

	}

	public Content(String content) {
		setContent(content);
	}

	@Override
	public String[] getKey() {
		return new String[] { "content" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { content };
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
