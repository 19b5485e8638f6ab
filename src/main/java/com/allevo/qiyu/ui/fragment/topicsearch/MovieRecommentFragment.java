/*
 * Builds the movie recommendation page in code once a "topicMovieCommend" result arrives through
 * NotifyManager. Each recommendation group becomes a title TextView followed by a horizontal
 * RecyclerView, appended to one vertical container. The first group's movies are also copied into
 * the application-wide MainApplication.mRecommendMovieList when that list is empty. The listener
 * is registered in onCreateView and unregistered in onDestroy.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchRecommendAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.MovieSearchRecommendEntity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.Recommendmovielist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class MovieRecommentFragment extends BaseFragment {
	private CommonTipsView mCommonTipsView;
	private SearchActivity mAc;

	private LinearLayout mLl_movie_search_recommed;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.movie_search_recomment_fragment, null);

		mLl_movie_search_recommed = (LinearLayout) view.findViewById(R.id.ll_movie_search_recommed);

		// The host activity has to be a SearchActivity; any other host fails this cast with a
		// ClassCastException.
		mAc = (SearchActivity) getActivity();

		NotifyManager.getInstance().registerListener(mNotifyListener);

		mCommonTipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
		mCommonTipsView.setLoading(true);
		return view;
	}


	NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object result, String key) {
			// The result is expected to be a HashMap with an int "error" and, on success, a
			// MovieSearchRecommendEntity under "datas".
			if (key.equals("topicMovieCommend")) {
				HashMap requestResult = (HashMap) result;
				int error = (int) requestResult.get("error");

				if (error == ErrorCode.SUCCESS) {
					MovieSearchRecommendEntity searchRecommendEntity = (MovieSearchRecommendEntity) requestResult.get("datas");
					if (searchRecommendEntity.getRecommendMovieList() != null) {
						List<Recommendmovielist> recommendMovieList = searchRecommendEntity.getRecommendMovieList();
						for (int i = 0; i < recommendMovieList.size(); i++) {
							// The check sits inside the loop, but once group 0's movies have been
							// added the list is no longer empty, so it is filled only once and
							// later results leave it unchanged.
							if(MainApplication.mRecommendMovieList.size()==0) {
								MainApplication.mRecommendMovieList.addAll(recommendMovieList.get(0).getMovieInfo());
							}
							// Each group gets its own adapter over that group's movies, and a
							// click on any movie opens its details page by id.
							MovieSearchRecommendAdapter mMovieSearchRecommendAdapter = new MovieSearchRecommendAdapter(getActivity(), new MovieSearchRecommendAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(Movieinfo movieinfo, int position) {

									SwitchPageUtils.openMovieDetailsActivity(mAc, movieinfo.getId());

									Properties prop = new Properties();
									// Both analytics calls send a fixed event name with no extra
									// properties.
									StatService.trackCustomKVEvent(getActivity(), "搜索_电影推荐_点击电影", prop);
									MobclickAgent.onEvent(getActivity(), "search_movie_recomm_click");
								}
							}, recommendMovieList.get(i).getMovieInfo());
							TextView textView = new TextView(getActivity());
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// The title sits 15dp from the left and top, with 10dp below it before
							// the row of movies.
							param.setMargins(AppUIUtils.dpToPx(getActivity(), 15), AppUIUtils.dpToPx(getActivity(), 15), 0, AppUIUtils.dpToPx(getActivity(), 10));
							textView.setLayoutParams(param);
							if (SearchActivity.mBaseApp.isNightMode()) {
								textView.setTextColor(getResources().getColor(R.color.movietext_night));
							} else {
								textView.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
							}
							textView.setTextSize(14);
							// The title is added before its RecyclerView, so each group reads as a
							// heading over its row. Nothing clears the container, so a second
							// result appends its groups below the existing ones.
							mLl_movie_search_recommed.addView(textView);
							textView.setText(recommendMovieList.get(i).getTitle());

							RecyclerView rv = new RecyclerView(getActivity());
							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
							// Horizontal orientation makes each group a single side-scrolling row.
							linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
							rv.setLayoutManager(linearLayoutManager);
							mLl_movie_search_recommed.addView(rv);
							rv.setAdapter(mMovieSearchRecommendAdapter);
							mMovieSearchRecommendAdapter.notifyDataSetChanged();

						}
						// A non-null but empty group list skips the loop and still ends loading,
						// which leaves an empty page without the empty-state image.
						mCommonTipsView.setLoading(false);

					} else {
						// Only a null group list shows the empty image, picked by night mode, and
						// makes the tips view unclickable.
						if (CommonActivity.mBaseApp.isNightMode()) {
							mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_night);
						} else {
							mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_white);
						}

						mCommonTipsView.disableClick();
					}

				} else {
					mCommonTipsView.showErrorCode(error);
				}
			}
		}
	};


	@Override
	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(mNotifyListener);
		super.onDestroy();
	}
}
