package com.common.model.base;

/***
 * 多页面Mode基类
 *
 */
public abstract class MultiPageModel extends BaseModel {

	/** 加载下一页数据 */
	public abstract void loadNextPage();
}
