package com.common.model.base;

/**
 * 带预加载的基类
 */
public class BasePreReadModel {
	/** 上次使用时间 */
	public long mLastUsedTime = System.currentTimeMillis();
	/** Model管理中的KEY */
	public String mModelKey = "";
	/** 是否是强引用，子类可自行决定是否是强引用 */
	public boolean mIsStrongReference = false;
	
	/** 构造函数 */
	public BasePreReadModel() {
		
	}
	
	/** 预读入口 */
	public void doRreRead() {
		
	}
}
