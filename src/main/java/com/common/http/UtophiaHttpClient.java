/*
 * Routes all GET and POST calls through one lazily created AsyncHttpClient shared by the whole
 * process.
 */
package com.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UtophiaHttpClient {
	private static AsyncHttpClient client = null;
	/**
	 * Synchronized so that concurrent first calls create only one client.
	 */
	private static synchronized AsyncHttpClient getClientInstance(){
		if(client == null){
			client = new AsyncHttpClient();
		}
		return client;
	}
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	    getClientInstance().get(url, params, responseHandler);
	}
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	     getClientInstance().post(url, params, responseHandler);
	}
	/**
	 * moduleId is ignored; the request is sent with null params.
	 */
	public static void get(int moduleId,String url, AsyncHttpResponseHandler responseHandler) {
	    get(url, null, responseHandler);
	}
	public static void post(int moduleId,String url, AsyncHttpResponseHandler responseHandler){
		post(url, null, responseHandler);
	}
}
