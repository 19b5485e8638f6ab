/*
 * Drives the author detail screen. It builds a paged article model for one author id, shows its
 * results in a pull-to-refresh list, and switches the title bar between a full and a reduced form
 * as the list scrolls. The constructor looks up the title views in the host activity, registers
 * itself with the model and asks for the first page, then wires up the list. Each onLoadFinish
 * callback rebinds the adapter, shows the author's nickname as the title, completes the refresh
 * indicators and reapplies any list state saved on the activity. Pulling the footer loads the next
 * page, and double-tapping the title jumps back to the first row.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SpecialAuthorDetailActivity;
import com.allevo.qiyu.ui.adapter.AuthorDetailAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.AuthorDetailModel;

/**
 * 作者详情页面内容的controller
 */
public class SpecialAuthorController extends BaseController implements View.OnClickListener, AbsListView.OnScrollListener, BaseModel.IModelListener{

    private Context context;
    public ListView listView;
    protected LoadFinishListener loadListener;
    private PullToRefreshSimpleListView refreshList = null;
    private AuthorDetailModel model;
    private AuthorDetailAdapter adapter;
    private ImageFetcher imageFetcher;
    private String authorId;
    private Activity hostActivity;
    private final RelativeLayout titleContainer;
    private final ImageView titleReturn;
    private TextView titleDetail;
    private View titleLine;

    /**
     * Last nickname read from the model's author info; it is only overwritten when a load delivers
     * a non-null nickname.
     */
    private String nickname;

    private long firstClickTime = 0;//记录双击第一下时间
    private long secondClickTime = 0;//记录双击第二下时间
    private int clickCount = 0;//连续点击的次数
    /**
     * The same object as context, cast once here; its mParcelable is read after every load.
     */
    private SpecialAuthorDetailActivity authorActivity;

    /**
     * The activity must be a SpecialAuthorDetailActivity, or the cast below throws
     * ClassCastException.
     */
    public SpecialAuthorController(Activity activity, String authorId, ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = activity;
        this.authorActivity = (SpecialAuthorDetailActivity) this.context;
        this.authorId = authorId;
        refreshList = (PullToRefreshSimpleListView) activity.findViewById(R.id.pull_refresh_list);
        this.titleContainer = (RelativeLayout) activity.findViewById(R.id.title_container);
        this.titleReturn = (ImageView) activity.findViewById(R.id.title_return);
        this.titleDetail = (TextView) activity.findViewById(R.id.title_detail);
        this.titleLine = activity.findViewById(R.id.title_line);

        titleDetail.setOnClickListener(this);
        titleReturn.setOnClickListener(this);
        hostActivity = activity;
        // The model is created first, so it already exists by the time the footer listener can
        // call loadNextPage on it.
        initModel();
        initListView();
    }


    public void refresh(){
        model.refresh();
    }

    private void initModel() {
        model = new AuthorDetailModel();
        model.setAuthorId(authorId);
        model.register(this);
        // The first page is requested as soon as the model is registered; loadData calls
        // requestNextPage again on the same model.
        model.requestNextPage();
    }
    private void initListView() {
        // Only the footer pull does any work here: it pages forward through the model, while
        // header and plain refresh callbacks are ignored.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){

            @Override
            public void onHeaderRefresh() {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onFooterRefresh() {
                model.loadNextPage();
            }

        });

        adapter = new AuthorDetailAdapter(hostActivity, imageFetcher);
        listView = refreshList.getRefreshableView();
        // The scroll listener is set on the pull-to-refresh wrapper, and that is how onScroll here
        // receives scroll positions for the title bar.
        refreshList.setOnScrollListener(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void loadData() {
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
    public void onLoadFinish(BaseModel source, int errorCode, String message, boolean isEmpty,
                             boolean isRefresh, boolean hasMore) {
        // Both branches keep the list visible and rebind the adapter with the model's current
        // article list and author info, so an empty page still redraws whatever the model holds.
        if(!isEmpty){
            this.listView.setVisibility(View.VISIBLE);
            if (this.model.getAuthorInfo() != null && model.getAuthorInfo().getNickname() != null) {
                nickname = this.model.getAuthorInfo().getNickname();
                this.titleDetail.setText(nickname);
            }
            adapter.setData(model.getArticles(), model.getAuthorInfo());
        }else{
            this.listView.setVisibility(View.VISIBLE);
            if (this.model.getAuthorInfo() != null && model.getAuthorInfo().getNickname() != null) {
                nickname = this.model.getAuthorInfo().getNickname();
                this.titleDetail.setText(nickname);
            }
            adapter.setData(model.getArticles(), model.getAuthorInfo());
        }
        if (loadListener != null) {
            loadListener.onLoadFinish(errorCode,message,isEmpty);
        }
        // The header indicator is only completed for a refresh, but the footer indicator is
        // completed after every load so it reflects the latest hasMore.
        if(isRefresh){
            refreshList.onHeaderRefreshComplete(hasMore,0);
        }
        refreshList.onFooterRefreshComplete(hasMore,0);
        // Saved list state is restored after the adapter has its rows, so the restored position
        // refers to the new data.
        if (authorActivity.mParcelable != null) {
            listView.onRestoreInstanceState(authorActivity.mParcelable);
        }

    }

    /**
     * show the title bar
     */
    private void showTitleBar() {
        // The background is opaque either way: the night colour when night mode is on, otherwise
        // white.
        if(((SpecialAuthorDetailActivity) context).mBaseApp.isNightMode()){
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.qiyi_title_night));
        }else{
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        titleLine.setVisibility(View.VISIBLE);
        titleReturn.setImageDrawable(context.getResources().getDrawable(((SpecialAuthorDetailActivity) context).mBaseApp.isNightMode()?
                R.drawable.topic_title_return_night:R.drawable.topic_title_black_return));
        titleDetail.setVisibility(View.VISIBLE);
    }


    /**
     * hide the title detail
     */
    private void hideTitleDetail() {
        // Same background and return icon as showTitleBar, but the title is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if(((SpecialAuthorDetailActivity) context).mBaseApp.isNightMode()){
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.qiyi_title_night));
        }else{
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        titleReturn.setImageDrawable(context.getResources().getDrawable(((SpecialAuthorDetailActivity) context).mBaseApp.isNightMode()?
                R.drawable.topic_title_return_night:R.drawable.topic_title_black_return));
        titleDetail.setVisibility(View.INVISIBLE);
        titleLine.setVisibility(View.VISIBLE);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the first row is at the top, the bar depends on how far that row has moved up: at
        // getTop() -400 (≤ -350) the full bar shows, at -100 only the reduced one.
        if (firstVisibleItem == 0) {
            //check how far the first item has scrolled up
            View first = listView.getChildAt(0);

            if(first != null && first.getTop()<=-350){
                showTitleBar();
            }else{
                hideTitleDetail();
            }
        }else if(firstVisibleItem == 0){
            hideTitleDetail();
        }else{
            // Any scroll position past the first row shows the full title bar.
            showTitleBar();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    public interface LoadFinishListener{
        public void onLoadFinish(int errorCode, String message, boolean isEmpty);
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null stops the callbacks.
     */
    public void setLoadListener(LoadFinishListener loadListener) {
        this.loadListener = loadListener;
    }


    /**
     * 回顶部
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only taps on the title take part in the double-tap count.
        switch(v.getId()){
            case R.id.title_detail:
                clickCount++;
                if (clickCount == 1) {
                    //第一次点击 记录第一次点击时间
                    firstClickTime = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    //如果规定时间内点击了第二次
                    secondClickTime = System.currentTimeMillis();
                    // Example: a first tap at 1000 ms and a second at 1500 ms give 500 < 700, so
                    // the list jumps to the top; a second tap at 1800 ms gives 800 and nothing
                    // happens.
                    if (secondClickTime - firstClickTime < 700) {
                        hideTitleDetail();
                        // 这里是双击点击事件的处理逻辑 可以回顶部
                        //滚动条回到顶部
                        final MotionEvent motionEventCancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        // The ACTION_CANCEL event ends any touch gesture the list is still
                        // tracking before setSelection moves it to row 0.
                        listView.dispatchTouchEvent(motionEventCancel);
                        listView.setSelection(0);
                    }
                    // The counters are reset after every second tap, whether or not it came in
                    // time, so a third tap starts a new pair.
                    firstClickTime =0;
                    secondClickTime = 0;
                    clickCount = 0;
                }
                break;
            default:break;
        }
    }

}
