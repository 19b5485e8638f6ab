package com.common.http;

/**
 * Request header values used by the upload code; the user agent is HttpConfig's.
 */
public class HttpHelper {

    public static String userAgent = HttpConfig.USER_AGENT;
}
