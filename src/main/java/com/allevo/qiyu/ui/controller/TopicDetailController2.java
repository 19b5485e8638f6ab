/*
 * Loads the topic index through a TopicIndexModel and shows it in a pull-to-refresh list, with a
 * tips view for loading and error states. The constructor creates and registers the model and
 * sends the first request, then finds the views and registers global notify and login listeners.
 * Several paths call requestTopicIndex: a tips click, a header pull, the "topicDetailLoad"
 * notification, login success, loadData and reloadData. Each answer returns through onLoadFinish,
 * which either shows an error or rebuilds the adapter in bindData, then tells the outer Listener.
 * onDestroy must be called to drop both global registrations.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.adapter.TopicListAdapter2;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.TopicIndexModel;
import com.allevo.qiyu.ui.model.entity.TopicEntity;

public class TopicDetailController2 extends BaseController implements View.OnClickListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
	private Activity activity;
	private HomeActivity homeActivity;
	private Handler handler;
	private Context context;
	private ImageFetcher imageFetcher;
	private int loadCount;
	private int retryCount;
	private View container;
	public PullToRefreshSimpleListView listView;
	public ListView listView2;
	private CommonTipsView tipsView;
	private TopicIndexModel model;
	private TopicListAdapter2 adapter;
	private TopicEntity topic;
	protected Listener listener;
	private boolean needReload = true;

	/**
	 * Reports each finished load to the owner with the ErrorCode value, the message and whether
	 * the result was empty, on success and on failure alike.
	 */
	public interface Listener {
		void onLoadFinish(int code, String message, boolean isEmpty);
	}

	public TopicDetailController2(View view, BaseFragment fragment, ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
		this.context = fragment.getActivity();
		this.activity = fragment.getActivity();
		// The cast throws unless the hosting activity is a HomeActivity.
		this.homeActivity = (HomeActivity) activity;
		this.handler = new Handler();

		// initModel sends the first request before initViews assigns tipsView and listView, which
		// onLoadFinish uses, so the answer must arrive after this constructor returns.
		initModel();
		initViews(view);
	}

	public void reloadData() {
		model.requestTopicIndex();
	}

	private void initModel() {
		model = new TopicIndexModel();
		model.register(this);
		model.requestTopicIndex();
	}

	private void initViews(final View parentView) {
		container = parentView.findViewById(R.id.fl_topic_fragment);

		listView = (PullToRefreshSimpleListView) parentView.findViewById(R.id.pull_refresh_list);
		listView2 = listView.getRefreshableView();
		listView.setOnRefreshingListener(this);
		tipsView = (CommonTipsView) parentView.findViewById(R.id.tip_view);
		// Starts in the loading state; onLoadFinish hides it on success or switches it to an error
		// display, and clicking it retries.
		tipsView.setLoading(true);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.requestTopicIndex();
			}
		});

		// Both are released in onDestroy; the notify listener is also dropped in onPause and
		// registered again in onResume.
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	@Override
	public void loadData() {
		model.requestTopicIndex();
	}

	@Override
	public void onPause() {
		needReload = true;
		NotifyManager.getInstance().unRegisterListener(notifyListener);
	}

	@Override
	public void onResume() {
		if (needReload) {
			needReload = false;
		}
		// Unregistering before registering leaves at most one registration, including on the first
		// resume, when initViews has already registered it.
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		NotifyManager.getInstance().registerListener(notifyListener);
	}

	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		LoginManager.getInstance().unregisterListener(loginListener);
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onLoadFinish(BaseModel model, int code, String message, boolean isEmpty, boolean reset, boolean hasNext) {
		// The model parameter shadows the field, so this.model is needed to ignore callbacks from
		// any other model.
		if (model == this.model) {
			if (code == ErrorCode.SUCCESS) {
				tipsView.setVisibility(View.GONE);
				bindData(code, message, isEmpty, reset, hasNext);
			} else {
				tipsView.showErrorCode(code);
				// Both refresh indicators are closed here because bindData, which closes them on
				// success, is skipped.
				listView.onHeaderRefreshComplete(hasNext, 0);
				listView.onFooterRefreshCompleteSmooth(hasNext, code, true);
				if (listener != null) {
					listener.onLoadFinish(code, message, isEmpty);
				}
			}
		}
	}

	/**
	 * A non-empty result builds and sets a new adapter every time, so earlier list state is
	 * dropped and getAdapter returns the newest one; an empty result only hides the list. The
	 * header indicator closes only on a reset load, the footer on every load.
	 */
	private void bindData(int code, String message, boolean isEmpty, boolean reset, boolean hasNext) {
		if (!isEmpty) {
			listView.setVisibility(View.VISIBLE);
			topic = model.getTopicEntity();
			adapter = new TopicListAdapter2(activity);
			listView2.setAdapter(adapter);
			if (topic != null)
				adapter.setData(topic);
		} else {
			listView.setVisibility(View.GONE);
		}

		if (reset)
			listView.onHeaderRefreshComplete(hasNext, 0);

		listView.onFooterRefreshCompleteSmooth(hasNext, code, true);
		if (listener != null) {
			listener.onLoadFinish(code, message, isEmpty);
		}
	}

	@Override
	public void onHeaderRefreshing() {
		model.requestTopicIndex();
	}

	@Override
	public void onFooterRefreshing() {
	}

	private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object sender, String event) {
			if ("topicSubscribeNoLogin".equals(event)) {
				// Login starts only when no user is logged in; other events fall through
				// untouched.
				if (!LoginManager.getInstance().isLoginIn()) {
					LoginManager.getInstance().doLogin(context);
				}
			} else if ("topicDetailLoad".equals(event)) {
				reloadData();
			}
		}
	};

	private ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginSuccess() {
			refreshAfterLogin();
		}

		@Override
		public void onLoginOutSuccess() {
		}

		@Override
		public void onLoginFailed() {
			CommonToast.showToastShort("登录失败");
		}

	};

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void refreshAfterLogin() {
		model.requestTopicIndex();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * Null until the first successful non-empty load.
	 */
	public TopicListAdapter2 getAdapter() {
		return adapter;
	}

}
