/*
 * Shows a topic's subscriber list through a TopicSubscribeListController created in onCreateView.
 * Load results switch the tips view between error, empty and hidden, a tap on the tips view
 * reloads, and list scrolls become an offset for one optional scroll listener. scrollToY hands an
 * offset back to the controller.
 */
package com.allevo.qiyu.ui.fragment.topicdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.controller.TopicSubscribeListController;
import com.allevo.qiyu.ui.fragment.BaseFragment;

/**
 * 话题订阅列表
 */
public class TopicSubscribeFragment extends BaseFragment {

	private View rootView;

	private String topicId;

	private CommonTipsView tipsView = null;

	private IListViewScrollerListener listViewScrollerListener;

	public TopicSubscribeListController topicFragmentController;

	/**
	 * Must be called before onCreateView, because initMainView passes the id to the controller's
	 * constructor.
	 */
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setListViewScrollerListener(IListViewScrollerListener listViewScrollerListener) {
		this.listViewScrollerListener = listViewScrollerListener;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_topic_subscribe, null);
		// The controller is built before the tips view is looked up; the load listener reads
		// tipsView only when a result arrives.
		initMainView();
		initTipsView();
		return rootView;
	}

	/**
	 * Valid only after onCreateView, which creates the controller.
	 */
	public void loadData() {
		topicFragmentController.reloadData();
	}

	private void initTipsView() {
		tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsView.setLoading(true);
				topicFragmentController.reloadData();
			}
		});
	}

	private void initMainView() {
		topicFragmentController = new TopicSubscribeListController(getActivity(), rootView, topicId);
		topicFragmentController.setListener(new TopicSubscribeListController.Listener() {
			@Override
			public void onLoadFinish(int errCode, String errTip, boolean isEmpty) {
				// 请求异常
				if (errCode != ErrorCode.SUCCESS) {
					tipsView.showErrorView(errTip, errCode);
					tipsView.setVisibility(View.VISIBLE);
					// 返回数据为空
				} else if (isEmpty) {
					tipsView.showEmptyTips(getResources().getString(R.string.search_resut_empty_tips), null);
					// Clicks are disabled for the empty state, so only the error state offers a
					// reload by tap.
					tipsView.disableClick();
					tipsView.setVisibility(View.VISIBLE);
					// 成功
				} else {
					tipsView.setVisibility(View.GONE);
				}
			}
		});
		PullToRefreshSimpleListView view = (PullToRefreshSimpleListView) topicFragmentController.getView();
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same rule as the article list: 0 while item 0 leads, the value for 296 dp minus
				// the second visible child's top when item 1 leads, and the full value further
				// down.
				int dis = 0;
				if (firstVisibleItem > 0) {
					if (firstVisibleItem == 1) {
						View view1 = view.getChildAt(firstVisibleItem);
						dis = AppUIUtils.convertDipToPx(mActivity, 296) - view1.getTop();
					} else {
						dis = AppUIUtils.convertDipToPx(mActivity, 296);
					}
				}
				if (listViewScrollerListener != null) {
					listViewScrollerListener.onFirstItemScroll(TopicSubscribeFragment.this, dis, view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void scrollListTo(int dis) {
	}

	public void scrollToY(int dis) {
		// Delegates to the controller's restoreScroll, which decides how the offset maps to a list
		// position.
		topicFragmentController.restoreScroll(dis);
	}
}
