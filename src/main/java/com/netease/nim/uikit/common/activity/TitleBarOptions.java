package com.netease.nim.uikit.common.activity;

/**
 * 标题栏参数类
 *
 */
public class TitleBarOptions {

	/**
	 * All fields start at zero ids and a null title.
	 */
	public int titleId; // title文字id

	public String titleString; // title文字

	public int logoId; // logo图片
}
