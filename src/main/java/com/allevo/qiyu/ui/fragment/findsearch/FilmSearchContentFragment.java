/*
 * Shows a paged list of film search results and, in pick mode, lets the user choose one movie to
 * hand back. Everything after view creation runs through NotifyManager messages. A footer pull
 * sends "find_movie_search_next" and a tap on the tip view sends
 * "find_movie_search_fragment_refresh". Replies arrive as "find_search", whose map carries
 * "error", "isFirstPage", "hasNextPage" and "datas", and they refill the shared mData list behind
 * the adapter. setAddMovie must be called before onCreateView, because initView reads mAddMovie
 * only once.
 */
package com.allevo.qiyu.ui.fragment.findsearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.allevo.qiyu.ui.activity.FilmSearchNewActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class FilmSearchContentFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private MovieSearchAdapter adapter;
    private ArrayList<MovieInfo> mData;
    private View mRootView;
    private FilmSearchNewActivity activity;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private CommonTipsView mCommonTipsView;

    /**
     * A non-empty value switches the list into pick mode; it is read only while the views are
     * built in initView.
     */
    private String mAddMovie = "";

    public void setAddMovie(String mAddMovie) {
        this.mAddMovie = mAddMovie;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_film_search_content, null);
        activity = (FilmSearchNewActivity) getActivity();
        // Search results reach this fragment only through mNotifyListener, which stays registered
        // until onDestroy.
        NotifyManager.getInstance().registerListener(mNotifyListener);
        initView();
        return mRootView;
    }

    private void initView() {
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) mRootView.findViewById(R.id.pull_refresh_list);
        listView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A header pull loads nothing; it ends the refresh at once, passing hasNextPage
                // true and code 0.
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(true, 0);
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                // The next page is requested by message only; the footer spinner stops later, when
                // the "find_search" reply is handled.
                NotifyManager.getInstance().notify("", "find_movie_search_next");
            }
        });
        mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests are paused while the list moves and resumed once it comes to
                // rest.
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
        mCommonTipsView = (CommonTipsView) mRootView.findViewById(R.id.tip_view);
        mCommonTipsView.setLoading(false);
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonTipsView.setLoading(true);
                // Retry by message; the reply updates this view through mNotifyListener.
                NotifyManager.getInstance().notify(null, "find_movie_search_fragment_refresh");
            }
        });
        // An existing list is kept, so the adapter and the result handler always work on the same
        // list object.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        adapter = new MovieSearchAdapter(activity, false);
        // The adapter shares mData, so the handler's clear, addAll and notifyDataSetChanged are
        // enough to redraw it.
        adapter.setMovies(mData);

        if (!TextUtils.isEmpty(mAddMovie)) {
            adapter.setIsClick(false);
        }
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(mAddMovie)) {
            // In "add movie" mode a tap hands the chosen movie back and closes the screen
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on an empty list are ignored; otherwise position is used directly as an
                    // index into mData.
                    if (mData == null || mData.size() <= 0) {
                        return;
                    } else {
                        // The chosen MovieInfo object itself is the message payload, and the host
                        // activity then closes.
                        NotifyManager.getInstance().notify(mData.get(position), "fix_home_movie_content_add");
                        getActivity().finish();
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        NotifyManager.getInstance().unRegisterListener(mNotifyListener);
    }

    NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener(){
        @Override
        public void onNotify(Object arg, String what) {
            // arg must be a HashMap whose "error", "isFirstPage" and "hasNextPage" entries are
            // non-null, since unboxing a missing entry throws NullPointerException.
            if (what.equals("find_search")) {
                HashMap<String, Object> data = (HashMap<String, Object>) arg;
                int error = (Integer) data.get("error");
                boolean isFirstPage = (Boolean) data.get("isFirstPage");
                boolean hasNextPage = (Boolean) data.get("hasNextPage");
                if (error == ErrorCode.SUCCESS) {
                    ArrayList<MovieInfo> ms = (ArrayList<MovieInfo>) data.get("datas");
                    // ms is the model's list of every page loaded so far, so a non-empty result
                    // replaces the whole list. An empty one clears the list, shows the empty image
                    // and turns off tap-to-retry.
                    if (!Utils.isEmpty(ms)) {
                        mData.clear();
                        mData.addAll(ms);
                        adapter.notifyDataSetChanged();
                        mCommonTipsView.setLoading(false);
                    } else {
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        if (mActivity.mBaseApp.isNightMode()) {
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_night);
                        } else {
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_white);
                        }
                        mCommonTipsView.disableClick();
                    }

                } else if (error == -999) {
                    CommonToast.showToastShort("您访问过于频繁。");
                    if (isFirstPage)
                        mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, error);
                    mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, error);
                } else {
                    // Both branches do the same thing. Any other error code is shown in the tip
                    // view, and a tap on it retries through the listener set in initView.
                    if (mActivity.mBaseApp.isNightMode()) {
                        mCommonTipsView.showErrorCode(error);
                    } else {
                        mCommonTipsView.showErrorCode(error);

                    }

                }
                // Runs for every "find_search" outcome: the header spinner stops only for the
                // first page, and the footer spinner always stops, getting hasNextPage and the
                // error code.
                if (isFirstPage) mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage,error);
                mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, error);
            }else if(what.equals("FindMovieSearchClick")){
                // A search has just been started elsewhere, so the loading spinner is shown until
                // the reply arrives.
                mCommonTipsView.setLoading(true);

            }
        }
    };
}
