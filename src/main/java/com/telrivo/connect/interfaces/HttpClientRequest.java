/*
 * Extends the base request with what HttpClient needs: building a GET or POST request, its URL and
 * form entity, choosing between GET and POST, and an authentication flag with a username/password
 * pair.
 */
package com.telrivo.connect.interfaces;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpClientRequest extends BaseRequest {
	/**
	 * Values for setHttpType; Request builds a GET for any value other than POST.
	 */
	public static final int GET = 0;
	public static final int POST = 1;

	/** 得到一个HttpUriRequest 用于 httpClient访问 */
	HttpUriRequest getHttpRequest();

	String getUrlRequest();

	HttpEntity getHttpEntity() throws UnsupportedEncodingException;

	void setHttpType(int httpType);

	boolean doAuth();

	void setDoAuth(boolean doAuth);

	String[] getAuthUsernamePassword();
}
