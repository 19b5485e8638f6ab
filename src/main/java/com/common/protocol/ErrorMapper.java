/*
 * Static mapping from a Volley error to an error code and from a code to its description; both
 * directions delegate to ErrorCode.
 */
package com.common.protocol;

import com.android.volley.VolleyError;

/**
 * 网络错误到错误码、错误码到描述的映射
 */
public class ErrorMapper {

	/**
	 * Volley错误转换为错误码
	 */
	public static int mapVolleyError(VolleyError error) {
		return ErrorCode.getErrorCode(error);
	}

	/**
	 * 错误码对应的描述
	 */
	public static String getMessage(int code) {
		return ErrorCode.getErrorDescription(code);
	}
}
