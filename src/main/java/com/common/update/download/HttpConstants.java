/*
 * Shared HTTP settings; DownloadTask uses the 15,000 ms connect and read timeouts.
 */
package com.common.update.download;

public class HttpConstants {
    public static final int CONNECTION_TIME_OUT = 15000;
    public static final int READ_TIME_OUT = 15000;
    public static final int RETRY_TIMES = 3;
    public static final String ENCODING = "utf-8";
}
