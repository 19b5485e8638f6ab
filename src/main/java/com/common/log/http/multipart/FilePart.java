/*
 * Part that sends a file's contents under the given field name by wrapping it in httpmime's
 * FileBody.
 */
package com.common.log.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * 文件part
 */
public class FilePart extends PartBase {

	private final File file;

	public FilePart(String name, File file) {
		super(name);
		this.file = file;
	}

	@Override
	public ContentBody getBody() {
		return new FileBody(file);
	}
}
