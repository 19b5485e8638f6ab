/*
 * Shows the signed-in user's collected items in a pull-to-refresh list. Tapping an item opens it,
 * and items can be deleted one at a time through a long-press dialog or in a batch through an edit
 * mode with a bottom bar. UserCollectListModel loads the pages and a new CollectModel sends each
 * delete, and both report to the single modelListener; NETWORKTYPE must be set before a delete is
 * sent so the listener knows which kind of delete finished. A row can also request an inline
 * player: setNeedView lays a CSVideoPlusByAction over that row inside rootView, the scroll
 * callbacks keep it aligned or release it once the row scrolls away, and goToFullScreen and
 * backToScreen switch it between row size and landscape full screen.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.CollectAdapter;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData;
import com.allevo.qiyu.ui.model.CollectModel;
import com.allevo.qiyu.ui.model.UserCollectListModel;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CollectItemViewVideo;

import java.util.ArrayList;
import java.util.List;

/***
 * 收藏列表
 */
public class CollectActivity extends SlideActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshingListener, PullToRefreshBase.OnScrollByPullToListener {

    /**
     * Backing list for the adapter. List-view positions run one ahead of its indices, so the entry
     * at index 0 is at position 1.
     */
    private List<CollectionInfoData.ArtcleBean> collectionList;
    private CollectAdapter mAdapter;
    private ListView mList;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private ImageView Iv_delete;
    private LinearLayout bottom_tab;
    private CommonTipsView tipsView;
    /**
     * Filled by DeleteCollectMore and emptied when the batch result arrives, whether or not it
     * succeeded.
     */
    private List<CollectionInfoData.ArtcleBean> collectionListDelete;//要删除的item
    private UserCollectListModel mCollectInfoModel; // 收藏列表模型
    private CollectModel mCollectDeleteModel; // 删除收藏模型
    /**
     * Tells modelListener what a delete model's result means: 1 is a single delete and 2 is a
     * batch delete. Each delete branch sets it back to 0.
     */
    private int NETWORKTYPE;
    /**
     * Id of the last tapped item, kept after it is passed to onArticleImageClick.
     */
    private String id;
    /**
     * True only while the list holds items; the top delete icon toggles edit mode only when it is
     * set.
     */
    private boolean isClickable;
    /**
     * Times of the first and second tap on the title, in milliseconds, used to detect a double
     * tap.
     */
    private long startMoment = 0, endMoment = 0;
    /**
     * Counts title taps from 0 to 2 and is reset after every second tap.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_collect);
        AppActivityManager.getAppManager().addActivity(this); // 添加Activity到堆栈
        // Must be set before onResume and onStop use it.
        foreBackgroundManager = ForeBackgroundManager.getInstance();
        oriSensorUtil = AutoRotateManager.getInstance(this);
        // initView must run before initData, because initData needs mList, collectionList and
        // mAdapter to exist.
        initView();
        initData();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /***
     * 初始化模型与数据适配器
     */
    private void initData() {
        // The model is bound to the user id read at creation; a later login change does not reach
        // it.
        mCollectInfoModel = new UserCollectListModel(LoginManager.getInstance().getUserId());
        // Registered before refresh() so the first page result reaches the listener.
        mCollectInfoModel.register(modelListener);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the data. With 3 items, positions 1 to 3 map to
                // indices 0 to 2, and positions 0 and 4 are dropped.
                if (position < 1 || position > collectionList.size()) return;
                // A visible bottom bar means edit mode, where a tap only toggles the item's check
                // box.
                if (bottom_tab.getVisibility() == View.VISIBLE) {
                    mAdapter.toggleCheck(position - 1);
                } else {
                    CollectActivity.this.id = collectionList.get(position - 1).getObject().getId();
                    onArticleImageClick(CollectActivity.this.id, collectionList.get(position - 1).getObjectType());
                }
            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions return false so the list handles the long press itself.
                if (position < 1 || position > collectionList.size()) return false;
                // The raw list position is passed; the dialog and the listener both subtract one.
                showCustomDialog(position);
                return true;
            }
        });

        refresh(); // 初次进入列表，加载数据
    }

    /**
     * Asks for confirmation before deleting the item at list position `position`; the cancel
     * button only closes the dialog.
     */
    public void showCustomDialog(final int position) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(CollectActivity.this).inflate(
                R.layout.layout_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(CollectActivity.this).create();
        dialog.show();
        // The custom layout is set on the dialog window after show(), replacing the AlertDialog's
        // own content.
        dialog.getWindow().setContentView(layout);

        Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when OK is pressed, so it comes from the list as it is at that
                // moment.
                String id = collectionList.get(position - 1).getObject().getId();
                // mPosition and NETWORKTYPE must both be set before the request is sent, because
                // the shared listener reads them when the result arrives.
                mPosition = position;
                NETWORKTYPE = 1;
                sendNetWork_Delete(id);
                dialog.dismiss();
            }
        });
        Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * List position (1-based) of the item awaiting a single delete; case 1 of the listener removes
     * index mPosition - 1.
     */
    private int mPosition;

    /**
     * Sends a delete through collect(id, userId). For a batch, id is a comma-joined list of ids. A
     * fresh model is created and registered with the shared listener on each call, replacing
     * mCollectDeleteModel.
     */
    private void sendNetWork_Delete(String id) {
        mCollectDeleteModel = new CollectModel();
        mCollectDeleteModel.register(modelListener);
        mCollectDeleteModel.collect(id, LoginManager.getInstance().getUserId());
    }

    /***
     * 刷新收藏列表
     */
    private void refresh() {
        // The result arrives at modelListener with isRefresh set; onHeaderRefreshing and the retry
        // tap also come here.
        mCollectInfoModel.refreshData();
    }

    /***
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Called from onFooterRefreshing; its result goes through case 0 of the listener like a
        // refresh.
        mCollectInfoModel.getNextPageData();
    }

    /***
     * 处理列表子项点击事件
     *
     * @param id
     * @param itemType
     */
    private void onArticleImageClick(String id, String itemType) {
        // Only types "1" and "2" open a page; any other type is ignored. The null check on id is
        // done only for articles.
        if ("1".equals(itemType)) { // 文章
            if (id != null) {
                SwitchPageUtils.jumpArticleDetailActivity(CollectActivity.this, id);
            } else {
                CommonToast.showToast(CollectActivity.this, "文章id为空", Toast.LENGTH_SHORT);
            }
        } else if ("2".equals(itemType)) { // 影视作品
            SwitchPageUtils.openCsVideoDetailsActivity(this, id);
        }
    }

    /**
     * Single listener shared by the list model and every delete model.
     */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int statusCode, String msg, boolean hasErrors, boolean isRefresh,
                                 boolean hasNext) {

            Log.d("onFooterLoadComplete", hasNext + ",NETWORKTYPE=" + NETWORKTYPE);

            // Both the list model and every delete model report to this one listener. A result
            // from the list model is always a list load; otherwise NETWORKTYPE decides what the
            // result means: 1 is a single delete and 2 is a batch delete. Each delete branch sets
            // it back to 0.
            switch (model == mCollectInfoModel ? 0 : NETWORKTYPE) {

                case 0:

                    if (statusCode == ErrorCode.SUCCESS) {  // 加载收藏列表的状态
                        // On success the whole local list is cleared and refilled from the model's
                        // data list, so both a refresh and a next page replace the shown data
                        // instead of appending to it.
                        if (!Utils.isEmpty(mCollectInfoModel.getDataList())) {
                            mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                            collectionList.clear();
                            collectionList.addAll(mCollectInfoModel.getDataList());
                            mAdapter.setItems(collectionList);
                            tipsView.setLoading(false);
                            isClickable = true;
                        } else {
                            // An empty result hides the list and clears isClickable, so the edit
                            // toggle does nothing.
                            tipsView.showEmptyTips("很抱歉，没有找到任何内容", ""); // 列表无数据显示
                            mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
                            isClickable = false;
                        }
                    } else {
                        // A failed load shows the error view only when nothing is shown yet;
                        // otherwise the current items stay and only the header and footer report
                        // the status.
                        if (Utils.isEmpty(collectionList)) {
                            tipsView.showErrorCode(statusCode); // 加载失败提示
                            mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
                            /***
                             * 重新加载
                             */
                            tipsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsView.setLoading(true);
                                    refresh();
                                }
                            });
                        }
                    }
                    // The header is finished only for a refresh, while the footer is finished
                    // after every list result.
                    if (isRefresh) {    // 下拉刷新
                        mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNext, statusCode);
                    }
                    mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNext, statusCode,true);
                    break;
                case 1:
                    // 用来处理单独收藏
                    if (statusCode == ErrorCode.SUCCESS) {  // 删除成功
                        CommonToast.showToastShort("删除成功");
                        // Removes by index from the stored position. A long press at position 3
                        // removes index 2, which matches only if the list has not changed since
                        // the dialog opened.
                        collectionList.remove(mPosition - 1);
                        mAdapter.setItems(collectionList);
                        if (collectionList.size() == 0) {
                            tipsView.showEmptyTips("很抱歉,没有找到任何内容", ""); // 列表无数据显示
                            isClickable = false;
                        } else {
                            isClickable = true;
                        }
                    } else {                // 删除失败
                        CommonToast.showToastShort("删除失败");
                    }
                    NETWORKTYPE = 0;
                    break;
                case 2:

                    if (statusCode == ErrorCode.SUCCESS) {  // 删除成功
                        CommonToast.showToastShort("删除成功");
                        // removeAll matches by equals, so the beans collected in DeleteCollectMore
                        // are removed wherever they now sit. The pending list is emptied whatever
                        // the result.
                        collectionList.removeAll(collectionListDelete);
                        mAdapter.setItems(collectionList);
                        collectionListDelete.clear();
                        if (collectionList.size() == 0) {
                            tipsView.showEmptyTips("很抱歉，没有找到任何内容", ""); // 列表无数据显示
                            isClickable = false;
                        } else {
                            isClickable = true;
                        }
                    } else {                // 删除失败
                        CommonToast.showToastShort("删除失败");
                        collectionListDelete.clear();
                    }
                    NETWORKTYPE = 0;
                    break;
            }
        }

    };

    private void initView() {
        initTitleBar(R.string.title_mine_collect);
        // rootView is the frame into which setNeedView inserts the overlay player.
        rootView = (FrameLayout) findViewById(R.id.rootview_collect);
        Iv_delete = (ImageView) findViewById(R.id.collectlist_top_delete);
        bottom_tab = (LinearLayout) findViewById(R.id.collect_bottom_tab);
        Iv_delete.setOnClickListener(this);
        // Both bottom-bar buttons are handled in onClick.
        findViewById(R.id.rl_movielist_delete).setOnClickListener(this);
        findViewById(R.id.rl_movielist_cancel).setOnClickListener(this);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.acy_collect_list);
        // mList is the inner ListView that the pull-to-refresh wrapper holds, and it carries the
        // adapter and item listeners.
        mList = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);

        collectionList = new ArrayList<>();
        collectionListDelete = new ArrayList<>();
        mAdapter = new CollectAdapter(this, imageFetcher);
        mList.setAdapter(mAdapter);



        // Routes scrolling to onScroll and onScrollStateChanged below.
        mPullToRefreshSimpleListView.setOnScrollListener(this);

        collect_top_title = findViewById(R.id.collect_top_title);
        // A double tap on the title within 700 ms jumps to the top. Taps at 1000 and 1500 ms (500
        // ms apart) jump, while taps at 1000 and 1800 ms do not. Both timers and the count reset
        // after every second tap either way.
        collect_top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 1) {
                    startMoment = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    endMoment = System.currentTimeMillis();
                    if (endMoment - startMoment < 700) {
                        // A synthetic ACTION_CANCEL ends any touch gesture in progress on the list
                        // before setSelection(0) jumps.
                        mList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                                .uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        mList.setSelection(0);
                    }
                    startMoment = 0;
                    endMoment = 0;
                    clickCount = 0;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.collectlist_top_delete:
                // Any inline player is released before edit mode changes, because the list height
                // changes under it.
                releaseSurfaceView();
                if (isClickable) {
                    if (bottom_tab.getVisibility() == View.GONE) {

                        // The list is shortened before the bottom bar appears, so the bar does not
                        // cover the last rows.
                        changListViewHeight();
                        bottom_tab.setVisibility(View.VISIBLE);
                        DeleteState();
                    } else {
                        changListViewHeightNomal();
                        bottom_tab.setVisibility(View.GONE);
                        CancelDeleteState();
                    }
                }
                break;
            case R.id.rl_movielist_cancel:                  // 取消列表删除状态
                // Leaving edit mode clears every check flag, so the next session starts with
                // nothing checked.
                changListViewHeightNomal();
                bottom_tab.setVisibility(View.GONE);
                CancelDeleteState();
                break;
            case R.id.rl_movielist_delete:                  // 删除选择的列表项
                DeleteCollectMore();
                break;
            default:
                break;
        }
    }

    /**
     * List height is the screen height minus 48 dp. On a 1920 px screen at density 3 this gives
     * 1920 - 144 = 1776 px.
     */
    private void changListViewHeightNomal() {
        ViewGroup.LayoutParams params = mList.getLayoutParams();
        int totalHeight = AppUIUtils.getScreenHeight(this) - AppUIUtils.convertDipToPx(this, 48);
        params.height = totalHeight;
        mList.setLayoutParams(params);
    }

    /**
     * Edit-mode height subtracts 110 dp instead of 48 dp. At density 3 this gives 1920 - 330 =
     * 1590 px, which leaves 186 px more for the bottom bar.
     */
    private void changListViewHeight() {
        ViewGroup.LayoutParams params = mList.getLayoutParams();
        int totalHeight = AppUIUtils.getScreenHeight(this) - AppUIUtils.convertDipToPx(this, 110);
        params.height = totalHeight;
        mList.setLayoutParams(params);
    }

    /**
     * 列表适配器更新提示框状态
     *
     * @param isEdit 是否编辑模式
     */
    public void setEditLayout(boolean isEdit) {
        // The adapter shows or hides the per-row check boxes from this flag.
        mAdapter.setEditMode(isEdit);
    }

    /**
     * Resets the check flag on every bean, then leaves edit mode.
     */
    private void CancelDeleteState() {

        for (CollectionInfoData.ArtcleBean itemBean : collectionList) {
            itemBean.getObject().setIsCheck(false);
        }
        setEditLayout(false);

    }

    private void DeleteState() {
        setEditLayout(true);
    }

    /**
     * 批量删除收藏数据
     */
    private void DeleteCollectMore() {
        StringBuffer ids = new StringBuffer();

        for (int i = collectionList.size() - 1; i >= 0; i--) {
            CollectionInfoData.ArtcleBean bean = collectionList.get(i);
            if (bean.getObject().isCheck()) {
                ids.append(bean.getObject().getId() + ",");
                collectionListDelete.add(bean);
            }
        }
        // With nothing checked, no request is sent and the bar stays visible.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
            String string = ids.toString();
            // Marks the coming result as a batch delete before sending it.
            NETWORKTYPE = 2;
            sendNetWork_Delete(string);
            // Edit mode and the bottom bar close before the result arrives. On failure the beans
            // keep their check flags and collectionListDelete is emptied.
            setEditLayout(false);
            changListViewHeightNomal();
            bottom_tab.setVisibility(View.GONE);
        } else {
            bottom_tab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // When the stored night-mode preference no longer matches AppActivityManager.isMode, the
        // top activity is finished and MoreActivity is started with the saved user id. The normal
        // back handling then runs in both cases.
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            Activity nowAcivity = AppActivityManager.getAppManager().currentActivity();
            AppActivityManager.getAppManager().finishActivity(nowAcivity);
            Log.d("a", "-------localClassName=" + AppActivityManager.getAppManager().currentActivity()
                    .getLocalClassName());
            Intent intent = new Intent(this, MoreActivity.class);
            intent.putExtra("userId", AppActivityManager.getAppManager().mUserId);
            this.startActivity(intent);

        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity leaves the stack.
        releaseSurfaceView();
        AppActivityManager.getAppManager().removeStackAc(this);    // 从栈中移除该Activity

        super.onDestroy();
    }

    /**
     * Size of the row's video area, with width in [0] and height in [1], as read from the row.
     */
    private int[] needViewSize;
    /**
     * Overlay player created by each full setNeedView call and replaced on the next one.
     */
    public CSVideoPlusByAction mVideoView;
    /**
     * List position of the row that owns the player; onScroll compares it with the visible range.
     */
    private int curNeedPos;
    /**
     * True while the overlay should follow its row. setNeedView, backToScreen and the create
     * broadcast set it; goToFullScreen, releaseSurfaceView, the cancel broadcast and
     * onCancelPlaying clear it.
     */
    public boolean needFlag = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Broadcast actions handled by NeedViewBrodRcvr to set or clear needFlag.
     */
    public static final String CREATE_NEED_VIEW = "create_need_view";
    public static final String CANCEL_NEED_VIEW = "cancel_need_view";
    private FrameLayout rootView;
    /**
     * Row view whose position the overlay player tracks.
     */
    private View needView;
    private CollectItemViewVideo mCollectItemViewVideo;
    private View collect_top_title;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the player is full screen, the back key is consumed and only leaves full screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !keyDonw()) {    // 全屏时返回键用于退出全屏
            return false;
        }
        // Other keys, and back outside full screen, take the normal path.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the row, its size and its position without creating, moving or starting a player.
     */
    public void setNeedView(CollectItemViewVideo mVideoView, int curNeedPos, int tier_Index) {
        this.mCollectItemViewVideo = mVideoView;
        Log.i("seantest", "setNeedView position : " + curNeedPos);
        if (mVideoView != null) {
            needViewSize = mVideoView.getNeedViewSize();
            this.curNeedPos = curNeedPos;
            needView = mVideoView;
        }
    }

    /**
     * Index in rootView at which setNeedView inserts the new player; -1 appends it at the end.
     */
    int tier_Index;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView(CollectItemViewVideo itemView, int curNeedPos) {
        this.mCollectItemViewVideo = itemView;
        Log.i("seantest", "setNeedView position : " + curNeedPos);
        if (itemView != null) {
            needViewSize = itemView.getNeedViewSize();
            this.curNeedPos = curNeedPos;
            needView = itemView;
            if (needViewSize != null) {
                tier_Index = -1;
                int childCount = rootView.getChildCount();
                // Only the first CSVideoPlusByAction found in rootView is removed, and its index
                // becomes the insert index.
                for (int i = 0; i < childCount; i++) {
                    View view = rootView.getChildAt(i);
                    if (view instanceof CSVideoPlusByAction) {
                        tier_Index = i;
                        Log.i("seantest", "removeView recommendlist");
                        rootView.removeView(view);
                        break;
                    }
                }

                // When the title TextView is present, its index wins. Inserting the player there
                // places it before the title, so the title is drawn above the player in the frame.
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    View childAt = rootView.getChildAt(i);
                    if (childAt instanceof TextView && childAt.getId() == R.id.collect_top_title) {
                        tier_Index = i;
                        break;
                    }
                }

                /**
                 * 如果只有一个mVideoView  则只会添加不会删除tier_Index是移除后添加的插入Index
                 */

                mVideoView = null;
                mVideoView = new CSVideoPlusByAction(CollectActivity.this);
                // The player is added with height 0 and then resized to the row's video size.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                rootView.addView(mVideoView, tier_Index, params1);
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();

                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];

                mVideoView.setLayoutParams(layoutParams);
                mVideoWidth = needViewSize[0];
                mVideoHeight = needViewSize[1];

                // Placed at the row's x, and at the row's y plus 49 dp. A row at y = 300 px on a
                // density-3 screen puts the player at 300 + 147 = 447 px.
                mVideoView.setX(needView.getX());
                mVideoView.setY(needView.getY()+ DensityUtils.dip2px(this,49.0F));

                mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                // Lets the scroll callbacks move the player along with its row.
                needFlag = true;
                CollectionInfoData.ArtcleBean recommendDetial = mCollectItemViewVideo.getNeedViewRes();
                // The row's bean supplies both the item to play and its title.
                mVideoView.setUp(recommendDetial.getObject(), recommendDetial.getObject().getTitle());

                // Player events are sent to mJcBuried, which handles completion, full screen and
                // cancel.
                CSVideoPlusByAction.setCSBuriedPointStandard(mJcBuried);
                // The player is reset to STATE_NORMAL above, then started through its own start button.
                mVideoView.startButton.callOnClick();
                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                // The mute button is hidden and kept hidden while the player is inline.
                mVideoView.muteButton.setVisibility(View.GONE);
                mVideoView.keepMuteVisible = false;
            }
        }

        Log.i("seantest", "set view needFlag  = " + needFlag);
    }

    /**
     * Most callbacks only log. Completion, full-screen changes and cancel change the activity's
     * state.
     */
    private VideoClickListener mJcBuried = new VideoClickListener() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("seantest", "onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("seantest", "onClickBlank: --- ");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickBlankFullscreen: ");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("seantest", "onClickStartIcon: ");
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("seantest", "onClickStartError: ");
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("seantest", "onClickStop: ");
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickStopFullscreen: ");
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("seantest", "onClickResume: ");
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickResumeFullscreen: ");
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("seantest", "onClickSeekbar: ");
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickSeekbarFullscreen: ");
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("seantest", "onAutoComplete: ");
            // A full-screen player returns to the row first, and the player is released in both
            // cases.
            if (mVideoView.isFullscreen) {   // 如果是全屏播放，播放完成需要回到正常屏幕
                backToScreen();
            }
            releaseSurfaceView();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest", "onAutoCompleteFullscreen: ");
            // Completion in full screen always returns to the row before the release.
            backToScreen();
            releaseSurfaceView();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            // mediacontroller turn fullscreen
            goToFullScreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            //mediacontroller turn common screen
            backToScreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("seantest", "onTouchScreenSeekVolume: ");
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("seantest", "onTouchScreenSeekPosition: ");
        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("seantest", "onCancelPlaying: ");
            // Stops the scroll callbacks from moving the player.
            setNeedFlag(false);
        }
    };

    //退出全屏
    private void backToScreen() {
        // Undoes goToFullScreen: it shows the title, notifies mListener and sets needFlag again so
        // the player follows its row.
        collect_top_title.setVisibility(View.VISIBLE);
        Log.i("seantest", "退出全屏 recommend");
        if (mListener != null) mListener.onToMinScreen();
        needFlag = true;
        mVideoView.isFullscreen = false;

        if (mVideoView != null && mVideoView.volumeDialog != null) {
            mVideoView.volumeDialog.dismiss();
            if (mVideoView.backNotNetButton != null) {
                mVideoView.backNotNetButton.setVisibility(View.INVISIBLE);
            }
        }
        // The top bar is hidden at once. A visible bottom bar is animated out together with the
        // mute button, which is first made visible for that animation.
        if (mVideoView.topLayout.getVisibility() == View.VISIBLE) {
            mVideoView.topLayout.clearAnimation();
            mVideoView.topLayout.setVisibility(View.INVISIBLE);
        }
        if (mVideoView.bottomLayout.getVisibility() == View.VISIBLE) {
            mVideoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(mVideoView.muteButton, this);
            AnimateUtils.anim_INVISIBLE(mVideoView.bottomLayout, this);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        mVideoView.setMyClickable(false);
        // Stops the orientation sensor that full screen started.
        isFullScreen(false);

        //限定物理宽高
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // Width and height come back from the values saved by goToFullScreen, and only x is
        // restored. While needFlag is true, onScroll and onScrollByPullTo set y from needView.
        layoutParams.width = normal_video_width;
        layoutParams.height = normal_video_height;
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setX(needView.getX());
        //夜间模式切换
        if (this != null && this instanceof CommonActivity && ((MainApplication) getApplication()).isNightMode()) {
            setQuitFullscreenNightViewParams();
        }

        // The fullscreen flag is set and then cleared from the window attributes, and
        // FLAG_LAYOUT_NO_LIMITS is removed, which drops both flags added by goToFullScreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //强制变竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Row-mode position and size captured just before the player goes full screen.
     */
    private float normal_video_X = 0, normal_video_Y = 0;
    public int normal_video_width = 0, normal_video_height = 0;

    /**
     * Enlarges the player to fill the landscape screen after saving its row-mode geometry, and
     * hides the title and the player's own bars.
     */
    private void goToFullScreen() {
        Log.i("seantest", "进入全屏");
        if (mListener != null) mListener.onToFullScreen();
        mVideoView.muteButton.clearAnimation();
        mVideoView.muteButton.setVisibility(View.INVISIBLE);
        collect_top_title.setVisibility(View.GONE);
        // A locked touch state is unlocked, and the music stream volume is set to
        // mVideoView.pendingState.
        if (CSVideoPlusByAction.isTouchLocked) {
            mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            mVideoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoView.pendingState, 0);
        }
        mVideoView.topLayout.clearAnimation();
        mVideoView.topLayout.setVisibility(View.INVISIBLE);
        mVideoView.bottomLayout.clearAnimation();
        mVideoView.bottomLayout.setVisibility(View.INVISIBLE);
        // STATE_PAUSED is resumed through the media player and moved to STATE_PLAYING.
        if (mVideoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }

        mVideoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        mVideoView.setMyClickable(true);
        isFullScreen(true);

        // Stops the scroll callbacks from moving the player while it is full screen.
        needFlag = false;
        normal_video_X = mVideoView.getX();
        normal_video_Y = mVideoView.getY();
        mVideoView.setX(0);
        mVideoView.setY(0);

        // The size is saved before it is changed, so backToScreen can restore it.
        normal_video_height = mVideoView.getHeight();
        normal_video_width = mVideoView.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();

        // Width and height are swapped because the metrics are read while still in portrait. A
        // 1080x1920 portrait screen gives a player 1920 px wide and 1080 px high.
        layoutParams.height = dm.widthPixels;
        layoutParams.width = dm.heightPixels;
        mVideoView.setLayoutParams(layoutParams);
        //夜间模式切换
        if (this != null && this instanceof CommonActivity && ((MainApplication) getApplication()).isNightMode()) {
            setEnterFullscreenNightViewParams();
        }

        // Sets fullscreen and no-limits so the player covers the status bar area.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //强制变横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns true when there is no full-screen player. Otherwise it leaves full screen and
     * returns isFullscreen, which backToScreen has set to false, so onKeyDown consumes the back
     * key.
     */
    public boolean keyDonw() {
        boolean isKeyDown = true;
        if (mVideoView != null) {
            if (mVideoView.isFullscreen) {
                mVideoView.isFullscreen = false;
                backToScreen();
                isKeyDown = mVideoView.isFullscreen;
            }
        }
        return isKeyDown;
    }


    public boolean getNeedFlag() {
        Log.i("seantest", "getNeedFlag: = " + needFlag);
        return needFlag;
    }


    public void setNeedFlag(boolean needFlag) {
        this.needFlag = needFlag;
    }

    /**
     * Lets outside code react to full-screen changes; both calls are skipped while no listener is
     * set.
     */
    public interface MyOnSrceenChangeListener {
        void onToFullScreen();

        void onToMinScreen();
    }

    private MyOnSrceenChangeListener mListener;

    public int getCurNeedPos() {
        return curNeedPos;
    }

    //创建need View 取消need View
    private class NeedViewBrodRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "销毁 need View flag ");
                needFlag = false;
            } else if (CREATE_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "创建 need View flag ");
                needFlag = true;
            }
        }
    }

    @Override
    public void onScrollByPullTo(int y) {
        if (needFlag && mVideoView != null && needView != null) {
            mVideoView.setY(needView.getY()+ DensityUtils.dip2px(this,49.0F) - y);
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        if (needFlag && mVideoView != null && needView != null) {
            AnimateUtils.loadTranslate_Y_Anim(this, mVideoView, needView.getY()+ DensityUtils.dip2px(this,49.0F));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused while the list moves and resumed once it is idle.
        if(scrollState == SCROLL_STATE_IDLE){
            ImageFetcher.getInstance().resumeRequests(CollectActivity.this);
        }else{
            ImageFetcher.getInstance().pauseRequests(CollectActivity.this);
        }
    }


    /**
     * Last first-visible position and visible count, stored on every scroll.
     */
    public int firstVisiblePos;
    public int visibleNum;


    /**
     * Set only when the first visible position is 1, as 248 dp minus the first child's top. At
     * density 3 with a top of -100 px this gives 744 + 100 = 844 px.
     */
    public int firstViewTop;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (needFlag && mVideoView != null && needView != null) {
            // Keeps the player aligned with its row on every scroll frame.
            mVideoView.setY(needView.getY()+ DensityUtils.dip2px(CollectActivity.this,49.0F));

            /**curNeedPos 在看见的pos后面 （滑动到不用显示时）/curNeedPos 在看见的前面(滑动到不用显示时)**/
            if (firstVisibleItem > curNeedPos || firstVisibleItem + visibleItemCount - 1 < curNeedPos) {
                // STATE_PLAYING is playing, so the start button is clicked first to pause it.
                if (mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) { // 如果视频正在播放，暂停播放
                    mVideoView.startButton.callOnClick();
                }
                // After a possible pause, the player is released so it does not cover other rows.
                mVideoView.onStart();
                releaseSurfaceView();
            }
        }

        CollectActivity.this.firstVisiblePos = firstVisibleItem;
        CollectActivity.this.visibleNum = visibleItemCount;

        if (firstVisibleItem > 0) firstVisibleItem--;   // 恢复原始位
        if (mAdapter.getCount() > 0) {
            if (mAdapter.getEntry(firstVisibleItem) != null) {
                // At first position 1, the index has just been lowered to 0, so getChildAt(0) is
                // the first visible child.
                if (CollectActivity.this.firstVisiblePos == 1) {
                    View curFirstPosView = view.getChildAt(firstVisibleItem);
                    firstViewTop = AppUIUtils.convertDipToPx(CollectActivity.this, 248) - curFirstPosView.getTop();
                }
            }
        }
    }

    @Override
    public void onHeaderRefreshing() {
        refresh();
        if(mVideoView!=null){
            releaseSurfaceView();
        }
    }

    @Override
    public void onFooterRefreshing() {
        loadNextPage();
        if(mVideoView!=null){
            releaseSurfaceView();
        }
    }


    public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener mListener){
        this.mListener = mListener;
    }

    /**
     * 横竖屏重力监听器
     */
    private AutoRotateManager oriSensorUtil;

    /**
     * The orientation sensor runs only while in full screen, and both calls are skipped when it is
     * null.
     */
    public void isFullScreen(boolean isFullScreen){
        if(isFullScreen){
            if(oriSensorUtil != null){
                oriSensorUtil.start(this);
            }
        }else{
            if(oriSensorUtil != null){
                oriSensorUtil.stop();
            }
        }
    }

    /**
     * 销毁控件
     */
    public void releaseSurfaceView(){
        if(mVideoView != null){
            Log.i("seantest","releaseSurfaceView: **********");

            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.height = 0;
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            mVideoView.surfaceHolder.getSurface().release();
            mVideoView.setVisibility(View.GONE);
            needFlag = false;
        }
    }


    private ForeBackgroundManager foreBackgroundManager;//前后台切换
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static boolean isOnFront = false;//当前页面是否在前台
    /**
     * Set once a stop has been treated as a background switch, so the next stop is treated the
     * same way until onResume clears it.
     */
    private boolean rf_InStop_By_Background = false;//当前页面是被强制后台运行
    //监听页面是否切换到前台
    @Override
    protected void onResume() {
        super.onResume();
        rf_InStop_By_Background = false;
        // The switch to the front is reported only when the static flag shows the app was in the
        // background.
        if (isOnFront == false) {
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Precedence reads as (isOnFront and the app not in the foreground) or a stop already
        // marked as background. Otherwise only a visible, non-full-screen player whose surfaceGone
        // flag is set gets released.
        if (isOnFront && ForeBackgroundManager.isAppOnForeground(this) == false
                || rf_InStop_By_Background) {
            isOnFront = false;
            rf_InStop_By_Background = true;
            foreBackgroundManager.onSwitchBackground();
        } else {
            if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE&& !mVideoView.isFullscreen&& mVideoView.surfaceGone) {
                releaseSurfaceView();
            }
        }
    }
}
