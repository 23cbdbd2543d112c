/*
 * Request subclass for this app: every instance takes its connection info from ConnectInfo and
 * supplies no username and password.
 */
package com.telrivo.yunspace.connection;

import com.telrivo.connect.interfaces.RequestInfo;
import com.telrivo.connect.request.Property;
import com.telrivo.connect.request.Request;
import com.telrivo.yunspace.setting.SettingStatic;

/**
 * 项目请求 
 */
public class ConnRequest extends Request {

	public ConnRequest() {
		super();
		// Debug mode follows the app setting; the name constructor gets it through this().
		this.setDebug(SettingStatic.DEBUG);
	}

	/**
	 * 构造函数，传入请求方法的名称
	 * 
	 * @param requestKey
	 *            : 请求的方法名称
	 */
	public ConnRequest(String requestKey) {
		this();
		setRequestKey(requestKey);
	}

	/**
	 * 构造函数，传入请求的属性参数
	 * 
	 * @param property
	 *            : 请求参数的属性对象
	 */
	public ConnRequest(Property... property) {
		// Calls the parent directly, so debug mode is not set from the app setting here.
		super(property);
	}

	@Override
	public String[] getAuthUsernamePassword() {
		return null;
	}

	@Override
	public RequestInfo getRequestInfo() {
		return ConnectInfo.getConnectInfo();
	}

}
