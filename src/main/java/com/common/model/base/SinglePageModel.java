/*
 * Single-page model whose four-argument sendMessageToUI fills the BaseModel overload's remaining
 * arguments with fixed values.
 */
package com.common.model.base;

/***
 * 单页面Mode基类
 *
 */
public abstract class SinglePageModel extends BaseModel {

	/** 构造函数 */
	public SinglePageModel() {
		
	}
	
	protected void sendMessageToUI(BaseModel model, int errorCode, String message,
			boolean isEmpty) {
		sendMessageToUI(model, errorCode, message, isEmpty, true, false, 0);
	}
}
