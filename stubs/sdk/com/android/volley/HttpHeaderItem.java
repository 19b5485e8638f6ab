// Stand-in: the header name/value pair of the app's modified Volley (not in published Volley 1.2.1).
package com.android.volley;

public class HttpHeaderItem {

	private final String name;
	private final String value;

	public HttpHeaderItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
