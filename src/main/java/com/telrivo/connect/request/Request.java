/*
 * Collects ordered properties and turns them into one of three requests: an HTTP GET URL with a
 * query string, an HTTP POST with a UTF-8 form body, or a ksoap2 SoapObject. Each path reads the
 * same property list. Each path throws IllegalArgumentException for any property whose key or
 * value array is null or whose lengths differ. A separate rest property supplies path segments
 * appended after URL, address and request name. Each segment is URL-encoded, with plus signs
 * turned into %20. The httpType field, not type, selects POST; every other value gives GET.
 */
package com.telrivo.connect.request;

import android.util.Log;

import com.telrivo.connect.interfaces.HttpClientRequest;
import com.telrivo.connect.interfaces.SoapRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

/**
 * 请求参数
 */
public abstract class Request implements HttpClientRequest, SoapRequest {
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getName();
	private String namespace; // 命名空间
	private String requestName; // 方法名
	/**
	 * The order of addition is the order in which parameters appear in the query, the form body
	 * and the SOAP object.
	 */
	private List<Property> propertys = new ArrayList<Property>();
	private int type = HttpClientRequest.GET;
	private String URL, address;
	private boolean debug; // 是否是测试模式
	private String requestKey = null;
	/**
	 * Takes type's initial GET once at construction; setType later does not change it, and only
	 * this field decides POST.
	 */
	private int httpType = type;
	private boolean doAuth = false;
	/**
	 * Only its values are used, as extra path segments; its keys are ignored.
	 */
	private Property restProperty;

	public Request() {
	}

	/**
	 * Adds each given property in argument order.
	 */
	public Request(Property... propertys) {
		for (Property p : propertys)
			addProperty(p);
	}

	public void addProperty(Property property) {
		propertys.add(property);
	}

	/**
	 * Removes the first equal entry; DefaultProperty does not override equals, so matching is by
	 * identity.
	 */
	public void removeProperty(Property property) {
		propertys.remove(property);
	}

	public int PropertysCount() {
		return propertys.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
	 */
	public Property getProperty(int index) {
		return propertys.get(index);
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	@Override
	public String getURL() {
		return URL;
	}

	@Override
	public void setURL(String uRL) {
		URL = uRL;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public HttpUriRequest getHttpRequest() {
		Log.v(TAG, "on Load URL=" + URL + " ,address=" + address + "/" + requestName);
		// POST carries the properties in the body, so its URL repeats getUrlRequest's path
		// building without the query string.
		if (httpType == HttpClientRequest.POST) {
			// Concatenating with an empty string turns a null URL into the text null instead of
			// throwing.
			StringBuilder builder = new StringBuilder(URL + "");
			if (address != null && !"".equals(address))
				builder.append("/" + address);
			if (requestName != null && !"".equals(requestName))
				builder.append("/" + requestName);
			if (restProperty != null) {
				Object[] values = restProperty.getValues();
				if (values != null)
					for (int i = 0; i < values.length; i++) {
						Object valueObj = values[i];
						// Example: the value a b becomes a+b from URLEncoder and then a%20b,
						// because + does not mean space in a path.
						builder.append("/" + encode(valueObj == null ? "" : valueObj.toString()).replace("+", "%20"));
					}
			}
			HttpPost post = new HttpPost(builder.toString());

			// If encoding fails, the trace is printed and the POST is returned without a body.
			try {
				post.setEntity(getHttpEntity());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return post;
		}

		// Any httpType other than POST, including unknown values, gives a GET.
		return new HttpGet(getUrlRequest());
	}

	@Override
	public String getUrlRequest() {
		StringBuilder builder = new StringBuilder(URL + "");
		// A null or empty address or request name is skipped, so no empty segment or double slash
		// appears.
		if (address != null && !"".equals(address))
			builder.append("/" + address);
		if (requestName != null && !"".equals(requestName))
			builder.append("/" + requestName);
		if (restProperty != null) {
			Object[] values = restProperty.getValues();

			if (values != null)
				for (int i = 0; i < values.length; i++) {
					Object valueObj = values[i];
					String value = valueObj == null ? "" : valueObj.toString();
					builder.append("/" + encode(value).replace("+", "%20"));

				}
		}

		// Example: properties a=1 and (b,c)=(2,3) give ?a=1&b=2&c=3. Values are URL-encoded as
		// UTF-8; keys are not.
		if (propertys != null && propertys.size() != 0)
			builder.append("?");
		int size = propertys.size();
		for (int i = 0; i < size; i++) {// 遍历属性ID
			Property property = propertys.get(i);
			String[] key = property.getKey();
			Object[] values = property.getValues();
			// The whole property is rejected before any of its pairs is written.
			if (key == null || values == null || key.length != values.length)
				throw new IllegalArgumentException("the \"" + property + "\"is inappropriate");
			for (int j = 0; j < key.length; j++) {
				Object valueObj = values[j];
				String value = valueObj == null ? "" : valueObj.toString();
				builder.append(key[j] + "=" + encode(value));

				// Separates pairs inside one property; the check below separates properties, so no
				// trailing & follows the last pair.
				if (j != key.length - 1) {
					builder.append("&");// 下一个参数
				}

			}
			if (i != size - 1) {
				builder.append("&");// 下一个属性
			}
		}

		// Removes every space, tab, CR and LF left in the URL; encoded values contain none, so
		// q=a b is sent as q=a+b.
		return builder.toString().replaceAll("\n|\t|\r| ", "");

	}

	/**
	 * Java guarantees UTF-8 support, so the checked exception is rethrown unchecked instead of
	 * being declared.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public HttpEntity getHttpEntity() throws UnsupportedEncodingException {
		// Unlike the GET path, names and values are both encoded by UrlEncodedFormEntity, and the
		// rest property is not used.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Property property : propertys) {
			String[] key = property.getKey();
			Object[] values = property.getValues();
			if (key == null || values == null || key.length != values.length)
				throw new IllegalArgumentException("the \"" + property + "\"is inappropriate");
			for (int j = 0; j < key.length; j++) {
				Object valueObj = values[j];
				String value = valueObj == null ? "" : valueObj.toString();
				params.add(new BasicNameValuePair(key[j], value));
			}
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	public SoapObject getSoapRequest() {
		// Uses namespace and requestName as set; values are added as raw objects, without the
		// null-to-empty conversion the HTTP paths apply.
		SoapObject soap = new SoapObject(namespace, requestName);
		for (Property property : propertys) {
			String[] key = property.getKey();
			Object[] values = property.getValues();
			if (key == null || values == null || key.length != values.length)
				throw new IllegalArgumentException("the \"" + property + "\"is inappropriate");
			for (int i = 0; i < key.length; i++)
				soap.addProperty(key[i], values[i]);
		}
		return soap;
	}

	@Override
	public void setNameSpace(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String getRequestName() {
		return requestName;
	}

	@Override
	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	@Override
	public boolean isDebug() {
		return debug;
	}

	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public void setHttpType(int httpType) {
		// Only HttpClientRequest.POST changes behavior; the value is read each time getHttpRequest
		// runs.
		this.httpType = httpType;
	}

	@Override
	public boolean doAuth() {
		return doAuth;
	}

	@Override
	public void setDoAuth(boolean doAuth) {
		this.doAuth = doAuth;
	}

	/**
	 * Accessors for the rest property that supplies path segments.
	 */
	public Property getResetProperty() {
		return restProperty;
	}

	public void setResetProperty(Property resetProperty) {
		this.restProperty = resetProperty;
	}

}
