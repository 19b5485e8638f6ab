package com.common.protocol;

import com.android.volley.HttpHeaderItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 协议处理完成接口
 * 
 */
public interface IProtocolListener extends ProtocolListener {
	/**
	 * 协议请求完成
	 * 
	 * @param taskId
	 *            任务id
	 * @param ret
	 *            状态字
	 * @param headers
	 *            额外返回的头文件数据
	 * @param data
	 *            返回实体数据
	 */
	public void onProtocoRequestFinish(int taskId, int ret,
			ArrayList<HttpHeaderItem> headers, BaseResponseData data);
}
