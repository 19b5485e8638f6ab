/*
 * Wraps one Volley request whose reply is kept as raw text plus its headers. The constructor turns
 * on caching and, for GET and DELETE, folds the parameters into the URL that getUrl then reports.
 * Volley builds a CgiResponse in parseNetworkResponse, then calls deliverResponse or deliverError,
 * which pass requestId to the callback and then drop it.
 */
package com.common.net.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.HttpHeaderItem;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.utils.AndroidUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CgiRequest extends Request {

	public interface ResponseCallback {
		void onSuccess(int requestId, CgiResponse result);

		void onError(int requestId, VolleyError error);
	}

	private ResponseCallback listener;
	private int requestId;
	private HashMap<String, String> params;
	private Map<String, String> headers = new HashMap<String, String>();
	/** URL with the GET/DELETE params appended; Volley 1.2.1 has no setRedirectUrl of its own. */
	private String redirectUrl;

	private void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	@Override
	public String getUrl() {
		return redirectUrl != null ? redirectUrl : super.getUrl();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(Object response) {
		// Volley passes the CgiResponse built in parseNetworkResponse; onFinish then nulls the
		// listener, so any later delivery for this request reaches no callback.
		notifySuccess((CgiResponse) response);
		onFinish();

	}

	public CgiRequest(int requestId, int method, String url,
			HashMap<String, String> params, ResponseCallback listener) {
		// No Volley error listener is given; errors reach the callback through the deliverError
		// override instead.
		super(method, url, null);

		Log.d("a", "post,utl=" + url);
		this.listener = listener;
		this.params = params;
		this.requestId = requestId;
		setShouldCache(true);
		// Must run after params is assigned, since it encodes that map; redirectUrl is still null
		// here, so getUrl returns the URL passed to super.
		appendParamsToUrl();
	}

	private void appendParamsToUrl() {
		if (getMethod() == Method.GET) {
			if (!Utils.isEmpty(getUrl())) {
				// 连接服务器地址和参数
				String paramsStr = encodeParams(params, getParamsEncoding());
				String requestUrl = getUrl();
				if (!requestUrl.contains("?")) {
					requestUrl += "?";
					requestUrl += paramsStr;
				} else {
					if (requestUrl.endsWith("?")) {
						requestUrl += paramsStr;
					} else {
						requestUrl += "&";
						requestUrl += paramsStr;
					}
				}
				this.setRedirectUrl(requestUrl);
				Log.d("a", "------" + requestUrl);
			}
		} else if (getMethod() == Method.DELETE) {
			if (!Utils.isEmpty(getUrl())) {
				// 连接服务器地址和参数
				String paramsStr = encodeParams(params, getParamsEncoding());
				String requestUrl = getUrl();
				if (!requestUrl.contains("?")) {
					requestUrl += "?";
					requestUrl += paramsStr;
				} else {
					if (requestUrl.endsWith("?")) {
						requestUrl += paramsStr;
					} else {
						requestUrl += "&";
						requestUrl += paramsStr;
					}
				}
				Log.d("a", "------" + requestUrl);
				this.setRedirectUrl(requestUrl);
			}
		}
	}

	protected void onFinish() {
		listener = null;
	}

	protected void notifySuccess(CgiResponse result) {
		if (listener != null) {
			listener.onSuccess(requestId, result);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null) {
			listener.onError(requestId, error);
		}
		onFinish();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Response<CgiResponse> parseNetworkResponse(
			NetworkResponse response) {
		String parsed;
		try {
			// parseCharset reads the charset from Content-Type and falls back to Volley's default
			// when none is set.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// parseCacheHeaders supplies the cache entry used because caching is enabled in the
		// constructor.
		// Volley keeps repeated headers (e.g. several Set-Cookie) only in allHeaders.
		ArrayList<HttpHeaderItem> headerItems = new ArrayList<HttpHeaderItem>();
		// A null allHeaders yields an empty header list rather than an exception.
		for (Header header : response.allHeaders == null ? new ArrayList<Header>() : response.allHeaders) {
			headerItems.add(new HttpHeaderItem(header.getName(), header.getValue()));
		}
		return Response.success(new CgiResponse(parsed, headerItems),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	public void setCookie(String sessionid) {
		// Sets the raw value as the whole Cookie header, replacing any earlier one; like
		// setReferer, it must be called before Volley reads getHeaders.
		headers.put("Cookie", sessionid);
	}

	public void setReferer() {
		// The Referer is the CgiPrefix URL, then the app version name, then a literal /2.
		headers.put("Referer", CgiPrefix.getUrl() + "/"
				+ AndroidUtils.getVersionName() + "/2");
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public static String encodeParams(Map<String, String> params) {
		return encodeParams(params, "UTF-8");
	}

	public static String encodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Each pair is written as key=value& and the trailing & is removed; for example {a: "x
			// y", b: null} gives a=x+y&b=, in the map's iteration order.
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					if (entry.getValue() != null) {
						encodedParams.append(URLEncoder.encode(
								entry.getValue(), paramsEncoding));
					}
					encodedParams.append('&');
				}
				encodedParams.deleteCharAt(encodedParams.length() - 1);
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

}
