/*
 * Shows movie search results in a pull-to-refresh list, with all loading done elsewhere and
 * exchanged through NotifyManager messages. Pulling the footer sends "topicMovieSearchNext", and
 * tapping the tips view sends "topicMovieSearchFragment". Results come back under
 * "topicMovieSearch" as a map holding "error", "isFirstPage", "hasNextPage" and "datas". The
 * listener is registered when the view is created and removed in onDestroy. mData is the single
 * list shared with the adapter.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieSearchFragment extends BaseFragment {

	private CommonTipsView mCommonTipsView;
	private ListView listView;
	private MovieSearchAdapter adapter;
	/**
	 * Handed to the adapter once in onCreateView and only cleared and refilled after that, never
	 * reassigned, so the adapter always reads the current contents.
	 */
	private ArrayList<MovieInfo> mData = new ArrayList<MovieInfo>();
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.movie_search_fragment, null);
		NotifyManager.getInstance().registerListener(mNotifyListener);

		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView
				.findViewById(R.id.search_movie_pull_refresh_list);
		mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		mCommonTipsView.setLoading(false);
		listView = mPullToRefreshSimpleListView.getRefreshableView();
		mPullToRefreshSimpleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onHeaderRefresh() {
						// A header pull finishes at once with hasNextPage true and code 0, and no
						// reload is requested.
						mPullToRefreshSimpleListView
								.onHeaderRefreshComplete(true, 0);
					}

					@Override
					public void onRefresh() {
					}

					@Override
					public void onFooterRefresh() {
						// The next page is loaded by whatever listener handles this key, and it
						// arrives back through mNotifyListener.
						NotifyManager.getInstance().notify("",
								"topicMovieSearchNext");
					}

				});

		mPullToRefreshSimpleListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Image requests are paused while the list moves and resumed once it is
						// idle, so fetching does not compete with scrolling.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							ImageFetcher.getInstance().resumeRequests(
									getActivity());
						} else {
							ImageFetcher.getInstance().pauseRequests(
									getActivity());
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

		mCommonTipsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCommonTipsView.setLoading(true);
				// Retry shows the spinner first, then asks for a new search with null data.
				NotifyManager.getInstance().notify(null, "topicMovieSearchFragment");
			}
		});

		adapter = new MovieSearchAdapter(getActivity(), true);
		adapter.setMovies(mData);
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(mNotifyListener);
		super.onDestroy();
	}

	NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object data, String key) {
			if (key.equals("topicMovieSearch")) {
				// The casts expect an Integer "error" and Boolean page flags; if any of them is
				// missing, unboxing throws a NullPointerException.
				HashMap<String, Object> mapMovie = (HashMap<String, Object>) data;
				int error = (Integer) mapMovie.get("error");
				boolean isFirstPage = (Boolean) mapMovie.get("isFirstPage");
				boolean hasNextPage = (Boolean) mapMovie.get("hasNextPage");
				if (error == ErrorCode.SUCCESS) {
					ArrayList<MovieInfo> datas = (ArrayList<MovieInfo>) mapMovie
							.get("datas");
					if (!Utils.isEmpty(datas)) {
						// A non-empty page replaces the list rather than appending to it, so after
						// a footer load only the newest page is shown.
						mData.clear();
						mData.addAll(datas);
						adapter.notifyDataSetChanged();
						mCommonTipsView.setLoading(false);
					} else {
						// A successful but empty result shows the day or night empty image, and
						// disableClick stops further retries from the tips view.
						if (CommonActivity.mBaseApp.isNightMode()) {
							mCommonTipsView
									.showImageOnly(R.drawable.iv_search_content_empty_night);
						} else {
							mCommonTipsView
									.showImageOnly(R.drawable.iv_search_content_empty_white);
						}
						mCommonTipsView.disableClick();
					}
				} else if (error == -999) {
					// requests are being rate limited
					CommonToast.showToastShort("您访问过于频繁。");
					if (isFirstPage) {
						mPullToRefreshSimpleListView.onHeaderRefreshComplete(
								hasNextPage, error);
					}
					mPullToRefreshSimpleListView.onFooterRefreshComplete1(
							hasNextPage, error);
				} else {
					if (CommonActivity.mBaseApp.isNightMode()) {
						mCommonTipsView
								.showImageOnly(R.drawable.iv_search_content_empty_night);
					} else {
						mCommonTipsView
								.showImageOnly(R.drawable.iv_search_content_empty_white);
					}
					mCommonTipsView.disableClick();
				}
				// This runs for every error code, success included, so the refresh header and
				// footer are always told the outcome and hasNextPage.
				if (isFirstPage) {
					mPullToRefreshSimpleListView.onHeaderRefreshComplete(
							hasNextPage, error);
				}
				mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(
						hasNextPage, error, true);

			} else if (key.equals("topicMovieSearchClick")) {
				// This message only turns on the spinner; the results themselves still arrive
				// under "topicMovieSearch".
				mCommonTipsView.setLoading(true);
			}
		}
	};
}
