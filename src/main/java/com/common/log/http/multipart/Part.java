package com.common.log.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * multipart表单中的一部分
 */
public abstract class Part {

	/** 表单字段名 */
	public abstract String getName();

	/** 内容 */
	public abstract ContentBody getBody();
}
