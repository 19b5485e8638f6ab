/*
 * Fills the search screen's recommendation area after a "find_search_recc" message. The fragment
 * starts with a loading spinner. On success it appends, for each recommendation group, a title
 * TextView and a horizontal RecyclerView to one LinearLayout. Tapping a movie either opens
 * FilmRecommendImgActivity or, in pick mode (mAddMovie non-empty), posts "fix_home_movie_add" and
 * closes the activity. On error the tip view shows the code and, when tapped, asks for a reload
 * with "find_recc_fragment_refresh".
 */
package com.allevo.qiyu.ui.fragment.findsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FilmRecommendImgActivity;
import com.allevo.qiyu.ui.activity.FilmSearchNewActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchRecommendAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.MovieSearchRecommendEntity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.Recommendmovielist;

import java.util.HashMap;
import java.util.List;

public class FindSearchRecommentFragment extends BaseFragment {

    private LinearLayout mLl_movie_search_recommed;
    private FilmSearchNewActivity mAc;
    /**
     * Read at tap time, so a non-empty value set any time before a tap switches taps into pick
     * mode.
     */
    private String mAddMovie = "";
    private CommonTipsView mCommonTipsView;
    public void setAddMovie(String mAddMovie) {
        this.mAddMovie = mAddMovie;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movie_search_recomment_fragment, null);
        mLl_movie_search_recommed = (LinearLayout) view.findViewById(R.id.ll_movie_search_recommed);
        mAc = (FilmSearchNewActivity) getActivity();
        NotifyManager.getInstance().registerListener(mNotifyListener);
        mCommonTipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        // The spinner stays up from creation until the first "find_search_recc" reply.
        mCommonTipsView.setLoading(true);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreateView.
        NotifyManager.getInstance().unRegisterListener(mNotifyListener);
        super.onDestroy();
    }

    NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener(){
        @Override
        public void onNotify(Object arg, String what) {
            if(what.equals("find_search_recc")){
                // "error" must be a non-null Integer here, or unboxing throws
                // NullPointerException.
                HashMap<String, Object> date= (HashMap<String, Object>) arg;
                int error = (Integer) date.get("error");
                if (error == ErrorCode.SUCCESS) {
                    MovieSearchRecommendEntity movieSearchRecommendEntity= (MovieSearchRecommendEntity) date.get("datas");
                    // A null group list shows the empty image and disables tapping. An empty but
                    // non-null list adds no views and only hides the spinner.
                    if(movieSearchRecommendEntity.getRecommendMovieList() != null){
                        List<Recommendmovielist> recommendmovielist=movieSearchRecommendEntity.getRecommendMovieList();
                        // One title plus a horizontal list per recommendation group
                        for (int i = 0; i < recommendmovielist.size(); i++) {
                            // Each group gets its own adapter over that group's movie list, with
                            // the same tap logic.
                            MovieSearchRecommendAdapter movieSearchRecommendAdapter = new MovieSearchRecommendAdapter(getActivity(), new MovieSearchRecommendAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(Movieinfo mRecommendMovieinfo, int postion) {
                                    if(TextUtils.isEmpty(mAddMovie)){
                                        // The movie is handed over through a static field on the
                                        // target activity, so it must be set before startActivity.
                                        FilmRecommendImgActivity.mRecommendMovieinfo = mRecommendMovieinfo;
                                        Intent intent = new Intent(mAc,FilmRecommendImgActivity.class);
                                        mAc.startActivity(intent);
                                    }else {
                                        // Pick mode posts the chosen movie as the payload and then
                                        // finishes the host activity.
                                        NotifyManager.getInstance().notify(mRecommendMovieinfo, "fix_home_movie_add");
                                        getActivity().finish();
                                    }
                                }
                            }, recommendmovielist.get(i).getMovieInfo());
                            TextView title_text = new TextView(getActivity());
                            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Title margins are 15dp left and top and 10dp bottom, converted to
                            // pixels; the right margin is 0.
                            mLayoutParams.setMargins(AppUIUtils.dpToPx(getActivity(),15), AppUIUtils.dpToPx(getActivity(),15), 0, AppUIUtils.dpToPx(getActivity(),10));
                            title_text.setLayoutParams(mLayoutParams);
                            if(mAc.mBaseApp.isNightMode()){
                                title_text.setTextColor(getResources().getColor(R.color.movietext_night));
                            }
                            else {
                                title_text.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
                            }
                            title_text.setTextSize(14f);
                            // Views are only ever appended, so a second success message adds its
                            // groups below the ones already shown.
                            mLl_movie_search_recommed.addView(title_text);
                            // Because the title is added before its RecyclerView, the layout
                            // alternates title, row, title, row in group order.
                            title_text.setText(recommendmovielist.get(i).getTitle());
                            RecyclerView recyclerView = new RecyclerView(getActivity());
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            // Horizontal orientation makes each group a single side-scrolling row.
                            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setLayoutManager(mLayoutManager);
                            mLl_movie_search_recommed.addView(recyclerView);
                            recyclerView.setAdapter(movieSearchRecommendAdapter);
                            movieSearchRecommendAdapter.notifyDataSetChanged();
                        }
                        mCommonTipsView.setLoading(false);
                    }else {
                        if(mActivity.mBaseApp.isNightMode()){
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_night);
                        }else {
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_white);
                        }
                        mCommonTipsView.disableClick();
                    }
                } else {
                    mCommonTipsView.showErrorCode(error);
                    // The retry listener is attached only after an error. A tap shows the spinner
                    // and requests a reload, whose reply comes back as "find_search_recc".
                    mCommonTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommonTipsView.setLoading(true);
                            NotifyManager.getInstance().notify(null, "find_recc_fragment_refresh");
                        }
                    });
                }
            }
        }
    };

}
