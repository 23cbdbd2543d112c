/*
 * Describes one configured endpoint: a URL key, an address path and, for web-service entries, a
 * namespace and method name, tagged with a request type constant. The two-argument constructor
 * marks an HttpClient entry. The four-argument one marks a web-service entry. The five-argument
 * one takes the type as given. The no-argument constructor leaves the type at REQUEST_UNKNOW,
 * since an int field defaults to zero. setDoAuth returns this, so it can be chained after a
 * constructor.
 */
package com.telrivo.connect.request;

public class RequestAddress {
	public static final int REQUEST_UNKNOW = 0;
	public static final int REQUEST_WEBSERVICE = 100;
	public static final int REQUEST_HTTPCLIENT = 102;
	public static final int REQUEST_STREAM = 104;
	public int type;// 请求类型
	public String address;// 地址
	public String URLKey;// URL的键
	public String namespace;// 如果是WEBSERVICE需要定义一个命名空间
	public String requestName;// 如果是WEBSERVICE需要定义一个方法名
	public boolean doAuth;
	public RequestAddress() {
	}

	public RequestAddress(String defaultKey, String address) {
		this.URLKey = defaultKey;
		this.address = address;
		type = REQUEST_HTTPCLIENT;
	}

	/**
	 * Takes the request name before the namespace, the reverse of the field order.
	 */
	public RequestAddress(String defaultKey, String address, String requestName, String namespace) {
		this.URLKey = defaultKey;
		this.address = address;
		this.namespace = namespace;
		this.requestName = requestName;
		type = REQUEST_WEBSERVICE;
	}

	/**
	 * The type is stored unchecked, so any int is accepted, not only the constants above.
	 */
	public RequestAddress(int type, String defaultKey, String address, String requestName, String namespace) {
		this.type = type;
		this.URLKey = defaultKey;
		this.address = address;
		this.namespace = namespace;
		this.requestName = requestName;
	}

	public String getURLKey() {
		return URLKey;
	}

	public String getAddress() {
		return address;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getRequestName() {
		return requestName;
	}

	public boolean isDoAuth() {
		return doAuth;
	}

	public void setURLKey(String uRLKey) {
		URLKey = uRLKey;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	/**
	 * Returns this so the call can be chained, unlike the other setters.
	 */
	public RequestAddress setDoAuth(boolean doAuth) {
		this.doAuth = doAuth;
		return this;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
