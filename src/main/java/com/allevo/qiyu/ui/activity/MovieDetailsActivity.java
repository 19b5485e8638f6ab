/*
 * Shows one film's details and its comment list, lets a logged-in user post or reply to comments,
 * and keeps its data in step with events broadcast through NotifyManager. onCreate builds the
 * views, then initData asks for the details at once and for the comments one second later. Both
 * results come back through onLoadFinish, and movieDetailsIntface creates the adapter only once
 * both entities exist. Notify events then change the two entities in place and push them to the
 * adapter. Whether a tap may open the keyboard depends on mBottom and mOldBottom, which
 * onLayoutChange records and dispatchTouchEvent resets to 0 on each touch-down, and on
 * isTouchClick.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.EmoticonInputView;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.PrefrencesUtils;
import com.common.view.CommonTipsView;
import com.common.view.CustomScrollView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.LoadingListener;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.MovieDetailsCommentListModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.CommentReply;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieDetailsCommentEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity.ContentList;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Userinfo;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CommentPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieDetailsActivity extends CommonActivity implements View.OnLayoutChangeListener, BaseModel.IModelListener, PullToRefreshBase.OnScrollByPullToListener {

    /**
     * Intent extra key for the film id, which initData reads into mId.
     */
    public static final String ID = "id";
    /**
     * Static, so it outlives any one screen. onDestroy reads it, and when it is "1" it resets it
     * to null and sends a want-to-watch refresh notice.
     */
    public static String mIswanttowatch = null;
    /**
     * Handled like mIswanttowatch, but for the watched refresh notices sent in onDestroy.
     */
    public static String mIswatchedwatch = null;
    /**
     * Static receiver for pull-scroll events, set through setNotifyImgHeightListener and cleared
     * in onDestroy; while null, the pull callbacks do nothing.
     */
    private static NotifyImgHeightListener mNotifyImgHeightListener = null;
    /**
     * 内部ListView
     */
    private ListView mListView = null;
    /**
     * 最外层ScrollView
     */
    private CustomScrollView mScrollView = null;
    /**
     * Pull-to-refresh wrapper around mListView. Only its footer refresh does any work, loading the
     * next page of comments.
     */
    private PullToRefreshSimpleListView mLv_movie_details = null;
    /**
     * 多状态布局类
     */
    private CommonTipsView mTip_view = null;
    /**
     * Tapping it builds a share dialog, but only once the details, with a share URL, have loaded.
     */
    private View mLayout_post = null;
    /**
     * 分享dialog
     */
    private ShareOptionsDialog mShareDialogByCommon = null;
    /**
     * Input bar for a top-level comment on the film, as opposed to a reply.
     */
    private RelativeLayout mCommentLayoutInput = null;
    /**
     * Emoticon input panel, shown by showKeyBoard and hidden by hideKeyBoard or onLayoutChange;
     * its soft-input mode is checked before the keyboard may open.
     */
    private EmoticonInputView emoticonInputView = null;
    /**
     * 评论列表
     */
    private List<Commentlist> mCommentList = new ArrayList<Commentlist>();
    /**
     * Null until the details load succeeds in onLoadFinish. After that, notify events change its
     * watch flags and content list in place.
     */
    private MoviedetailRecommendEntity mMoviedetailRecommendEntity = null;
    /**
     * 普通的Adapter
     */
    private MovieDetailsAdapter mMovieDetailAdapter = null;
    /**
     * Details model; its result is read in onLoadFinish, and onDestroy unregisters this screen
     * from it.
     */
    private MoviedetailRecommendModel mDetailsMode = null;
    /**
     * Comment model; refreshData loads the first page and getNextPageData the next one.
     */
    private MovieDetailsCommentListModel mDetailsCommentMode = null;
    /**
     * Made anew for each send in onSend.
     */
    private CommentPublishModel mCommentMode = null;
    private String mId = null;// 影片id
    /**
     * Comment entity. After each comment load its list is overwritten with mCommentList, and its
     * total count goes up or down as comments are added or removed.
     */
    private MovieDetailsCommentEntity mMovieDetailsCommentEntity = null;
    private ImageView mIv_moviedetails_share = null;
    private TextView mTv_moviedetails_title = null;
    /**
     * Shown only while the title bar is opaque.
     */
    private View mV_movie_details_dd = null;
    /// 回复的评论实体
    private Commentlist mCommentlistBean = null;
    /**
     * Chosen by showKeyBoard: true when it was called with null. onSend uses it to decide whether
     * the post carries a parent comment id.
     */
    private boolean isBtnComment = false; // true 按钮评论，falses 回复评论
    // 回复评论输入窗口
    private CommentPopup mCommentPopupWindow = null;
    private View activityRootView = null;
    /**
     * Set once in initView from the display height.
     */
    private int screenHeight = 0;// 屏幕高度
    /**
     * A third of the screen height; for example 1920 gives 640. In onLayoutChange, a change in the
     * root's bottom larger than this counts as the keyboard opening or closing.
     */
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值
    /**
     * Bottom of the root view in the latest layout change. dispatchTouchEvent resets it to 0 on
     * each touch-down.
     */
    private int mBottom; //底部布局底部值
    /**
     * Bottom before the latest layout change. When it equals mBottom, no layout change has
     * happened since the last touch-down, and only then may a tap open the keyboard.
     */
    private int mOldBottom; //底部布局之前的底部值
    /**
     * Set when a touch outside the input hid the keyboard. The next input request clears it and
     * opens the keyboard only in soft-input mode.
     */
    private boolean isTouchClick = false; //监听触屏事件
    //标题双击监听
    private long startMoment = 0;
    private long endMoment = 0;
    private int clickCount = 0;
    /**
     * Set in the list's onScroll: 248 dp in pixels when the title turns opaque, otherwise the
     * computed offset.
     */
    private int headScroll = 0;// 头部滑动位置
    /**
     * Read from the intent. In onDestroy it picks the movielist refresh notices.
     */
    public boolean isMovieList = false;
    /**
     * Read from the intent. In onDestroy it picks the fragment refresh notices.
     */
    private boolean isFragment = false;

    /**
     * Static. Set to 0 before requests. onLoadFinish shows a toast on failure when it is 1, and
     * the tip view's error state otherwise.
     */
    private static int requestType = 0;
    private Button movieslist_return; //定义返回按钮

    /**
     * Registered by isLogin only when the user is not logged in. Every callback unregisters it, so
     * it fires once per login attempt.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            // After a login, this screen closes and a new instance opens for the same film id, so
            // the details and comments are fetched again.
            finish();
            LoginManager.getInstance().unregisterListener(iLoginListener);
            SwitchPageUtils.openMovieDetailsActivity(MovieDetailsActivity.this, mId);
        }

        @Override
        public void onLoginFailed() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
        }

        @Override
        public void onLoginOutSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
        }
    };


    /**
     * 影片详情与评论都加载完成后设置适配器
     */
    LoadingListener movieDetailsIntface = new LoadingListener() {
        // Counts finished loads. The adapter is built only once both the movie details and the
        // comment list have arrived. Calls after the adapter exists do nothing.
        private int lodingCount = 0;

        @Override
        public void lodingFinish() {
            lodingCount++;
            // Runs the build only while no adapter exists, so a later comment reload cannot create
            // a second one. It waits for both entities; whichever arrives first just returns.
            if (mMovieDetailAdapter == null && mMoviedetailRecommendEntity != null && mMovieDetailsCommentEntity != null) {
                mMovieDetailAdapter = new MovieDetailsAdapter(MovieDetailsActivity.this);
                mListView.setAdapter(mMovieDetailAdapter);
                mMovieDetailAdapter.setData(mId, mMoviedetailRecommendEntity, mMovieDetailsCommentEntity);
                // Takes the tip view out of its loading state once the adapter holds data.
                mTip_view.setLoading(false);
            }
        }
    };


    /**
     * Acts on app-wide events by their type string. Most branches call mMovieDetailAdapter and the
     * entities without null checks, so they rely on both loads having finished.
     */
    NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object obj, String type) {
            // Reply from a tapped item. If not logged in, isLogin starts the login and nothing
            // else happens. If a touch just hid the keyboard, it opens again only in soft-input
            // mode. Otherwise the two checks below together open it only when mOldBottom equals
            // mBottom. For example, after a touch-down both are 0, so it opens; if the root's
            // bottom then moved from 1800 to 1100, they differ and it stays closed.
            if (type.equals("movie_onitem_click")) {
                if (isLogin()) {
                    if (isTouchClick) {
                        isTouchClick = false;
                        if (emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            // The event object is the comment being replied to; onSend reads its
                            // comment id.
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }
                    } else {
                        if (mOldBottom - mBottom == 0 && emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }

                        if (mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }
                    }
                }
            } else if (type.equals("movie_details_login")) {

                // Starts the login if needed; the returned value is ignored.
                isLogin();

            }else if(type.equals("MOVIE_details_comment_remove_item")) {
                // Lowers the total by one and broadcasts the new total before taking the comment
                // out of the adapter.
                mMovieDetailsCommentEntity.setTotalcount(mMovieDetailsCommentEntity.getTotalcount()-1);
                NotifyManager.getInstance().notify(mMovieDetailsCommentEntity.getTotalcount(),
                        "MOVIE_details_comment_remove");
                mMovieDetailAdapter.removeComment((Commentlist) obj);
            } else if (type.equals("movie_details_keyboard")) { //回复评论
                // Same gating as movie_onitem_click, for a reply started from the keyboard event.
                Log.d("a", "------onItemClick");
                if (isLogin()) {

                    if (isTouchClick) {
                        isTouchClick = false;
                        if (emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }
                    } else {
                        if (mOldBottom - mBottom == 0 && emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }

                        if (mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) obj;
                            showKeyBoard(mCommentlistBean);
                        }
                    }
                }
            } else if (type.equals("movie_details_comment")) {
                isLogin();
            } else if (type.equals("movie_details_film_comment")) { // 增加影片评论
                // Turns a published feed item into a Commentlist row: writer head image, id and
                // nickname go into Userinfo, and the create date (as a string), recommend text, id
                // and film title go into Commentinfo.
                if (obj != null) {
                    FindFeedItem mfindfeed = (FindFeedItem) obj;
                    Log.d("a", "------o" + (obj == null));
                    // Raises the total and broadcasts it before the new row is added to the
                    // adapter.
                    mMovieDetailsCommentEntity.setTotalcount(mMovieDetailsCommentEntity.getTotalcount() + 1);
                    NotifyManager.getInstance().notify(mMovieDetailsCommentEntity.getTotalcount(),
                            "MOVIE_details_comment_add");

                    Commentlist commentlist = new Commentlist();
                    Userinfo userinfo = new Userinfo();
                    userinfo.setHeadimgurl(mfindfeed.getWriterInfo().getHeadImgUrl());
                    userinfo.setId(mfindfeed.getWriterInfo().getId());
                    userinfo.setNickname(mfindfeed.getWriterInfo().getNickname());
                    commentlist.setUserinfo(userinfo);
                    Commentinfo commentinfo = new Commentinfo();
                    commentinfo.setCommenttime(mfindfeed.getCreateDate() + "");
                    commentinfo.setContent(mfindfeed.getRecommend());
                    commentinfo.setCommentid(mfindfeed.getId());
                    commentinfo.setTitle((mfindfeed.getFilmResources().getTitle()));
                    commentlist.setCommentinfo(commentinfo);

                    mMovieDetailAdapter.addComment(commentlist);
                }
            } else if (type.equals("movie_wh_delete")) { // 删除影片
                if (mMoviedetailRecommendEntity != null) {
                    // The value "0" clears both watch flags; any other value marks the film as
                    // watched. In both cases the first content entry is dropped and the adapter
                    // gets the entities again.
                    if ("0".equals(obj)) { // 移除
                        mMoviedetailRecommendEntity.setIsWantToWatch("0");
                        mMoviedetailRecommendEntity.setIsWatched("0");
                    } else {
                        mMoviedetailRecommendEntity.setIsWantToWatch("0");
                        mMoviedetailRecommendEntity.setIsWatched("1");
                    }

                    if (mMoviedetailRecommendEntity.getContentList() != null && mMoviedetailRecommendEntity.getContentList().size() > 0) {
                        mMoviedetailRecommendEntity.getContentList().remove(0);
                    }

                    mMovieDetailAdapter.setData(mId, mMoviedetailRecommendEntity, mMovieDetailsCommentEntity);

                }

            } else if (type.equals("movie_wh_list_delete_act")) { // 列表删除影片
                // Expects a map with "position" and "ref". When "ref" is "y" both flags are
                // cleared; otherwise the film is marked watched. The entry at the parsed position
                // is removed, so "position" must parse as an int and be a valid index into the
                // content list.
                if (mMoviedetailRecommendEntity != null) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> data = (HashMap<String, String>) obj;

                    if (data != null) {
                        int position = Integer.parseInt(data.get("position"));

                        if ("y".equals(data.get("ref"))) { // 移除
                            mMoviedetailRecommendEntity.setIsWantToWatch("0");
                            mMoviedetailRecommendEntity.setIsWatched("0");
                        } else {
                            mMoviedetailRecommendEntity.setIsWantToWatch("0");
                            mMoviedetailRecommendEntity.setIsWatched("1");
                        }

                        if (mMoviedetailRecommendEntity.getContentList() != null && mMoviedetailRecommendEntity.getContentList().size() > 0) {
                            mMoviedetailRecommendEntity.getContentList().remove(position);
                        }

                        mMovieDetailAdapter.setData(mId, mMoviedetailRecommendEntity, mMovieDetailsCommentEntity);

                    }
                }

            } else if (type.equals("moviedetail_add_wantsee")) { //添加到想看列表
                // Accepts only a ContentList. It creates the list if missing; otherwise it drops
                // index 0 and appends the new entry at the end. For example, [A, B] becomes [B,
                // obj].
                if (obj != null && obj instanceof ContentList) {
                    mMoviedetailRecommendEntity.setIsWantToWatch("1");
                    mMoviedetailRecommendEntity.setIsWatched("0");

                    if (mMoviedetailRecommendEntity.getContentList() == null) {
                        mMoviedetailRecommendEntity.setContentList(new ArrayList<ContentList>());
                        mMoviedetailRecommendEntity.getContentList().add((ContentList) obj);
                    } else {
                        if (mMoviedetailRecommendEntity.getContentList().size() > 0) {

                            mMoviedetailRecommendEntity.getContentList().remove(0);
                        }
                        mMoviedetailRecommendEntity.getContentList().add((ContentList) obj);
                    }
                    mMovieDetailAdapter.updateContentList((ContentList) obj);
                }

            } else if (type.equals("moviedetail_add_havesee")) { //添加到看过列表

                // Drops index 0 only if the film was marked want-to-watch. That check has to come
                // before the flags are reset below. The new entry then goes in at index 0: with
                // want=1, [A] becomes [obj]; with want=0, [A] becomes [obj, A].
                if (mMoviedetailRecommendEntity.getContentList() != null && mMoviedetailRecommendEntity.getContentList().size() > 0) {

                    if ("1".equals(mMoviedetailRecommendEntity.getIsWantToWatch())) {//从这里移除收藏开始

                        mMoviedetailRecommendEntity.getContentList().remove(0);
                    }

                }
                mMoviedetailRecommendEntity.setIsWantToWatch("0");
                mMoviedetailRecommendEntity.setIsWatched("1");

                if (mMoviedetailRecommendEntity.getContentList() == null) {
                    mMoviedetailRecommendEntity.setContentList(new ArrayList<ContentList>());
                }

                mMoviedetailRecommendEntity.getContentList().add(0, (ContentList) obj);
                mMovieDetailAdapter.updateContentList((ContentList) obj);
            } else if (type.equals("moviedetail_update_havesee")) {
                // Replaces index 0, so the content list must already exist and hold at least one
                // entry.
                mMoviedetailRecommendEntity.setIsWantToWatch("0");
                mMoviedetailRecommendEntity.setIsWatched("1");

                mMoviedetailRecommendEntity.getContentList().set(0, (ContentList) obj);
                mMovieDetailAdapter.updateContentList((ContentList) obj);
            }
        }
    };

    /**
     * The views are built before initData starts the requests, whose results touch mTip_view and
     * mListView. initEvent comes last because its handlers call the models created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        // Puts this screen on AppActivityManager's stack, which onBackPressed walks; onDestroy
        // removes it.
        AppActivityManager.getAppManager().addActivity(this);
        CommentPopup commentPopup = new CommentPopup(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Popup used by onSend for the two special send error codes.
        mCommentPopupWindow = new CommentPopup(this);

        activityRootView = findViewById(R.id.root_container);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // For example, a 2400-pixel screen gives a 800-pixel threshold.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        mTv_moviedetails_title = (TextView) findViewById(R.id.tv_moviedetails_title);
        mIv_moviedetails_share = (ImageView) findViewById(R.id.iv_moviedetails_share);
        mLayout_post = findViewById(R.id.movie_layout_post);


        mLv_movie_details = (PullToRefreshSimpleListView) findViewById(R.id.movie_details_pull_refresh_listw);

        mLv_movie_details.scrollWithPull = false;
        mListView = mLv_movie_details.getRefreshableView();

        // Pull-scroll movement goes to onScrollByPullTo and onScrollByPullToCancel.
        mLv_movie_details.setMyScrollListenerByPullTo(MovieDetailsActivity.this);

        mTip_view = (CommonTipsView) findViewById(R.id.tip_view);


        movieslist_return = (Button) findViewById(R.id.movieslist_return);

        mV_movie_details_dd = findViewById(R.id.v_movie_details_dd);

        emoticonInputView = (EmoticonInputView) findViewById(R.id.emoticon_input_view);

        RelativeLayout mTitleLayout = (RelativeLayout) findViewById(R.id.amd_rl_details_title);

        // Double-tap detector. The first tap stores the time, and the second compares it and then
        // resets the counter either way. Taps at 1000 and 1500 ms (500 < 700) scroll to the top;
        // taps at 1000 and 1800 ms do not, and the next tap starts a new pair.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("a", "------mTitleLayout");
                clickCount++;
                if (clickCount == 1) {
                    startMoment = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    endMoment = System.currentTimeMillis();
                    if ((endMoment - startMoment) < 700) {
                        Log.d("a", "------smTitleLayout");
                        mListView.smoothScrollToPosition(0);
                    }
                    startMoment = 0;
                    endMoment = 0;
                    clickCount = 0;
                }
            }
        });

        // Changes the title bar only while row 1 is the first visible row, so it freezes once that
        // row scrolls off.
        mLv_movie_details.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View item;
                if (firstVisibleItem > 0) {//仅在第二项为首个可见项时更新标题栏
                    if (firstVisibleItem == 1) {
                        // The local shadows the field. It takes 900 minus the top of child index 1
                        // among the visible children, and 0 when there is none. For example, a top
                        // of 600 gives 300, which is above 189, so the bar turns opaque; a top of
                        // 800 gives 100, so it stays transparent.
                        int screenHeight = 0;
                        item = view.getChildAt(firstVisibleItem);
                        if (item != null) {
                            screenHeight = 900 - item.getTop();
                        } else {
                            screenHeight = 0;
                        }

                        if (screenHeight > 189) {
                            screenHeight = AppUIUtils.convertDipToPx(MovieDetailsActivity.this, 248);
                            headScroll = screenHeight;
                            // Night mode uses the night title color; otherwise the bar is white.
                            int titleColor = CommonActivity.mBaseApp.isNightMode()
                                    ? getResources().getColor(R.color.qiyi_title_night) : Color.WHITE;
                            mTitleLayout.setBackgroundColor(titleColor);

                            // The title text and dark icons are applied only once the details
                            // exist; before that, only the background changes.
                            if (mMoviedetailRecommendEntity != null) {
                                mTv_moviedetails_title.setText(
                                        mMoviedetailRecommendEntity.getMovieInfo().get_source().getTitle());
                                mTv_moviedetails_title.setVisibility(View.VISIBLE);

                                Drawable nav_up = getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_return_night : R.drawable.topic_title_black_return);

                                Drawable share = getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new : R.drawable.topic_title_black_share);
                                // setCompoundDrawables draws a drawable only within bounds already
                                // set on it, so the bounds are set to its minimum size first.
                                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                                movieslist_return.setCompoundDrawables(nav_up, null, null, null);
                                mIv_moviedetails_share.setImageDrawable(share);

                                mV_movie_details_dd.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Transparent state: the title is hidden and the light icons come
                            // back, whether or not the details have loaded.
                            headScroll = screenHeight;
                            mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
                            mTv_moviedetails_title.setVisibility(View.GONE);

                            Drawable nav_up = getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_return_night : R.drawable.topic_title_return);
                            Drawable share = getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new : R.drawable.topic_title_share);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            movieslist_return.setCompoundDrawables(nav_up, null, null, null);
                            mIv_moviedetails_share.setImageDrawable(share);
                            mV_movie_details_dd.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        mCommentLayoutInput = (RelativeLayout) findViewById(R.id.movie_layout_input);
        // Starts a top-level comment, using the same login and keyboard checks as the notify reply
        // events; showKeyBoard(null) then keeps isBtnComment true.
        mCommentLayoutInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    isBtnComment = true;
                    if (isTouchClick) {
                        isTouchClick = false;
                        if (emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                    } else {
                        if (mOldBottom - mBottom == 0 && emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            showKeyBoard(null);
                        }

                        if (mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                    }
                }

            }
        });
    }

    /**
     * Reads the list-origin flags and the film id, and stores the id in AppActivityManager for
     * other screens to read.
     */
    private void initData() {
        isMovieList = getIntent().getBooleanExtra("isMovieList", false);
        isFragment = getIntent().getBooleanExtra("isFragment", false);
        mId = getIntent().getStringExtra(ID);
        Log.d("a", "------initData id=" + mId);
        AppActivityManager.getAppManager().mMovieDetailsID = mId;

        mDetailsMode = new MoviedetailRecommendModel();
        mDetailsMode.register(this);
        mDetailsMode.requestRecommendDetails(mId);
        requestType = 0;
        mDetailsCommentMode = new MovieDetailsCommentListModel(mId, 0, 0);
        mDetailsCommentMode.register(this);
        // The comment page is requested one second after the details, on a Handler created on the
        // thread running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetailsCommentMode.refreshData();

            }
        }, 1000);

        // Registered here and unregistered in onDestroy.
        NotifyManager.getInstance().registerListener(mOnNotifyListener);
    }

    /**
     * Tapping the tip view retries both loads and puts it back into the loading state.
     */
    private void initEvent() {
        mTip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTip_view.setLoading(true);
                requestType = 0;
                mDetailsMode.requestRecommendDetails(mId);
                mDetailsCommentMode.refreshData();
            }
        });
        //上拉加载下一页评论
        mLv_movie_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {

            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                // Loads the next comment page; it arrives in onLoadFinish as a load that is not a
                // refresh.
                mDetailsCommentMode.getNextPageData();
            }
        });
        //退出查看影片
        movieslist_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the screen without the night-mode rebuild that onBackPressed may do.
                MovieDetailsActivity.this.finish();
            }
        });

        // Posts the typed text as a comment on this film. The parent comment id stays empty for a
        // top-level comment, and is the reply target's comment id otherwise. A wait dialog shows
        // until the result arrives. Returning true is this code's reply to the input view's send
        // callback.
        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            @Override
            public boolean onSend(View promptView, String text) {
                DialogUtils.showWait(MovieDetailsActivity.this);
                mCommentMode = new CommentPublishModel();

                mCommentMode.setType(1);
                String mode_commentid = "";

                if (!isBtnComment && mCommentlistBean != null) {
                    mode_commentid = mCommentlistBean.getCommentinfo().getCommentid();
                }
                mCommentMode.setType(1);
                mCommentMode.postComment(mId, text, mode_commentid, new CommentPublishModel.ResultListener() {
                    @Override
                    public void onResult(int errno, String msg, BaseResponseData result) {
                        DialogUtils.hideWait();
                        // On success the total goes up by one and is broadcast, the returned
                        // comment goes into the adapter, the input is hidden and cleared, and the
                        // first page is fetched again.
                        if (errno == ErrorCode.SUCCESS) {

                            requestType = 0;
                            isBtnComment = false;
                            CommentReply commentReply = (CommentReply) result;
                            mMovieDetailsCommentEntity.setTotalcount(mMovieDetailsCommentEntity.getTotalcount() + 1);
                            Log.d("a", "------getTotalcountadd=" + mMovieDetailsCommentEntity.getTotalcount());
                            NotifyManager.getInstance().notify(mMovieDetailsCommentEntity.getTotalcount(), "MOVIE_details_comment_add");
                            mMovieDetailAdapter.addComment(commentReply.getCommentinfo());

                            hideKeyBoard();
                            emoticonInputView.clearEmoticonEditText();
                            mDetailsCommentMode.refreshData();
                            CommonToast.showToastShort(R.string.send_suc);
                        } else if (errno == -200000 || errno == -200001) {
                            mCommentPopupWindow.show(msg);
                        } else {
                            CommonToast.showToastShort(R.string.send_fail);
                        }
                    }
                });
                return true;
            }
        });

        mLayout_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a share dialog only when the details and their share URL are present.
                if (mMoviedetailRecommendEntity != null && mMoviedetailRecommendEntity.getShareUrl() != null) {
                    ShareUrl mShareUrl = mMoviedetailRecommendEntity.getShareUrl();
                    Log.d("a", "mShareUrl.getTitle=" + mShareUrl.getTitle() + ",-- mShareUrl.getContent()=" + mShareUrl.getContent());
                    if (mShareUrl != null) {
                        mShareDialogByCommon = new ShareOptionsDialog(MovieDetailsActivity.this, mShareUrl);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Layout changes of the root view feed onLayoutChange, which records the bottoms used for
        // keyboard gating.
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * Sorts results by model. A details result that is null shows the empty view. For a comment
     * result, a refresh with entries replaces mCommentList with that page, and a load that is not
     * a refresh appends its page to the adapter. Failures show a toast when requestType is 1 and
     * the tip view's error code otherwise.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errno, String info, boolean nodata, boolean refresh, boolean hasMore) {
        if (errno == ErrorCode.SUCCESS) {
            if (model instanceof MoviedetailRecommendModel) {// 获取影片推荐
                mMoviedetailRecommendEntity = mDetailsMode.getResult();

                Log.d("a", "------MovieDetailsMode=" + hasMore + ",-" + refresh);
                if (mMoviedetailRecommendEntity != null) {
                    // Counts as one of the two loads the adapter waits for.
                    movieDetailsIntface.lodingFinish();
                } else {
                    mTip_view.showEmpty();
                }


            } else {// 获取影片评论

                Log.d("a", "------Movie DetailsCommentMode=" + hasMore + ",-" + refresh);

                mMovieDetailsCommentEntity = mDetailsCommentMode.getDetails();
                if (mMovieDetailsCommentEntity != null) {
                    if (mMovieDetailsCommentEntity.getCommentlist().size() > 0) {

                        if (refresh) {
                            mCommentList.clear();
                            mCommentList.addAll(mMovieDetailsCommentEntity.getCommentlist());
                        }

                        // Both branches make the same call, so any page with entries that is not a
                        // refresh gets appended.
                        if (hasMore && !refresh) {
                            mMovieDetailAdapter.appendComments(mMovieDetailsCommentEntity.getCommentlist());
                        } else if (!hasMore && !refresh) {
                            mMovieDetailAdapter.appendComments(mMovieDetailsCommentEntity.getCommentlist());
                        }
                    }
                }

                // Ends any header refresh state before the footer is updated.
                mLv_movie_details.onHeaderRefreshComplete(false, 0);

                // The footer's third argument is true only once a refreshed page with entries is
                // held in mCommentList.
                if (mCommentList.size() > 0) {
                    mLv_movie_details.updateFooterLayout(hasMore, errno, true);
                } else {
                    mLv_movie_details.updateFooterLayout(hasMore, errno, false);
                }

                Log.d("a", "------Movie onFooterLoadComplete=" + hasMore + ",-" + refresh);

                if (mMovieDetailsCommentEntity != null) {
                    // The entity's list is overwritten with mCommentList, which holds only the
                    // latest refreshed page, not the pages appended after it.
                    mMovieDetailsCommentEntity.getCommentlist().clear();
                    mMovieDetailsCommentEntity.getCommentlist().addAll(mCommentList);
                    movieDetailsIntface.lodingFinish();
                }
            }
        } else {
            if (requestType == 1) {
                Toast.makeText(MovieDetailsActivity.this, getString(R.string.userhome_network_failed), Toast.LENGTH_SHORT).show();
            } else {
                mTip_view.showErrorCode(errno);
            }
        }
    }


    /**
     * Sends list refresh notices based on the static flags. The first matching check in each pair
     * nulls its flag, so if isMovieList and isFragment are both true, only the movielist notice is
     * sent. After that it broadcasts unregister_notify, resets the adapter's statics and static
     * listener, and detaches from the stack, models and NotifyManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isMovieList && "1".equals(MovieDetailsActivity.mIswanttowatch)) {
            MovieDetailsActivity.mIswanttowatch = null;
            NotifyManager.getInstance().notify("", "movielist_wantto_ref");
        }

        if (isMovieList && "1".equals(MovieDetailsActivity.mIswatchedwatch)) {
            MovieDetailsActivity.mIswatchedwatch = null;
            NotifyManager.getInstance().notify("", "movielist_watched_ref");
        }
        if (isFragment && "1".equals(MovieDetailsActivity.mIswanttowatch)) {
            MovieDetailsActivity.mIswanttowatch = null;
            NotifyManager.getInstance().notify("", "movielist_wantto_ref_fragment");
        }

        if (isFragment && "1".equals(MovieDetailsActivity.mIswatchedwatch)) {
            MovieDetailsActivity.mIswatchedwatch = null;
            NotifyManager.getInstance().notify("", "movielist_watched_ref_fragment");
        }

        NotifyManager.getInstance().notify(null, "unregister_notify");

        mNotifyImgHeightListener = null;

        // 释放静态变量
        MovieDetailsAdapter.counter = 0;
        MovieDetailsAdapter.debugEnabled = false;

        AppActivityManager.getAppManager().removeStackAc(this);
        mDetailsMode.unregister(this);
        mDetailsCommentMode.unregister(this);

        NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);


    }

    /**
     * Returns the current login state. When logged out it also registers the one-shot login
     * listener and starts the login flow, and returns false so callers skip their action.
     */
    private boolean isLogin() {

        boolean login;

        login = LoginManager.getInstance().isLoginIn();

        if (!login) {
            LoginManager.getInstance().registerListener(iLoginListener);
            LoginManager.getInstance().doLogin(this);
        }

        return login;
    }

    /**
     * 显示键盘
     */
    private void showKeyBoard(Commentlist commentlist) {
        // A null argument means a top-level comment. A reply target with user info gets the hint
        // "reply" + nickname + ":"; otherwise the hint is cleared.
        isBtnComment = commentlist == null;
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
        if (commentlist != null && commentlist.getUserinfo() != null) {
            String hint = getResources().getString(R.string.reply) + commentlist.getUserinfo().getNickname() + ":";
            emoticonInputView.setHint(hint);
        } else {
            emoticonInputView.setHint("");
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // 隐藏软件盘
        emoticonInputView.hideInputMethod();
        // Also closes the emoticon picker. INVISIBLE keeps the panel's layout space.
        emoticonInputView.hidePicker();
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Stores both bottoms for the keyboard checks. Only when the bottom grows by more than
        // keyHeight, with both values nonzero, and the input is visible in soft-input mode does
        // the panel become GONE. For example, with keyHeight 640, 1100 to 1800 is 700, so it is
        // hidden; a shrink only gets logged.
        mOldBottom = oldBottom;
        mBottom = bottom;
        Log.d("", "--------------------:" + (oldBottom - bottom) + "---:" + (bottom - oldBottom));
        if (oldBottom != 0 && bottom != 0 &&
                (oldBottom - bottom) > keyHeight) {
            Log.d("", "--------------------------t" + emoticonInputView.isSoftInputMode() + "--:" + (oldBottom - bottom));
        } else if (oldBottom != 0 && bottom != 0 &&
                (bottom - oldBottom) > keyHeight) {
            Log.d("", "-------------------------g" + emoticonInputView.isSoftInputMode());
            if (emoticonInputView.getVisibility() == View.VISIBLE && emoticonInputView.isSoftInputMode()) {
                emoticonInputView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down resets both bottoms to 0, so a later input request can tell whether a
        // layout change happened. A touch outside the focused input hides the keyboard and sets
        // isTouchClick. That touch-down is never passed on, so the views underneath do not receive
        // the gesture.
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mBottom = 0;
            mOldBottom = 0;
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideKeyBoard();
                isTouchClick = true;
                return flag;
            }
        }
        flag = super.dispatchTouchEvent(ev);
        return flag;
    }

    /**
     * 判断触屏是否隐藏输入法
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EmoticonEditText can trigger hiding. The kept area reaches 200 px past its right
        // edge and 700 px below its bottom. For example, a 1080x120 field at (0, 1500) keeps taps
        // with x < 1280 and 1500 < y < 2320.
        if (v != null && v instanceof EmoticonEditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location值
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + 200;
            if (event.getX() < right && event.getY() > top && event.getY() < bottom + 700) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        //夜间模式切换后重建页面栈
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            Activity mCurActivity = AppActivityManager.getAppManager().currentActivity();
            AppActivityManager.getAppManager().finishActivity(mCurActivity);
            String className = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            if ("SearchActivity".equals(className)) {
                mCurActivity = AppActivityManager.getAppManager().currentActivity();
                AppActivityManager.getAppManager().finishActivity();
                Intent intent = new Intent(MovieDetailsActivity.this, mCurActivity.getClass());
                intent.putExtra("search", SearchActivity.mSearchStr);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                AppActivityManager.getAppManager().finishActivity();
                AppActivityManager.getAppManager().finishAllActivity();
                AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                Intent intent = new Intent(MovieDetailsActivity.this, HomeActivity.class);
                intent.putExtra("ISMODE", true);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onScrollByPullTo(int y) {
        // Passes on only offsets of 0 or less.
        if (mNotifyImgHeightListener != null && y < 1) {
            mNotifyImgHeightListener.notifyXY(y);
        }

    }

    /**
     * Passes the pull list view to the listener when a pull is cancelled.
     */
    @Override
    public void onScrollByPullToCancel() {
        if (mNotifyImgHeightListener != null) {
            mNotifyImgHeightListener.notifyCancel(mLv_movie_details);
        }
    }

    /**
     * Static, so it replaces any earlier listener for every instance; onDestroy clears it.
     */
    public static void setNotifyImgHeightListener(NotifyImgHeightListener mNotifyImgHeightListener) {
        MovieDetailsActivity.mNotifyImgHeightListener = mNotifyImgHeightListener;
    }

    /**
     * Receives pull offsets and pull cancellation from this screen's list.
     */
    public interface NotifyImgHeightListener {
        public void notifyXY(int y);

        public void notifyCancel(PullToRefreshSimpleListView oldListView);

    }

}
