/*
 * Holds three integer error code constants and no other members.
 */
package com.telrivo.yunspace.domain;

public class ErrorCode {
	public static final int UNKNOWUSER = 20000;//未知用户
	public static final int ERRORPASSWORD = 20002;//密码错误
	public static final int ERRORPROPERTY = 30000;//业务错误、属性不全
}
