/*
 * Holds request URL constants. One is a format string that takes an access token and an openid;
 * the others are client login, logout and test paths appended to getBaseURL's value once, when the
 * class initializes.
 */
package com.common.utils;

/**
 * HTTP 接口地址请求配置类
 */
public class CGIConstants {

	public static String getBaseURL() {
		
		return "http://";
	}
	
	// 微信用户信息接口
	public static final String DEFUALT_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
	
	// 用户微信登陆
	public static final String WX_USER_LOGIN = getBaseURL() + "/client/login/wxlogin?";
	
	// 用户微信注销
	public static final String WX_USER_LOGOUT = getBaseURL() + "/client/login/wxlogout?";

	// 用户QQ登陆
	public static final String QQ_USER_LOGIN = getBaseURL() + "/client/login/qqlogin?";

	// 用户QQ注销
	public static final String QQ_USER_LOGINOUT = getBaseURL() + "/client/login/qqlogout?";

	// 测试接口地址
	public static final String TEST_URL = getBaseURL() + "/client/test/interface";
	
}
