/*
 * Shows a topic's articles in a pull-to-refresh list backed by a TopicArticleListModel keyed by
 * the topic id. Nothing loads until loadData is called; onLoadFinish then fills the adapter,
 * closes the header and footer indicators and applies any scroll offset handed in earlier through
 * scrollY. An offset given after a load has finished is applied at once. Otherwise it waits for
 * the load and is posted 200 ms after it.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.common.log.DLog;
import com.common.model.base.BaseModel;
import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicArticleListAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.TopicArticleListModel;

/**
 * 专题文章列表
 * 
 */
public class TopicArticleListController extends BaseController implements
		PullToRefreshBase.IRefreshingListener, BaseModel.IModelListener {

	/** 回调 */
	protected IControllerListener controllerListener;

	public interface IControllerListener {

		public void onLoadFinish(int errCode, String prompt, boolean isEmpty);
	}

	/** Model */
	private TopicArticleListModel topicArticleListModel;

	/** Ui */
	private PullToRefreshSimpleListView mPullToRefreshListView = null;

	/** 适配器 */
	private TopicArticleListAdapter topicArticleListAdapter;

	private Context context;

	private Activity activity;

	/**
	 * Set by the first finished load and never cleared; scrollY uses it to decide whether to
	 * scroll now or wait.
	 */
	private boolean isloadFinish = false;

	/**
	 * Pending offset in pixels; zero means no scroll is waiting.
	 */
	private int scrollY = 0;

	public ListView mListView;

	private String topicId;

	public TopicArticleListController(View rootView,
			BaseFragment fragment,String topicId) {
		context = fragment.getActivity();
		activity = fragment.getActivity();
		this.topicId = topicId;
		initModel();
		initMainView(rootView);
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		topicArticleListModel.refresh();
	}

	private void initModel() {
		topicArticleListModel = new TopicArticleListModel();
		// The model is only registered here; no request is made until loadData.
		topicArticleListModel.setParam(topicId);
		topicArticleListModel.register(this);
	}

	private void initMainView(View rootView) {
		mPullToRefreshListView = (PullToRefreshSimpleListView) rootView
				.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshingListener(this);

		topicArticleListAdapter = new TopicArticleListAdapter(activity);

		mListView = mPullToRefreshListView.getRefreshableView();

		mListView.setAdapter(topicArticleListAdapter);
	}

	@Override
	public void loadData() {
		topicArticleListModel.load();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public View getView() {
		return mPullToRefreshListView;
	}

	@Override
	public void onLoadFinish(BaseModel model, int errCode, String prompt,
			boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
		isloadFinish = true;
		if (!isEmpty) {
			mListView.setVisibility(View.VISIBLE);
			topicArticleListAdapter
					.setData(topicArticleListModel.getArticleList());
		} else {
			mListView.setVisibility(View.GONE);

		}

		if (controllerListener != null) {
			controllerListener.onLoadFinish(errCode, prompt, isEmpty);
		}

		if (isFirstPage) {
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
		}
		mPullToRefreshListView.onFooterLoadComplete(hasNextPage, 0, false);
		// A pending offset is applied only after the adapter has been given its rows, and then
		// through a delayed post rather than inline.
		if (scrollY > 0) {
			asyncScroll();
		}
	}

	private void asyncScroll() {
		// The handler is bound to the main looper, so the scroll runs on the UI thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				excuteScroll();
			}
		}, 200);
	}

	/**
	 * 设置回调
	 */
	public void setIControllerListener(IControllerListener controllerListener) {
		this.controllerListener = controllerListener;
	}

	@Override
	public void onHeaderRefreshing() {
		// A pull-down is closed at once without asking the model to reload; only the footer
		// fetches more data.
		mPullToRefreshListView.onHeaderRefreshComplete(true, 0);
	}

	@Override
	public void onFooterRefreshing() {
		topicArticleListModel.loadNextPage();
	}

	public void scrollY(int scrollY) {
		DLog.d("tracer", "TopicArticleListController scrollY = " + scrollY);
		this.scrollY = scrollY;
		if (isloadFinish) {
			excuteScroll();
		}
	}

	/**
	 * Puts row 2 at 296 dp minus scrollY pixels from the list top; if 296 dp converts to 592 px
	 * and scrollY is 100, the row lands 492 px down.
	 */
	private void excuteScroll() {
		DLog.d(
				"tracer",
				"TopicArticleListController excuteScroll setSelectionFromTop = "
						+ (AppUIUtils.convertDipToPx(context,296) - scrollY));
		mPullToRefreshListView.getRefreshableView().setSelectionFromTop(2,
				AppUIUtils.convertDipToPx(context,296) - scrollY);
		// Clearing the offset makes each requested scroll apply once, and keeps later loads from
		// scrolling again.
		scrollY = 0;
	}
}
