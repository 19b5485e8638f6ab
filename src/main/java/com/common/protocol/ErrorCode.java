/*
 * Holds the integer status codes for protocol results and maps errors to those codes and to
 * display text; each code other than SUCCESS is negative, so callers can tell success from failure
 * by sign.
 */
package com.common.protocol;

import com.android.volley.VolleyError;

public class ErrorCode {

	/** 成功 */
	public final static int SUCCESS = 0;
	/** 请求取消 */
	public final static int CANCEL = -2;
	/** 需要重新登录 */
	public final static int NEED_LOGIN = -3;
	/** 客户端解析错误 */
	public final static int PARSE_ERROR = -4;
	/** 网络错误 */
	public final static int NET_WORK_ERROR = -5;
	/** HTTP响应体为空 */
	public final static int RESPONSE_BODY_EMPTY = -6;
	/** 会话过期或失效 */
	public final static int SESSION_INVALID = -1000;

	/**
	 * 获取错误id，目前统一视为网络错误
	 * 
	 * @param error
	 * @return
	 */
	public static int getErrorCode(VolleyError error) {
		// The error is not inspected, so timeouts, server errors and others all yield -5.
		return NET_WORK_ERROR;
	}

	/**
	 * 根据错误获取错误描述
	 * 
	 * @param errorCode
	 * @return
	 */
	public static String getErrorDescription(int errorCode) {

		// Every code except PARSE_ERROR, including SUCCESS, returns this empty string.
		String ret = "";
		switch (errorCode) {
		// 客户端解析错误
		case PARSE_ERROR:
			ret = "数据解析问题";
			break;
		}
		return ret;
	}
}
