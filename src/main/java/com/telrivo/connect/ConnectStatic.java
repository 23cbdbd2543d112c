/*
 * Holds two public string constants shared as names across the connect package.
 */
package com.telrivo.connect;

public class ConnectStatic {
	public static final String REQUESTINFONAME = "RequestInfo";
	public static final String SharedPreferencesName = "Connect.SP";
}
