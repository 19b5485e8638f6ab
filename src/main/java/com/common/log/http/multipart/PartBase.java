/*
 * Stores the field name once, so subclasses only supply the body.
 */
package com.common.log.http.multipart;

/**
 * 带字段名的part
 */
public abstract class PartBase extends Part {

	private final String name;

	public PartBase(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
