/*
 * A lazy singleton that acts on commands from article web pages. Action 11 starts login. Action 12
 * parses JSON that names a URL, an HTTP method and an action key, then sends that request through
 * a new HtmlRequestModel. Each model is mapped to its action key in a synchronized map until the
 * shared listener removes it on completion. On success, keys 100001 and 100002 are forwarded as
 * JSON notifications for unsubscribe and subscribe results; other keys and failures produce
 * nothing.
 */
package com.common.utils;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.HtmlRequestModel;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.HtmlBaseResponseData;
import com.allevo.qiyu.ui.model.entity.HtmlSubscribeData;

public class ArticleDetailWebUtils {

	private static ArticleDetailWebUtils instance;
	private int typeValue;
	private String actionKey;
	private HtmlRequestModel mHtmlRequstModel;
	private final Map<BaseModel, String> mPendingActionKeys = Collections
			.synchronizedMap(new HashMap<BaseModel, String>());

	public static ArticleDetailWebUtils getInstance() {
		if (null == instance) {
			synchronized (ArticleDetailWebUtils.class) {
				if (null == instance) {
					instance = new ArticleDetailWebUtils();
				}
			}
		}
		return instance;
	}

	public void turnWeb(Context context, String data, int actionkey) {
		switch (actionkey) {

		// 登陆
		case 11:

			LoginManager.getInstance().doLogin(context);

			break;

		// HTML链接
		case 12:

			HtmlSubscribeData subscribeData = JSON.parseObject(data,
					HtmlSubscribeData.class);
			String url = subscribeData.getData().getUrl();
			String type = subscribeData.getData().getType();
			actionKey = subscribeData.getActionkey();

			typeValue = 0;
			// Maps the method name to the model's numeric code, e.g. PUT gives 2 and HEAD gives 4;
			// an unknown or missing name stays at 0, the same as GET.
			if ("GET".equals(type)) {
				typeValue = 0;
			} else if ("POST".equals(type)) {
				typeValue = 1;
			} else if ("HEAD".equals(type)) {
				typeValue = 4;
			} else if ("PUT".equals(type)) {
				typeValue = 2;
			} else if ("DELETE".equals(type)) {
				typeValue = 3;
			}

			mHtmlRequstModel = new HtmlRequestModel();
			// The key is stored before the request starts, so the listener can find it even if
			// loading finishes at once.
			mPendingActionKeys.put(mHtmlRequstModel, actionKey);
			mHtmlRequstModel.register(modelListener);
			mHtmlRequstModel.requestHtml(url, typeValue);

			break;
		}
	}

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(final BaseModel baseModel, int retCode,
				String errMsg, boolean isLastPage, boolean isEmpty,
				boolean fromCache) {
			// Removing the entry instead of reading it keeps the map from growing, and it uses
			// this model's own key rather than the last one kept in actionKey.
			String requestActionKey = mPendingActionKeys.remove(baseModel);
			if (retCode == ErrorCode.SUCCESS) {
				DataResponse response = ((HtmlRequestModel) baseModel).getDataResponse();
				HtmlBaseResponseData htmlBaseResponseData = new HtmlBaseResponseData();
				htmlBaseResponseData.setData(response);
				htmlBaseResponseData.setActionkey(requestActionKey);

				if (requestActionKey.equals("100001")) {
					NotifyManager.getInstance().notify(
							JSON.toJSON(htmlBaseResponseData).toString(),
							"articledetail_unsubscribe_succeed");

				} else if (requestActionKey.equals("100002")) {
					NotifyManager.getInstance().notify(
							JSON.toJSON(htmlBaseResponseData).toString(),
							"articledetail_subscribe_succeed");
				}

			}
		}
	};

}
