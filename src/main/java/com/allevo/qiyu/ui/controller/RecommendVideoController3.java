/*
 * Drives a pull-to-refresh recommendation feed and a single video player that floats over it
 * inside the root FrameLayout. RecommendPageModel delivers pages to RecommendFeedAdapter through
 * onLoadFinish. attachNeedView creates the player, sizes it from a row, places it at that row and
 * starts playback. While needViewFlag is true, scroll and pull callbacks keep the player's Y
 * aligned with anchorView, and they stop and hide it once its row leaves the visible range.
 * Fullscreen entry and exit come from the player's click listener or the back key; they save and
 * restore the player's position and size and switch window flags and orientation, and two
 * broadcast actions can also toggle needViewFlag.
 */
package com.allevo.qiyu.ui.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.model.base.BaseModel;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendFeedAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.model.RecommendPageModel;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;

/**
 * 推荐页列表控制器：负责列表数据加载，以及播放器在列表中的嵌入和全屏切换
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class RecommendVideoController3 extends BaseController implements AbsListView.OnScrollListener,
        BaseModel.IModelListener, PullToRefreshBase.IOnRefreshingListener,
        PullToRefreshBase.IOnScrollByPullToListener {

    /**
     * Broadcast actions handled by NeedViewReceiver: the first clears needViewFlag and the second
     * sets it. The receiver is registered for both in initView and again in onResume.
     */
    public static final String CANCEL_NEED_VIEW_ACTION = "cancel_need_view";
    public static final String CREATE_NEED_VIEW_ACTION = "create_need_view";

    public PullToRefreshSimpleListView pullRefreshList = null;
    /**
     * Pixel distance computed in onScroll when the raw first visible index is 1: 248dp converted
     * to pixels minus the top of the first visible row.
     */
    public int needViewOffset;
    public int extraHeight;
    public CSVideoPlusByAction videoPlayer;
    /**
     * Row that last requested playback; anchorView holds the same view, and all positioning reads
     * anchorView.
     */
    public RecommendVedioView needView;
    protected LoadFinishListener loadListener;
    public ListView recommendListView;
    /**
     * Raw first visible index from the last onScroll, header included; refreshVisibleItems starts
     * its tag scan one below it.
     */
    public int firstVisibleItem;
    public int visibleCount;
    private int defaultVideoHeight = 191;
    private String coverUrl;
    private boolean needViewReleased = false;
    private RecommendPageModel dataModel;
    private RecommendFeedAdapter adapter;
    private View rootView;
    private ImageFetcher imageFetcher;
    private Context context;
    private Handler handler;
    private BaseFragment fragment;
    private Activity activity;
    private TextView titleView;
    private HomeActivity homeActivity;
    /**
     * Child index in the root FrameLayout at which attachNeedView inserts the player and
     * attachVideoToList re-adds it; -1 makes addView append at the end.
     */
    int needViewIndex;
    /**
     * True while the player floats over the list and must follow anchorView. Scroll and pull
     * handlers do nothing when it is false, and enterFullScreen clears it so the fullscreen player
     * is not moved.
     */
    public boolean needViewFlag = false;
    /**
     * Width and height in pixels reported by the row, read as index 0 and index 1.
     */
    private int[] needViewSize;
    /**
     * Adapter position of the playing row, compared in onScroll against the visible range.
     */
    private int needViewPosition;
    private View anchorView;
    private NeedViewReceiver needViewReceiver;
    /**
     * Row size saved by attachNeedView and reapplied by attachVideoToList.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    /**
     * Player size captured by enterFullScreen just before it switches to screen size, and restored
     * by exitFullScreen.
     */
    public int normalWidth = 0;
    public int normalHeight = 0;
    /**
     * Player coordinates captured on fullscreen entry; exitFullScreen restores savedY but reads X
     * from anchorView again.
     */
    private float savedX = 0f;
    private float savedY = 0f;
    private FullScreenListener fullScreenListener;
    /**
     * Notified first by enterFullScreen and exitFullScreen, before any player or window change.
     */
    public interface FullScreenListener {
        void onToFullScreen();
        void onToMinScreen();
    }

    /**
     * Runs on every scroll frame. While a player floats, it is pinned 48dp below the anchor row's
     * Y, and once the row leaves the visible window it is stopped and hidden. After that the raw
     * indices are stored and needViewOffset is refreshed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //判断当前正在播放的log
        if (needViewFlag && videoPlayer != null && anchorView != null) {
            videoPlayer.setY(anchorView.getY() + DensityUtils.dpToPx(context, 48.0F));
            // The list has a header, so the row is kept only while firstVisibleItem - 1 <=
            // needViewPosition <= firstVisibleItem + visibleItemCount - 2. For example, with
            // firstVisibleItem 5 and 4 visible items, positions 4 to 7 keep playing, while
            // position 3 or 8 triggers the stop and release.
            if(firstVisibleItem - 1 > needViewPosition || firstVisibleItem - 2 + visibleItemCount < needViewPosition){
                // 2 为播放中状态
                if(videoPlayer.currentState == CSVideoPlayer.STATE_PLAYING){
                    // The start button is clicked only in STATE_PLAYING, and before onStart, so the
                    // player handles the click while it is still in that state.
                    // releaseVideoSurface then moves it to STATE_NORMAL.
                    videoPlayer.startButton.callOnClick();
                }
                // onStart runs whether or not the player was playing. releaseVideoSurface then
                // collapses the player and clears needViewFlag, so later scroll frames skip this
                // block.
                videoPlayer.onStart();
                releaseVideoSurface();
            }
        }

        // The raw values are stored before the header adjustment below, so the fields keep
        // header-inclusive indices while the local variable becomes an adapter index.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleCount = visibleItemCount;

        //加上headview的偏移
        if(firstVisibleItem > 0){
            firstVisibleItem--;
        }
        // Only the raw index 1 is handled. After the decrement, both the adapter lookup and
        // getChildAt use index 0.
        if (adapter.getItemAt(firstVisibleItem) != null && this.firstVisibleItem == 1) {

            View view2 = view.getChildAt(firstVisibleItem);
            //如果当前first item View中包含有正在播放的log
            if (this.firstVisibleItem == 1) {
                View needPlayView = recommendListView.getChildAt(0);
                // Example: if the first visible child's top is -40px, needViewOffset becomes the
                // pixel value of 248dp plus 40.
                needViewOffset = AppUIUtils.convertDipToPx(context, 74 + 174) - view2.getTop();
            }
        }
    }

    /*更新下need View Y坐标上偏移量*/
    public void attachVideoToList() {
        // Puts a detached player back over the list. It removes the player from any parent,
        // restores the row size saved by attachNeedView, places it 48dp below anchorView and adds
        // it to the root at needViewIndex. rootView must be a FrameLayout and anchorView must be
        // set, since both are used without checks.
        long start = System.currentTimeMillis();

        //从父布局中移除播放器
        long start1 = System.currentTimeMillis();
        if (videoPlayer.getParent() != null) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        long end1 = System.currentTimeMillis();
        Log.d("a", "------time remove =" + (end1 - start1));

        //add To root view
        long start0 = System.currentTimeMillis();
        // The size change is posted, so it runs after the addView call below has completed.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                layoutParams.width = savedWidth;
                layoutParams.height = savedHeight;
                videoPlayer.setLayoutParams(layoutParams);
            }
        });
        videoPlayer.setX(anchorView.getX());
        videoPlayer.setY(anchorView.getY() + DensityUtils.dpToPx(context, 48.0F));

        videoPlayer.muteButton.setVisibility(View.GONE);
        videoPlayer.keepMuteVisible = false;

        videoPlayer.setVisibility(View.VISIBLE);
        ((FrameLayout) rootView).addView(videoPlayer, needViewIndex);
        needViewFlag = true;
    }

    /**
     * Hides the player without removing it from the layout: height 0, state NORMAL, surface
     * released, view GONE and needViewFlag cleared. It is used when the row scrolls off, before
     * header or footer reloads, and when playback completes. With a null player it does nothing.
     */
    public void releaseVideoSurface() {
        if(videoPlayer != null){
            Log.i("videotest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.height = 0;
            videoPlayer.setLayoutParams(layoutParams);
            videoPlayer.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoPlayer.surfaceHolder.getSurface().release();
            videoPlayer.setVisibility(View.GONE);
            needViewFlag = false;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_IDLE:
                refreshVisibleItems();
                break;
        }
    }

    /**
     * Looks up row views by the tag recommend_item_view_<index>, from firstVisibleItem - 1 through
     * firstVisibleItem + visibleCount - 1, and calls release on each one that is a BindableView.
     * After a refresh the range is reset to 0 and 5, so tags -1 through 4 are scanned. Indices
     * with no matching view are skipped.
     */
    private void refreshVisibleItems() {
        for (int i = firstVisibleItem - 1; i < firstVisibleItem + visibleCount; i++) {
            String tag = "recommend_item_view_" + i;
            View currentView = recommendListView.findViewWithTag(tag);
            if (currentView != null && currentView instanceof BindableView) {
                ((BindableView) currentView).release();
            }
        }
    }

    /**
     * 提前缓存要加载的小图片
     */
    private void preloadImages() {

        // Runs on a new thread, so image fetching does not block the UI, and reads the model's
        // lists from that thread. Focus images come first, then each feed entry by type: types 1
        // and 5 load every pictorial URL when cssType is 4 and otherwise the image URL, and type 2
        // loads the cover URL. Any other type, and any entry with a null object or type, is
        // skipped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<FocusImage> images = dataModel.getFocusImages();
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        ImageFetcher.getInstance().loadPreImage(activity, images.get(i).getImageUrl());
                    }
                }
                ArrayList<RecommendPageData.InfoListBean> datums = dataModel.getInfoList();
                if (datums != null && datums.size() > 0) {
                    for (int i = 0; i < datums.size(); i++) {
                        if (datums.get(i) == null || datums.get(i).getObject() == null || datums.get(i).getObjectType() == null) {
                            continue;
                        }
                        RecommendPageData.InfoListBean.ObjectBean item = datums.get(i).getObject();
                        String type = datums.get(i).getObjectType();
                        // Local variable, separate from the coverUrl field. It stays null for
                        // cssType 4 and for types other than 1, 5 and 2, so nothing more is loaded
                        // for those entries.
                        String coverUrl = null;
                        if ("1".equals(type) || "5".equals(type)) {
                            if ("4".equals(datums.get(i).getObject().getCssType())) {
                                for (String url : item.getPictorialUrlsRemark()) {
                                    ImageFetcher.getInstance().loadPreImage(activity, url);
                                }
                            } else {
                                coverUrl = item.getImgUrl();
                            }
                        } else if ("2".equals(type)) {
                            coverUrl = item.getCoverUrl();
                        }
                        if (coverUrl != null) {
                            ImageFetcher.getInstance().loadPreImage(activity, coverUrl);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Order matters: initTitle and initDataModel run first, so the model issues its first page
     * request, and then initView binds the player, receiver, list and adapter. The fragment's
     * activity serves as Context and as the Activity for image preloading, and it is cast to
     * HomeActivity, so the fragment must be hosted by a HomeActivity.
     */
    public RecommendVideoController3(View rootView, BaseFragment fragment, ImageFetcher mFetcher) {
        this.rootView = rootView;
        imageFetcher = mFetcher;
        context = fragment.getActivity();
        this.fragment = fragment;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        handler = new Handler();
        initTitle(rootView);
        initDataModel();
        initView(rootView);
        homeActivity = (HomeActivity) context;
    }

    /**
     * Unlike onHeaderRefreshing, this leaves the player as it is before asking the model to
     * reload.
     */
    public void refresh() {
        dataModel.refresh();
    }

    private void initDataModel() {
        dataModel = new RecommendPageModel();
        // The controller is registered as the model's listener before the request, so onLoadFinish
        // receives the first page.
        dataModel.register(this);
        dataModel.requestNextPage();
    }


    private void initView(View view) {
        // The player found in the layout starts hidden. attachNeedView later removes whichever
        // CSVideoPlusByAction child the root holds and assigns a newly created player to
        // videoPlayer.
        videoPlayer = (CSVideoPlusByAction) view.findViewById(R.id.fr_video_view);
        videoPlayer.setVisibility(View.GONE);
        /** 注册广播接收 */
        needViewReceiver = new NeedViewReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CANCEL_NEED_VIEW_ACTION);
        filter.addAction(CREATE_NEED_VIEW_ACTION);
        // The receiver is registered here. onPause unregisters it and onResume registers it
        // again, so the flag broadcasts keep arriving after a pause.
        context.registerReceiver(needViewReceiver, filter);
        pullRefreshList = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshingListener(this);
        adapter = new RecommendFeedAdapter(fragment.getActivity(), this, imageFetcher);
        recommendListView = pullRefreshList.getRefreshableView();
        // Both scroll sources are routed here: list scrolling goes to onScroll and
        // onScrollStateChanged, and pull offsets go to onScrollByPullTo and
        // onScrollByPullToCancel.
        pullRefreshList.setOnScrollListener(this);
        pullRefreshList.setMyScrollListenerByPullTo(this);
        recommendListView.setAdapter(adapter);
    }

    private void initTitle(View view) {
        titleView = (TextView) view.findViewById(R.id.fr_main_title);
        titleView.setText("示例影视");
    }

    @Override
    public void loadData() {
        // Requests the next page the same way initDataModel does.
        dataModel.requestNextPage();
    }

    @Override
    public void onPause() {
        // Nulling the field after unregistering lets onResume know it must register a new
        // receiver, and it keeps a second onPause from unregistering again.
        if (needViewReceiver != null) {
            context.unregisterReceiver(needViewReceiver);
            needViewReceiver = null;
        }
    }

    @Override
    public void onResume() {
        // Does nothing while a receiver is still registered, for example when onResume follows
        // construction with no onPause between them.
        if (needViewReceiver == null) {
            needViewReceiver = new NeedViewReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CANCEL_NEED_VIEW_ACTION);
            filter.addAction(CREATE_NEED_VIEW_ACTION);
            context.registerReceiver(needViewReceiver, filter);
        }
    }

    public void resetNeedViewFlag() {
        needViewFlag = false;
    }

    @Override
    public View getView() {
        // Returns the pull-to-refresh wrapper, not the inner ListView.
        return pullRefreshList;
    }

    /**
     * Completion path for the first load, refreshes and paging. Non-empty results fill the adapter
     * with the model's full lists, preload images only on Wi-Fi and, on a refresh, reset the
     * visible window to the first five rows and release them 300ms later. Header and footer states
     * are then closed, and a list state saved in HomeActivity.mParcelable is restored once and
     * cleared.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMessage, boolean isEmpty,
                             boolean loadFromRefresh, boolean hasMoreData) {
        // When isEmpty is true, the whole list is hidden instead of being filled.
        if (!isEmpty) {
            pullRefreshList.setVisibility(View.VISIBLE);
            adapter.loadData(dataModel.getInfoList(), dataModel.getFocusImages(), hasMoreData);

            if (NetworkUtils.isWifiConnected(activity)) {
                preloadImages();
            }
            if (loadFromRefresh) {
                firstVisibleItem = 0;
                visibleCount = 5;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshVisibleItems();
                    }
                }, 300);
            }
        } else {
            pullRefreshList.setVisibility(View.GONE);
        }
        // The listener hears about every load, including empty results and errors.
        if (loadListener != null) {
            loadListener.onLoadFinish(errorCode, errorMessage, isEmpty);
        }
        DLog.d("feedlog", "onLoadFinish hasNextPage = " + hasMoreData);
        if (loadFromRefresh) {
            // The header is completed only after a refresh; the footer is completed after every
            // load, with the error code.
            pullRefreshList.onHeaderRefreshComplete(hasMoreData, 0);
            adapter.getItemAt(0);
        }
        pullRefreshList.onFooterRefreshCompleteSmooth(hasMoreData, errorCode, false);

        if (homeActivity.mParcelable != null) {
            recommendListView.onRestoreInstanceState(homeActivity.mParcelable);
            homeActivity.mParcelable = null;
        }

    }

    public void setLoadListener(LoadFinishListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface LoadFinishListener {
        void onLoadFinish(int errorCode, String errorMessage, boolean isEmpty);
    }

    @Override
    public void onHeaderRefreshing() {
        // The floating player is hidden before reloading, because the rows under it, and with them
        // anchorView's position, may change.
        if (needViewFlag && videoPlayer != null && anchorView != null) {
            releaseVideoSurface();
        }
        dataModel.refresh();
    }

    @Override
    public void onFooterRefreshing() {
        // Same guard as onHeaderRefreshing, followed by loadNextPage instead of refresh.
        if (needViewFlag && videoPlayer != null && anchorView != null) {
            releaseVideoSurface();
        }
        dataModel.loadNextPage();
    }

    @Override
    public void onScrollByPullToCancel() {

        if (needViewFlag && videoPlayer != null && anchorView != null) {
            // When a pull is released without refreshing, the player is animated back to 48dp
            // below the anchor, the same resting offset that onScroll and attachVideoToList use.
            AnimateUtils.loadTranslate_Y_Anim(context, videoPlayer, anchorView.getY() + DensityUtils.dpToPx(context, 48.0F));
        }
    }

    @Override
    public void onScrollByPullTo(int scrollY) {
        if (needViewFlag && videoPlayer != null && anchorView != null) {
            // Moves the player against the pull offset so it follows the list. With anchor Y at
            // 300px and scrollY at -120, Y becomes 420px plus 48dp in pixels.
            videoPlayer.setY(anchorView.getY() - scrollY + DensityUtils.dpToPx(context, 48.0F));
        }
    }

    /**
     * Only flips needViewFlag; it does not move, show or release the player. A create broadcast
     * therefore resumes tracking of whatever player and anchorView are current.
     */
    private class NeedViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("videotest", "销毁 need View flag ");
                needViewFlag = false;
            } else if (CREATE_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("videotest", "创建 need View flag ");
                needViewFlag = true;
            }
        }
    }

    /**
     * Records the row, its size and its position without creating or moving a player. A null row
     * only replaces needView.
     */
    public void setNeedView(RecommendVedioView needView, int position, int offset){
        this.needView = needView;
        Log.i("videotest", "setNeedView position : " + position);
        if (needView != null) {
            needViewSize = needView.getNeedViewSize();
            needViewPosition = position;
            anchorView = needView;
        }
    }

    /*动态添加播放器进布局*/
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void attachNeedView(RecommendVedioView needView, int position) {
        // Creates and starts a new player for the row. It records the row, size and position,
        // swaps the root's existing CSVideoPlusByAction for a new one, sizes it to the row, places
        // it on anchorView, binds the row's data and starts it. If the row or its size is null,
        // only the fields change and no player is created.
        this.needView = needView;
        Log.i("videotest", "setNeedView position : " + position);
        if (needView != null) {
            needViewSize = needView.getNeedViewSize();
            needViewPosition = position;
            anchorView = needView;
            if (needViewSize != null ) {
                // -1 is kept if neither search below matches; addView then appends the player as
                // the last, topmost child.
                needViewIndex = -1;
                for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
                    View child = ((FrameLayout) rootView).getChildAt(i);
                    if (child instanceof CSVideoPlusByAction) {
                        needViewIndex = i;
                        Log.i("videotest", "removeView recommendlist");
                        ((FrameLayout) rootView).removeView(child);
                        break;
                    }
                }

                // A title TextView's index overrides the removed player's index, so the new player
                // goes in before the title and the title is drawn over it.
                for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
                    View child = ((FrameLayout) rootView).getChildAt(i);
                    if (child instanceof TextView && child.getId() == R.id.fr_main_title) {
                        needViewIndex = i;
                        break;
                    }
                }

                videoPlayer = null;
                videoPlayer = new CSVideoPlusByAction(fragment.getActivity());
                // Added with zero height first, then resized from needViewSize; the same size is
                // saved for attachVideoToList.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                ((FrameLayout) rootView).addView(videoPlayer, needViewIndex, params);
                ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];
                videoPlayer.setLayoutParams(layoutParams);
                savedWidth = needViewSize[0];
                savedHeight = needViewSize[1];
                videoPlayer.setX(anchorView.getX());
                // Unlike onScroll and attachVideoToList, no 48dp offset is added here. The player
                // sits at the anchor's own Y until the next scroll frame moves it.
                videoPlayer.setY(anchorView.getY());

                videoPlayer.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                needViewFlag = true;

                RecommendPageData.InfoListBean.ObjectBean objectBean = needView.getNeedViewRes();
                videoPlayer.setUp(objectBean, new Object[]{objectBean.getTitle()});
                // playerListener is registered through a static method of CSVideoPlusByAction
                // rather than on the new instance.
                CSVideoPlusByAction.setCSBuriedPointStandard(playerListener);
                // callOnClick needs API 15, which is why this method is marked @TargetApi. It starts
                // playback the same way a tap would.
                videoPlayer.startButton.callOnClick();

                if (videoPlayer.getVisibility() != View.VISIBLE) {
                    videoPlayer.setVisibility(View.VISIBLE);
                }
                videoPlayer.muteButton.setVisibility(View.GONE);
                videoPlayer.keepMuteVisible = false;

            }
        }
        Log.i("videotest", "set view needFlag  = " + needViewFlag);
    }

    /**
     * Most callbacks only log. Completion exits fullscreen when needed and then releases the
     * player, the two fullscreen callbacks switch modes, and a cancel only clears needViewFlag.
     */
    private VideoClickListener playerListener = new VideoClickListener() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("videotest", "onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("videotest", "onClickBlank: --- ");

        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickBlankFullscreen: ");

        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("videotest", "onClickStartIcon: ");

        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("videotest", "onClickStartError: ");

        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("videotest", "onClickStop: ");

        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickStopFullscreen: ");

        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("videotest", "onClickResume: ");

        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickResumeFullscreen: ");

        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("videotest", "onClickSeekbar: ");

        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickSeekbarFullscreen: ");

        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("videotest", "onAutoComplete: ");

            // In list mode only the release runs; the fullscreen variant below always exits first.
            if (videoPlayer.isFullscreen) {
                exitFullScreen();
            }
            releaseVideoSurface();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("videotest", "onAutoCompleteFullscreen: ");
            exitFullScreen();
            releaseVideoSurface();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            enterFullScreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            exitFullScreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("videotest", "onTouchScreenSeekVolume: ");

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("videotest", "onTouchScreenSeekPosition: ");

        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("videotest", "onCancelPlaying: ");
            // The player is left visible. With the flag off, scrolling no longer moves or stops
            // it.
            setNeedViewFlag(false);
        }
    };

    /**
     * Returns true only when it consumed the back press by leaving fullscreen. With no player, or
     * a player not in fullscreen, it returns false.
     */
    public boolean handleBackPressed() {
        boolean result = false;
        if (videoPlayer != null) {
            if (videoPlayer.isFullscreen) {
                // isFullscreen is cleared before exitFullScreen, which clears it again.
                videoPlayer.isFullscreen = false;

                exitFullScreen();

                result = true;
            } else {
                result = videoPlayer.isFullscreen;
            }
        }
        return result;
    }

    /**
     * Reverses enterFullScreen. It shows the title through NotifyManager, restores the list-mode
     * controls, the normalWidth and normalHeight size and the position, then removes the
     * fullscreen window flags and requests portrait. It sets needViewFlag back to true so onScroll
     * resumes tracking. fragment must be a RecommendSelectedFragment because of the cast below.
     */
    private void exitFullScreen() {
        NotifyManager.getInstance().notify("", "recommend_title_show");
        Log.i("videotest", "退出全屏 recommend");

        if (fullScreenListener != null) {
            fullScreenListener.onToMinScreen();
        }

        needViewFlag = true;
        videoPlayer.isFullscreen = false;

        if(videoPlayer != null && videoPlayer.volumeDialog != null) {
            videoPlayer.volumeDialog.dismiss();

            if (videoPlayer.backNotNetButton != null)
            videoPlayer.backNotNetButton.setVisibility(View.INVISIBLE);
        }

        if (videoPlayer.bottomLayout.getVisibility() == View.VISIBLE) {
            videoPlayer.bottomLayout.clearAnimation();
            videoPlayer.bottomLayout.setVisibility(View.INVISIBLE);
        }

        // Visible top controls are faded out through AnimateUtils. The mute button is made visible
        // first, so it fades along with the top bar.
        if (videoPlayer.topLayout.getVisibility() == View.VISIBLE) {
            videoPlayer.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(videoPlayer.muteButton, fragment.getActivity());
            AnimateUtils.anim_INVISIBLE(videoPlayer.topLayout, fragment.getActivity());
        }
        videoPlayer.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        videoPlayer.setMyClickable(false);
        ((RecommendSelectedFragment) fragment).isFullScreen(false);

        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.width  = normalWidth;
        layoutParams.height = normalHeight;
        videoPlayer.setLayoutParams(layoutParams);

        // X is read again from anchorView, while Y returns to the savedY captured on entry.
        videoPlayer.setX(anchorView.getX());
        videoPlayer.setY(savedY);

        if (activity != null && activity instanceof CommonActivity) {
            if (((MainApplication)activity.getApplication()).isNightMode()) {
                ((CommonActivity) activity).setQuitFullscreenNightViewParams();
            }
        }
        // FLAG_FULLSCREEN is set through setFlags and then removed from the window attributes.
        // When the block ends it is cleared, along with FLAG_LAYOUT_NO_LIMITS.
        fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        WindowManager.LayoutParams attr = fragment.getActivity().getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attr);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Turns the floating player into a full-screen landscape view. It hides the title and the
     * player's bars, resumes a paused video, saves position and size for exitFullScreen, sizes the
     * player to the display, and sets the fullscreen window flags and landscape orientation.
     * needViewFlag is cleared so onScroll leaves the player at 0,0.
     */
    private void enterFullScreen() {
        Log.i("videotest", "进入全屏");
        if (fullScreenListener != null) {
            fullScreenListener.onToFullScreen();
        }

        videoPlayer.muteButton.clearAnimation();
        videoPlayer.muteButton.setVisibility(View.INVISIBLE);
        NotifyManager.getInstance().notify("", "recommend_title_hide");
        if(CSVideoPlusByAction.isTouchLocked) {
            videoPlayer.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            videoPlayer.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoPlayer.pendingState, 0);
        }
        videoPlayer.bottomLayout.clearAnimation();
        videoPlayer.bottomLayout.setVisibility(View.INVISIBLE);

        videoPlayer.topLayout.clearAnimation();
        videoPlayer.topLayout.setVisibility(View.INVISIBLE);

        // 状态 1 时恢复播放并切换到状态 2
        if(videoPlayer.currentState == CSVideoPlayer.STATE_PAUSED){
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoPlayer.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        videoPlayer.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoPlayer.setMyClickable(true);
        ((RecommendSelectedFragment) fragment).isFullScreen(true);
        needViewFlag = false;
        // These reads must come before the setX, setY and resize below, because exitFullScreen
        // restores from them.
        savedX = videoPlayer.getX();
        savedY = videoPlayer.getY();
        videoPlayer.setX(0);
        videoPlayer.setY(0);
        normalHeight = videoPlayer.getHeight();
        normalWidth = videoPlayer.getWidth();
        // If the metrics are read in portrait, for example 1080 wide and 1920 high, the swap gives
        // the player width 1920 and height 1080, matching the landscape orientation requested
        // below.
        DisplayMetrics dm = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.height = dm.widthPixels;
        layoutParams.width  = dm.heightPixels;
        videoPlayer.setLayoutParams(layoutParams);

        if (activity != null && activity instanceof CommonActivity) {
            if (((MainApplication)activity.getApplication()).isNightMode()) {
                ((CommonActivity) activity).setEnterFullscreenNightViewParams();
            }
        }

        WindowManager.LayoutParams attr = fragment.getActivity().getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attr);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean getNeedViewFlag() {
        Log.i("videotest", "getNeedFlag: = " + needViewFlag);
        return needViewFlag;
    }

    /**
     * playerListener calls this on cancel; unlike releaseVideoSurface, it changes only the flag.
     */
    public void setNeedViewFlag(boolean needViewFlag) {
        this.needViewFlag = needViewFlag;
    }

    /**
     * Adapter position last recorded by setNeedView or attachNeedView.
     */
    public int getNeedViewPosition(){
        return needViewPosition;
    }

    public BaseFragment getFragment(){
        return fragment;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }
}
