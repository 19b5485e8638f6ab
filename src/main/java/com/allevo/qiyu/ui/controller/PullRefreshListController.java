/*
 * Binds an author's article list to a pull-to-refresh list inside the given activity. The
 * constructor builds the model, registers this controller as its listener and requests the first
 * page. It then wires the list, the adapter and a double-tap handler on the title view. Pull-down
 * calls reloadAuthor and pull-up calls loadNextPage, and each result comes back through
 * onLoadFinish. That method ends the refresh indicators, pushes the model's articles into the
 * adapter and passes code, info and nickname to an optional ListLoadListener.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.AuthorArticleAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.AuthorDetailModel2;

public class PullRefreshListController extends BaseController
        implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private Context context;
    private ImageFetcher imageFetcher;
    private Activity activity;
    private AuthorArticleAdapter adapter;
    private PullToRefreshSimpleListView refreshList = null;
    private ListView listView;

    private String modelKey;
    private AuthorDetailModel2 model;
    protected ListLoadListener listener;

    //双击事件
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * Counts taps on the title since the last reset; it goes back to 0 after every second tap,
     * whether or not that tap was fast enough.
     */
    private int clickCount = 0;

    public PullRefreshListController(Activity activity, String modelKey
            , ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = activity;
        this.activity = activity;
        this.modelKey = modelKey;
        initModel();
        initView();
    }

    /**
     * Same reload as a pull-down on the header, for callers outside the list.
     */
    public void refresh() {
        model.reloadAuthor();
    }

    private void initModel() {
        model = new AuthorDetailModel2();
        model.setAuthorId(modelKey);
        model.register(this);
        model.requestNextPage();

    }

    private void initView() {
        refreshList = (PullToRefreshSimpleListView) activity.findViewById(R.id.pull_refresh_list);
        refreshList.setOnRefreshingListener(this);
        adapter = new AuthorArticleAdapter(activity, imageFetcher);
        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);
        activity.findViewById(R.id.title)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps pair up: the first stamps the time and the second compares the gap
                        // with 700 ms. Taps at 1000 and 1500 give 500, so the list jumps to the
                        // top; taps at 1000 and 1800 give 800, so nothing happens. Either way the
                        // counters reset, so the next tap starts a new pair.
                        clickCount++;
                        if (clickCount == 1) {
                            firstClickTime = System.currentTimeMillis();
                        } else if (clickCount == 2) {
                            secondClickTime = System.currentTimeMillis();
                            if (secondClickTime - firstClickTime < 700) {

                                // An ACTION_CANCEL event is sent first so any touch sequence the
                                // list is tracking ends before the selection jumps to row 0.
                                long time = SystemClock.uptimeMillis();
                                MotionEvent ev2 = MotionEvent.obtain(time, time,
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                                listView.dispatchTouchEvent(ev2);
                                listView.setSelection(0);
                            }
                            firstClickTime = 0;
                            secondClickTime = 0;
                            clickCount = 0;
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        // Asks for another page; the constructor has already requested the first one through
        // initModel.
        model.requestNextPage();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public View getView() {
        return refreshList;
    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String info, boolean isEmpty, boolean isRefresh, boolean hasNext) {
        // The header indicator is closed only for refresh results, while the footer indicator is
        // closed for every result.
        if (isRefresh) {
            refreshList.onHeaderRefreshComplete(hasNext, 0);
        }
        refreshList.onFooterRefreshComplete(hasNext, 0);

        if (!isEmpty) {
            listView.setVisibility(View.VISIBLE);
            adapter.setArticles(this.model.getArticles());
        } else {
            // When isEmpty is set the list is hidden, but the adapter keeps the articles it already
            // had.
            listView.setVisibility(View.GONE);
        }
        if (listener != null) {
            // The nickname falls back to an empty string when the model, its author info or the
            // nickname is null.
            if (this.model != null && this.model.getAuthorInfo() != null && this.model.getAuthorInfo().getNickname() != null) {
                listener.onLoadFinish(code, info, this.model.getAuthorInfo().getNickname(), isEmpty);
            } else {
                listener.onLoadFinish(code, info, "", isEmpty);
            }
        }
    }

    @Override
    public void onHeaderRefreshing() {
        model.reloadAuthor();
    }

    @Override
    public void onFooterRefreshing() {
        model.loadNextPage();
    }

    public void setListener(ListLoadListener listener) {
        this.listener = listener;
    }

    public interface ListLoadListener {
        void onLoadFinish(int code, String info, String nickname, boolean isEmpty);
    }
}
