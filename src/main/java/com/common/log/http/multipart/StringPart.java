/*
 * Text form field sent as text/plain in UTF-8; a null value is sent as an empty string, and each
 * call makes a new StringBody.
 */
package com.common.log.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 文本part（UTF-8）
 */
public class StringPart extends PartBase {

	private final String value;

	public StringPart(String name, String value) {
		super(name);
		this.value = value;
	}

	@Override
	public ContentBody getBody() {
		return new StringBody(value == null ? "" : value, ContentType.create("text/plain", "UTF-8"));
	}
}
