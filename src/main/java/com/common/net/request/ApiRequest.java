/*
 * Describes one API call before it is sent: a name, the class a reply should become, a mode
 * constant and a parameter map, plus an optional listener.
 */
package com.common.net.request;

import com.common.protocol.ProtocolListener;

import java.util.HashMap;

public class ApiRequest {

	private final HashMap<String, String> params = new HashMap<String, String>();
	private final String name;
	private final Class<?> responseClass;
	private final int mode;
	private CgiRequest request;
	private ProtocolListener listener;
	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_ALT = 2;

	/**
	 * The two-argument form fixes mode to TYPE_DEFAULT; both constructors are package-private, so
	 * requests are built from within this package.
	 */
	ApiRequest(String name, Class<?> responseClass) {
		this.name = name;
		this.responseClass = responseClass;
		this.mode = TYPE_DEFAULT;
	}

	/**
	 * A repeated key replaces the earlier value.
	 */
	public void putParam(String key, String value) {
		params.put(key, value);
	}


	public CgiResponse getResponse(String str) {
		return null;
	}

	ApiRequest(int mode, String name, Class<?> responseClass) {
		this.name = name;
		this.responseClass = responseClass;
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live map, so changes made by callers show up in this request.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	public Class<?> getResponseClass() {
		return responseClass;
	}

	public ProtocolListener getListener() {
		return listener;
	}

	public void setListener(ProtocolListener listener) {
		this.listener = listener;
	}

}
