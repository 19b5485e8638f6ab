/*
 * Builds a multipart/form-data entity from the parts in array order and wraps it, so this entity
 * hands content, type and length over to the built one.
 */
package com.common.log.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart/form-data请求体，由httpmime生成
 */
public class MultipartEntity extends HttpEntityWrapper {

	public MultipartEntity(Part[] parts) {
		super(build(parts));
	}

	private static HttpEntity build(Part[] parts) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Part part : parts) {
			builder.addPart(part.getName(), part.getBody());
		}
		return builder.build();
	}
}
