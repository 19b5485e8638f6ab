/*
 * Wraps the one-argument URLDecoder and URLEncoder calls and returns the input unchanged when
 * either call throws.
 */
package com.allevo.qiyu.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class ParseUtils {

	public static String urlDecode(String url) {
		
		try {
			url = URLDecoder.decode(url);
		} catch (Exception e) {
		}
		
		return url;
	}

	public static String urlEncode(String url) {
		try {
			url = URLEncoder.encode(url);
		} catch (Exception e) {
		}
		return url;

	}
	

}
