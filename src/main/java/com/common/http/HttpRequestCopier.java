/*
 * Builds new request and response objects that carry copies of another message's headers, status
 * line and params. Each header is rebuilt as a BasicHeader, and the status line and protocol
 * version are rebuilt field by field. Params are set using the same object returned by getParams
 * on the source.
 */
package com.common.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpRequestCopier {

	public static Header copyHeader(Header h) {
		return new BasicHeader(h.getName(), h.getValue());
	}

	/**
	 * The new GET takes its URL from the argument, not from the source request; only headers and
	 * params come from the source.
	 */
	public static HttpGet cloneGetRequest(HttpUriRequest request, String url) {
	    HttpGet get = new HttpGet(url);

	    for (Header h : request.getAllHeaders()) {
	        get.addHeader(copyHeader(h));
	    }
	    get.setParams(request.getParams());

	    return get;
	}

	/**
	 * Keeps the source URI but replaces the body with the given entity.
	 */
	public static HttpPost clonePostRequest(HttpPost request, HttpEntity entity) {
	    HttpPost post = new HttpPost(request.getURI());

	    for (Header h : request.getAllHeaders()) {
	        post.addHeader(copyHeader(h));
	    }
	    post.setParams(request.getParams());
	    post.setEntity(entity);

	    return post;
	}

	public static StatusLine copyStatusLine(StatusLine s) {
	    return new BasicStatusLine(copyProtocolVersion(s.getProtocolVersion()),
	            s.getStatusCode(), s.getReasonPhrase());
	}

	public static ProtocolVersion copyProtocolVersion(ProtocolVersion p) {
	    return new ProtocolVersion(p.getProtocol(), p.getMajor(), p.getMinor());
	}

	public static HttpResponse copyResponse(HttpResponse response, byte[] data) {
	    HttpResponse ret = new BasicHttpResponse(copyStatusLine(response.getStatusLine()));
	    ret.setParams(response.getParams());
	    // With null data the copied response has no entity at all.
	    if (data != null) {
	        ret.setEntity(new ByteArrayEntity(data));
	    }

	    for (Header h : response.getAllHeaders()) {
	        ret.addHeader(copyHeader(h));
	    }
	    return ret;
	}
}
