/*
 * Small HTTP helpers that fetch a URL or post a form and produce the body as a string. fetchString
 * blocks the caller. The Async variants wrap similar work in a Runnable passed to
 * ThreadUtils.executeTask and report through Callback.onResult. Failures yield null instead of
 * throwing; these include a non-200 status and any exception, which is logged. The
 * HttpURLConnection-based methods add a Referer header built from CgiPrefix.getUrl() and the app
 * version name, and postNameValueAsync uses DefaultHttpClient without one.
 */
package com.common.http;

import com.common.log.DLog;
import com.common.thread.ThreadUtils;
import com.common.utils.AndroidUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final String LOG_TAG = "HttpUtils";

	/**
	 * Called from inside the Runnable, so on whatever thread ThreadUtils.executeTask runs it, with
	 * null when the request did not succeed.
	 */
	public interface Callback {
		public void onResult(String result);
	}

	public static String fetchString(String address) {
		String result = null;
		// An empty address returns null without opening a connection.
		if (Utils.isEmpty(address)) {
			return result;
		}

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		ByteArrayOutputStream output = null;

		try {
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set here; the read timeout stays at the connection's
			// default.
			connection.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT);
			// Referer is the CgiPrefix URL, then "/", the version name and "/2".
			connection.setRequestProperty("Referer", CgiPrefix.getUrl() + "/" + AndroidUtils.getVersionName() + "/2");
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();

				output = new ByteArrayOutputStream();
				byte[] tmp = new byte[1024];
				int l;
				while ((l = inputStream.read(tmp)) != -1) {
					output.write(tmp, 0, l);
				}
				// The body is decoded as UTF-8 whatever charset the response declares. Returning
				// inside try still runs the finally block, which closes the streams and
				// disconnects.
				return output.toString("UTF-8");
			}
		} catch (MalformedURLException ex) {
			DLog.e(LOG_TAG, ex);
		} catch (IOException ex) {
			DLog.e(LOG_TAG, ex);
		} finally {
			try {
				if (output != null)
					output.close();
				if (inputStream != null)
					inputStream.close();
				if (connection != null)
					connection.disconnect();
			} catch (IOException e) {
				DLog.e(LOG_TAG, e);
			}
		}
		// Reached for a non-200 status or after a logged exception.
		return null;
	}

	public static void fetchStringAsync(final String requestUrl, final Callback callback) {
		// With an empty URL nothing is queued and the callback is never called, so callers waiting
		// on onResult get no answer.
		if (Utils.isEmpty(requestUrl)) {
			return;
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				ByteArrayOutputStream output = null;
				String strResult = null;
				try {
					URL url = new URL(requestUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT);
					// Read timeout is fixed at 60 seconds, independent of HttpConfig.
					connection.setReadTimeout(60 * 1000);
					connection.setRequestProperty("Referer", CgiPrefix.getUrl() + "/" + AndroidUtils.getVersionName() + "/2");
					connection.connect();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						inputStream = connection.getInputStream();
						output = new ByteArrayOutputStream();
						byte[] tmp = new byte[1024];
						int l;
						while ((l = inputStream.read(tmp)) != -1) {
							output.write(tmp, 0, l);
						}
						strResult = output.toString("UTF-8");
					}
				} catch (MalformedURLException ex) {
					DLog.e(LOG_TAG, ex);
				} catch (Exception ex) {
					DLog.e(LOG_TAG, ex);
				} finally {
					try {
						if (output != null)
							output.close();
						if (inputStream != null)
							inputStream.close();
						if (connection != null)
							connection.disconnect();
					} catch (IOException e) {
						DLog.e(LOG_TAG, e);
					}
					// Sits in finally, so it runs after cleanup on every outcome, with strResult
					// non-null only when the status was 200 and the body was fully read.
					if (callback != null)
						callback.onResult(strResult);
				}
			}
		};

		ThreadUtils.executeTask(r);
	}

	/**
	 * 以表单方式提交内容
	 *
	 */
	public static void postFormAsync(final String requestUrl, final HashMap<String, String> map, final Callback callback) {
		if (Utils.isEmpty(requestUrl)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				DataOutputStream outputStream = null;
				ByteArrayOutputStream output = null;
				String strResult = null;
				try {
					URL url = new URL(requestUrl);
					connection = (HttpURLConnection) url.openConnection();

					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT); // 设置通信时限
					connection.setRequestProperty("Referer", CgiPrefix.getUrl() + "/" + AndroidUtils.getVersionName() + "/2");
					connection.connect();

					// With a null or empty map no request body is written.
					if (!Utils.isEmpty(map)) {
						StringBuffer params = new StringBuffer();
						for (String name : map.keySet()) {
							// Pairs are joined with '&' in HashMap iteration order, which is not
							// fixed; for example, {a:"1", b:null} becomes "a=1&b=" or "b=&a=1".
							if (params.length() != 0) {
								params.append('&');
							}
							String value = map.get(name);
							if (value == null) {
								value = "";
							}
							// URLEncoder with UTF-8 percent-encodes non-ASCII bytes and turns
							// spaces into '+'.
							params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
						}

						outputStream = new DataOutputStream(connection.getOutputStream());

						// 写入提交内容
						outputStream.write(params.toString().getBytes("UTF-8"));

						// 释放提交流，提交内容！
						outputStream.flush();
						outputStream.close();
					}

					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						inputStream = connection.getInputStream();

						output = new ByteArrayOutputStream();
						byte[] tmp = new byte[1024];
						int l;
						while ((l = inputStream.read(tmp)) != -1) {
							output.write(tmp, 0, l);
						}
						// toString() without a charset uses the platform default, unlike the UTF-8
						// decoding in fetchString and fetchStringAsync.
						strResult = output.toString();
					}
				} catch (MalformedURLException ex) {
					DLog.e(LOG_TAG, ex);
				} catch (IOException ex) {
					DLog.e(LOG_TAG, ex);
				} finally {
					try {
						if (outputStream != null)
							outputStream.close();
						if (output != null)
							output.close();
						if (inputStream != null)
							inputStream.close();
						if (connection != null)
							connection.disconnect();
					} catch (IOException e) {
						DLog.e(LOG_TAG, e);
					}
					if (callback != null)
						callback.onResult(strResult);
				}
			}
		};

		ThreadUtils.executeTask(r);
	}

	/**
	 * 发起POST请求并回调响应内容；name-value参数列表以UTF-8表单随请求提交
	 * 
	 */
	public static void postNameValueAsync(final String requestUrl, final HashMap<String, String> map, final Callback callback) {
		if (Utils.isEmpty(requestUrl)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				String strResult = null;
				DefaultHttpClient httpclient = null;
				try {
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					// map is not checked for null here. A null map throws inside the try and is
					// caught by the Exception handler, and the callback then receives null.
					for (String name : map.keySet()) {
						NameValuePair pair = new BasicNameValuePair(name, map.get(name));
						parameters.add(pair);
					}

					HttpPost httpPost = new HttpPost(requestUrl);
					// Sends the pairs as a UTF-8 application/x-www-form-urlencoded body.
					httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
					httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpPost);

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// EntityUtils uses the charset from the response Content-Type if present,
						// and UTF-8 otherwise.
						strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (UnsupportedEncodingException ex) {
					DLog.e(LOG_TAG, ex);
				} catch (ClientProtocolException ex) {
					DLog.e(LOG_TAG, ex);
				} catch (IOException ex) {
					DLog.e(LOG_TAG, ex);
				} catch (Exception ex) {
					DLog.e(LOG_TAG, ex);
				} finally {
					// A new client is created per call, so its connection manager is shut down
					// here to release its connections.
					if (httpclient != null)
						httpclient.getConnectionManager().shutdown();
					if (callback != null)
						callback.onResult(strResult);
				}
			}
		};

		ThreadUtils.executeTask(r);
	}
}
