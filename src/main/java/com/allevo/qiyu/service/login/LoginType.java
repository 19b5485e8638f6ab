/*
 * String codes for login types, stored and sent as loginType.
 */
package com.allevo.qiyu.service.login;

public class LoginType {
	public static final String NORMAL = "0";
	public static final String SINA = "1";
	public static final String WX = "2";
	public static final String QQ = "3";
	
}
