/*
 * Holds one reply as decoded body text and its header list, in the order CgiRequest read them; the
 * setters replace either value.
 */
package com.common.net.request;

import com.android.volley.HttpHeaderItem;

import java.util.ArrayList;

public class CgiResponse {

	private String body;
	private ArrayList<HttpHeaderItem> headers;

	public CgiResponse(String resoponseBody, ArrayList<HttpHeaderItem> headers) {
		this.body = resoponseBody;
		this.headers = headers;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList<HttpHeaderItem> getHeaders() {
		return headers;
	}

	public void setHeaders(ArrayList<HttpHeaderItem> headers) {
		this.headers = headers;
	}

}
