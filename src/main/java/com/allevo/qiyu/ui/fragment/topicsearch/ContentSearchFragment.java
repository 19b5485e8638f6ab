/*
 * Lists article search results in a pull-to-refresh list and takes part in paging through
 * NotifyManager messages. onCreateView registers mNotifyListener, and onDestroy unregisters it.
 * Pulling the footer broadcasts a request for the next page, and tapping the tips view broadcasts
 * a retry. The reply arrives as "topicContentSearch", which swaps the list contents and finishes
 * the refresh indicators. Image loading is paused while the list scrolls and resumed when it
 * settles.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.SearchArticleAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentSearchFragment extends BaseFragment {
	private CommonTipsView mCommonTipsView;

	private ArrayList<Hits> mData = new ArrayList<Hits>();
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private SearchArticleAdapter mContentSearchAdapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.movie_search_fragment, null);

		// Registered before any views exist, so this must stay paired with the unregister in
		// onDestroy.
		NotifyManager.getInstance().registerListener(mNotifyListener);
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view.findViewById(R.id.search_movie_pull_refresh_list);

		mCommonTipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
		mCommonTipsView.setLoading(false);

		listView = mPullToRefreshSimpleListView.getRefreshableView();

		mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onHeaderRefresh() {
				// Header pulls do not reload anything; the header is closed at once, reporting
				// that more pages exist and error code 0.
				mPullToRefreshSimpleListView.onHeaderRefreshComplete(true, 0);
			}

			@Override
			public void onFooterRefresh() {
				// Fetching the next page is left to whichever listener handles this key; its
				// answer comes back as "topicContentSearch".
				NotifyManager.getInstance().notify("", "topicContentSearchNext");
			}
		});

		mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state resumes image requests, so fling and touch-scroll both keep
				// them paused.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ImageFetcher.getInstance().resumeRequests(getActivity());
				} else {
					ImageFetcher.getInstance().pauseRequests(getActivity());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		mContentSearchAdapter = new SearchArticleAdapter(getActivity());
		// The adapter is given mData itself, and the notify handler passes the same list again
		// after refilling it.
		mContentSearchAdapter.setHits(mData);
		listView.setAdapter(mContentSearchAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the list position directly as an index into mData to get the article id.
				SwitchPageUtils.jumpArticleDetailActivity(getActivity(), mData.get(position).get_id());
			}
		});

		mCommonTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCommonTipsView.setLoading(true);
				// Retry sends a null payload under this key and shows loading until a new result
				// arrives.
				NotifyManager.getInstance().notify(null,"topicContentSearchFragment");
			}
		});
		return view;
	}


	private NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object result, String key) {
			if (key.equals("topicContentSearch")) {
				HashMap requestResult = (HashMap) result;
				int error = (int) requestResult.get("error");

				// Both flags are unboxed before the error check, so every result map, failures
				// included, must carry them or a NullPointerException is thrown.
				boolean isFirstPage = (boolean) requestResult.get("isFirstPage");
				boolean hasNextPage = (boolean) requestResult.get("hasNextPage");

				if (error == ErrorCode.SUCCESS) {
					ArrayList<Hits> articlesItems = (ArrayList<Hits>) requestResult.get("datas");
					if (Utils.isEmpty(articlesItems)) {
						if (CommonActivity.mBaseApp.isNightMode()) {
							mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_night);
						} else {
							mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_white);
						}

						mCommonTipsView.disableClick();
					} else {
						// Each successful non-empty result replaces the whole list rather than
						// appending to it.
						mData.clear();
						mData.addAll(articlesItems);
						mContentSearchAdapter.setHits(mData);
						mCommonTipsView.setLoading(false);

					}

				} else {
					mCommonTipsView.showErrorCode(error);
				}

				// The header indicator is only closed for first-page results, while the footer is
				// closed after every result, including errors, so the footer never stays spinning.
				if (isFirstPage) {
					mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, error);
				}
				mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);
			}else if(key.equals("topicMovieSearchClick")){
				mCommonTipsView.setLoading(true);
			}
		}
	};

	@Override
	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(mNotifyListener);
		super.onDestroy();
	}
}
