/*
 * Holds the HTTP timeouts in milliseconds and the User-Agent string as process-wide static state.
 * CONNECT_TIMEOUTS and READ_TIMEOUTS are mutable three-entry arrays seeded from the constants. The
 * setters overwrite an entry only when its new value falls in range, leaving the other entries
 * unchanged.
 */
package com.common.http;

import android.os.Build;

import com.common.appconfig.AppConfig;
import com.common.utils.MobileUtil;

/**
 * 存储关键参数
 */
public class HttpConfig {

	public static final int CONNECT_TIMEOUT = 3000;
	public static final int READ_TIMEOUT = 3000;
	public static final int LONG_CONNECT_TIMEOUT = 6000;
	public static final int LONG_READ_TIMEOUT = 6000;
	public static final int UPLOAD_TIMEOUT = 6000;
	public static final int MAX_TIMEOUT = 9000;
	
	// 默认超时时间包括正常超时，推荐超时，极限超时
	public static final int[] CONNECT_TIMEOUTS = new int[]{CONNECT_TIMEOUT,CONNECT_TIMEOUT,LONG_CONNECT_TIMEOUT}; 
	/**
	 * Read timeouts start at 6000, 6000, 9000; indexes 0, 1, 2 match the setter's three parameters
	 * in order.
	 */
	public static final int[] READ_TIMEOUTS = new int[]{LONG_READ_TIMEOUT,LONG_READ_TIMEOUT,MAX_TIMEOUT};
	
	
	private static String DEFAULT_USER_AGENT = "utophia/" + MobileUtil.getVersionName() + "  Dalvik (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
	/**
	 * Read from AppConfig key "httpUserAgent", falling back to a string built from the app version
	 * name, the Android release and the device model.
	 */
	public static String USER_AGENT = AppConfig.getConfig("httpUserAgent", DEFAULT_USER_AGENT);
	
	public static void setConnectTimeouts(int connectTimeout,int connectTimeoutMax,int connectTimeoutLarge) {
		// Accepted only when strictly between 1000 and 50000: passing 1000 leaves
		// CONNECT_TIMEOUTS[0] at its old value.
		if(connectTimeout>1000&&connectTimeout<50000)
			CONNECT_TIMEOUTS[0] = connectTimeout;
		if(connectTimeoutMax>1000&&connectTimeoutMax<50000)
			CONNECT_TIMEOUTS[1] = connectTimeoutMax;
		if(connectTimeoutLarge>1000&&connectTimeoutLarge<50000)
			CONNECT_TIMEOUTS[2] = connectTimeoutLarge;
	}
	public static void setReadTimeouts(int readTimeout,int readTimeoutMax,int readTimeoutLarge) {
		// Unlike connect timeouts, zero is accepted here; the range is 0 to 49999.
		if(readTimeout>=0&&readTimeout<50000)
			READ_TIMEOUTS[0] = readTimeout;
		if(readTimeoutMax>=0&&readTimeoutMax<50000)
			READ_TIMEOUTS[1] = readTimeoutMax;
		if(readTimeoutLarge>=0&&readTimeoutLarge<50000)
			READ_TIMEOUTS[2] = readTimeoutLarge;
	}
	
}
