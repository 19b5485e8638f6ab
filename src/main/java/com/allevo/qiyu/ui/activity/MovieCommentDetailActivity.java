/*
 * Shows one recommendation and the comments under it, identified by the "id" intent extra, and
 * lets the user reply, copy, report or delete it. Loads go through MovieCommentDetailsModel, and
 * every result arrives in onLoadFinish, where mRequestType decides between rebuilding the whole
 * list (0) and appending a page (1). Replies are posted through CommentPublishModel; a successful
 * reply is inserted into the adapter and the new comment count is broadcast through NotifyManager.
 * NotifyManager topics from other screens remove comments, open the keyboard to reply to a tapped
 * comment, or close the screen. Actions that need an account go through LoginManager first, and a
 * one-shot listener reloads the page after a login succeeds.
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonInputView;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieCommentDetailsAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.FindDeleteModel;
import com.allevo.qiyu.ui.model.MovieCommentDetailsModel;
import com.allevo.qiyu.ui.model.ReportModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.MovieCommentDetailsEntity;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;
import com.allevo.qiyu.view.CommentPopup;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as listener on both the details model and the delete model in initData, so both
 * report their results through onLoadFinish.
 */
public class MovieCommentDetailActivity extends CommonActivity implements

BaseModel.IModelListener {

    /** 电影评论详情 model */
    private MovieCommentDetailsModel mMovieCommentDetailMode;

    /** view */
    private View mMovieslist_comment_return, mMovie_comment_layout_post;

    /** 回复 model */
    private CommentPublishModel mCommentMode;

    /** 代表想看的参数 */
    private static final int ADD_WANT_FILM = 0;

    /** 代表已经看过 */
    private static final int ADD_HAVE_FILM = 1;

    /** 弹出框操作：举报 */
    private static final int REPORT_STATE = 2;

    /** 弹出框操作：删除 */
    private static final int CANCEL_RECOMM_STATE = 3;

    /** 列表 */
    private ListView mListView;

    /**
     * Pull-to-refresh wrapper; its header pull reloads the first page and its footer pull loads
     * the next page.
     */
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;

    /**
     * Shows the loading, error and empty states, and starts a full reload when tapped.
     */
    private CommonTipsView mTip_view;

    /**
     * Tapping this bar opens the keyboard for a reply to the recommendation itself rather than to
     * a single comment.
     */
    private RelativeLayout mCommentLayoutInput;

    /**
     * Null until a full load succeeds; the send, share, copy and report paths read the
     * recommendation from it.
     */
    private MovieCommentDetailsEntity mMovieCommentDetailsEntity;

    /**
     * Replaced by a new adapter on every full load, so the appended pages and inserted replies
     * live only until the next header refresh.
     */
    private MovieCommentDetailsAdapter mMovieCommentDetailAdapter;

    /**
     * Also registered with this activity, so its completion reaches onLoadFinish as well.
     */
    private FindDeleteModel mMovieDeleteMode;

    /** 表情输入框 */
    private EmoticonInputView emoticonInputView;

    private int screenHeight = 0; // 屏幕高度

    private int keyHeight = 0; // 软件盘弹起后所占高度

    /**
     * Compared with mBottom in the tap handlers; the keyboard opens from the non-flag path only
     * when the two values are equal.
     */
    private int mOldBottom;

    private int mBottom;

    /**
     * When set, the next tap clears it and opens the keyboard only if the input view is in
     * soft-input mode.
     */
    private boolean isTouchClick = false;

    /** 是否点击了文字框输入按钮 */
    private boolean isBtnComment = false;

    /** 被回复的评论 */
    private Commentlist mCommentlistBean;

    /**
     * Set before every model call because onLoadFinish reads it to choose between replacing the
     * list and appending a page.
     */
    private int mRequestType;

    /**
     * Passed to the pull view so the footer knows whether more pages can be loaded; an error
     * result leaves the previous value.
     */
    private boolean isHasNext = false;

    /**
     * Built lazily and set back to null by finishDialog, so the next showReportDialog builds a new
     * one with the theme it is given.
     */
    private AlertDialog mBtDialog;

    /**
     * Shows the server message for the two error codes handled in the send callback.
     */
    private CommentPopup mCommentPopupWindow;

    /** 分享弹框 */
    private ShareOptionsDialog mShareDialogByCommon;

    /**
     * Non-empty after parseIntent succeeds; used as the key for every load.
     */
    private String mId;

    /**
     * Holds REPORT_STATE or CANCEL_RECOMM_STATE and decides what the dialog's first action does;
     * it is reset each time the dialog is shown.
     */
    private int requestType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_comment_detail);
        // The id is checked before any model is built, so a missing id closes the screen without
        // starting a load.
        if (!parseIntent()) {
            finish();
            CommonToast.showToastShort(R.string.param_error);
            return;
        }
        mCommentPopupWindow = new CommentPopup(this);
        initView();
        initData();
        initEvent();
        // Paired with the unregister call in onDestroy.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    /** 初始化view */
    private void initView() {
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.movie_comment_details_pull_refresh_listw);
        // The inner ListView is the view that receives the adapter in onLoadFinish.
        mListView = mPullToRefreshSimpleListView.getRefreshableView();
        mTip_view = (CommonTipsView) findViewById(R.id.tip_view);
        mCommentLayoutInput = (RelativeLayout) findViewById(R.id.movie_layout_input);
        emoticonInputView = (EmoticonInputView) findViewById(R.id.emoticon_input_view);
        mMovieslist_comment_return = findViewById(R.id.movieslist_comment_return);
        mMovie_comment_layout_post = findViewById(R.id.movie_comment_layout_post);
    }

    /** 初始化数据 */
    private void initData() {
        mMovieDeleteMode = new FindDeleteModel();
        // Each model is registered before loadComments so that the first result already reaches
        // onLoadFinish.
        mMovieDeleteMode.register(this);
        mMovieCommentDetailMode = new MovieCommentDetailsModel(mId);
        mMovieCommentDetailMode.register(this);
        // Type 0 makes the first result replace the entity and build the adapter.
        mRequestType = 0;
        mMovieCommentDetailMode.loadComments();
    }

    private void initEvent() {
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                // A header pull rebuilds everything from the first page.
                mRequestType = 0;
                mMovieCommentDetailMode.refreshData();

            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onFooterRefresh() {
                // Type 1 makes onLoadFinish append the new page to the existing adapter instead of
                // replacing it.
                mRequestType = 1;
                mMovieCommentDetailMode.getNextPageData();
            }
        });

        /** 返回 */
        mMovieslist_comment_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** 重新加载 */
        mTip_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the tip view acts as a retry: it shows loading and repeats the full
                // first load.
                mTip_view.setLoading(true);
                mRequestType = 0;
                mMovieCommentDetailMode.loadComments();
            }
        });

        /** 回复 */
        mCommentLayoutInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When logged out, isLogin starts the login flow and returns false, so the tap
                // does nothing until the user taps again.
                if (isLogin()) {
                    // Marks the next send as a reply to the recommendation; a tap on a single
                    // comment clears this flag.
                    isBtnComment = true;
                    if (isTouchClick) {
                        isTouchClick = false;
                        if (emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                    } else {
                        // Both checks open the keyboard when the two bottoms are equal, whether or
                        // not soft-input mode is on; passing null clears the hint.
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

        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {

            @Override
            public boolean onSend(View view, String text) {
                String reply, parentId;
                // Returns false while the details are not loaded; after that, true once the
                // request has been sent.
                if (mMovieCommentDetailsEntity == null) {
                    return false;
                }
                DialogUtils.showWait(MovieCommentDetailActivity.this);
                mCommentMode = new CommentPublishModel();
                mCommentMode.setType(2);
                // 回复一级评论
                if (!isBtnComment && mCommentlistBean != null) {
                    reply = mMovieCommentDetailsEntity.getFilmRecommends().getId();
                    parentId = mCommentlistBean.getCommentinfo().getCommentid();
                } else {
                    // 回复干货
                    reply = mMovieCommentDetailsEntity.getFilmRecommends().getId();
                    parentId = "";
                }

                // The film resource id goes first, then the text, the recommendation id and the
                // parent comment id.
                mCommentMode.postReply(mMovieCommentDetailsEntity.getFilmRecommends().getFilmResourcesId(), text, reply, parentId, new CommentPublishModel.ResultListener() {

                    @Override
                    public void onResult(int error, String msg, BaseResponseData data) {
                        DialogUtils.hideWait();
                        if (error == ErrorCode.SUCCESS) {
                            // isBtnComment is cleared on success or when a comment is tapped, so
                            // after a failed send the next send keeps the same target.
                            isBtnComment = false;
                            CommentReply reply = (CommentReply) data;
                            // The count is kept locally and broadcast under
                            // "movie_comment_details_count", keyed by the recommendation id. For
                            // example, a total of 12 becomes 13 and is sent as the string "13".
                            mMovieCommentDetailsEntity.setTotalCount(mMovieCommentDetailsEntity.getTotalCount() + 1);
                            mMovieCommentDetailAdapter.insertComment(reply.getCommentinfo());
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FilmResourcesId", mMovieCommentDetailsEntity.getFilmRecommends().getId());
                            map.put("TotalCount", "" + mMovieCommentDetailsEntity.getTotalCount());
                            NotifyManager.getInstance().notify(map, "movie_comment_details_count");
                            hideKeyBoard();
                            emoticonInputView.clearEmoticonEditText();
                            CommonToast.showToastShort(R.string.send_suc);
                        } else {
                            // For these two codes the server's own message is shown in the popup;
                            // any other failure shows the generic send-failed toast.
                            if (error == -200000 || error == -200001) {
                                mCommentPopupWindow.show(msg);
                            } else {
                                CommonToast.showToastShort(R.string.send_fail);
                            }
                        }
                    }
                });

                return true;
            }

        });
        mMovie_comment_layout_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog is built only when the details and their share URL are both
                // present.
                if (mMovieCommentDetailsEntity != null && mMovieCommentDetailsEntity.getFilmRecommends().getShareUrl() != null) {
                    ShareUrl shareUrl = mMovieCommentDetailsEntity.getFilmRecommends().getShareUrl();
                    if (shareUrl != null) {
                        mShareDialogByCommon = new ShareOptionsDialog(MovieCommentDetailActivity.this, shareUrl);
                    }
                }

            }
        });
    }

    /**
     * Returns false when the "id" extra is missing or empty.
     */
    private boolean parseIntent() {
        mId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mId)) {
            return false;
        }
        return true;
    }

    @Override
    public void onLoadFinish(BaseModel task, int error, String msg, boolean hasCache, boolean isFirstPage, boolean hasNextPage) {
        // 错误
        if (error != ErrorCode.SUCCESS) {
            // On an error only the tip view changes; the refresh indicators below are still
            // completed, so the pull animation stops.
            mTip_view.showErrorCode(error);

        } else {
            // 类别为，从头刷新
            if (mRequestType == 0) {
                // For a full load, the model's details become the page entity; null details show
                // the empty state instead of a list.
                mMovieCommentDetailsEntity = mMovieCommentDetailMode.getDetails();
                if (mMovieCommentDetailsEntity != null) {
                    mTip_view.setLoading(false);
                    mMovieCommentDetailAdapter = new MovieCommentDetailsAdapter(this);
                    mListView.setAdapter(mMovieCommentDetailAdapter);
                    mMovieCommentDetailAdapter.setEntity(mMovieCommentDetailsEntity);
                    isHasNext = hasNextPage;
                } else {
                    mTip_view.showEmpty();
                }
            } else {
                // A page load appends only when the result is not the first page; a first-page
                // result in this branch leaves the list unchanged.
                isHasNext = hasNextPage;
                Log.d("a", "------hasNextPage=" + hasNextPage + "--isFirstPage= " + isFirstPage);
                if (hasNextPage && !isFirstPage) {
                    mMovieCommentDetailAdapter.appendComments(mMovieCommentDetailMode.getDetails());
                } else if (!hasNextPage && !isFirstPage) {

                    mMovieCommentDetailAdapter.appendComments(mMovieCommentDetailMode.getDetails());
                }

            }
        }
        // The header indicator is completed only for first-page results.
        if (isFirstPage) {
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(isHasNext, 0);
        }
        // The footer also receives whether the list has at least one comment; for example, an
        // entity with zero comments passes false.
        if (mMovieCommentDetailsEntity != null && mMovieCommentDetailsEntity.getCommentList() != null && mMovieCommentDetailsEntity.getCommentList().size() > 0) {
            mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(isHasNext, error, true);
        } else {
            mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(isHasNext, error, false);
        }

    }

    /** 显示自定义键盘 */
    private void showKeyBoard(Commentlist commentlist) {
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
        if (commentlist != null && commentlist.getUserinfo() != null) {
            emoticonInputView.setHint(getResources().getString(R.string.reply) + commentlist.getUserinfo().getNickname() + ":");
        } else {
            emoticonInputView.setHint("");
        }
    }

    /** 隐藏自定义键盘 */
    private void hideKeyBoard() {
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // This topic is broadcast before the listener is removed, while the activity is still
        // registered.
        NotifyManager.getInstance().notify(null, "moviecomment_unregister_notify");
        NotifyManager.getInstance().unRegisterListener(notifyListener);
        super.onDestroy();
    }

    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object args, String topic) {
            // Relies on the details and adapter being loaded. It lowers the count by one and
            // broadcasts it under the same topic as a successful send, so listeners see one total
            // however it changed.
            if (topic.equals("MOVIE_comment_details_remove_item")) {
                mMovieCommentDetailsEntity.setTotalCount(mMovieCommentDetailsEntity.getTotalCount() - 1);
                mMovieCommentDetailAdapter.removeComment((Commentlist) args);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("FilmResourcesId", mMovieCommentDetailsEntity.getFilmRecommends().getId());
                map.put("TotalCount", "" + mMovieCommentDetailsEntity.getTotalCount());
                NotifyManager.getInstance().notify(map, "movie_comment_details_count");
            } else if (topic.equals("movie_comment_details_keyboard")) {
                if (isLogin()) {
                    if (isTouchClick) {
                        isTouchClick = false;
                        if (emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) args;
                            isBtnComment = false;
                            showKeyBoard(mCommentlistBean);
                        }
                    } else {
                        if (mOldBottom - mBottom == 0 && emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) args;
                            isBtnComment = false;
                            showKeyBoard(mCommentlistBean);
                        }
                        if (mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Commentlist) args;
                            isBtnComment = false;
                            showKeyBoard(mCommentlistBean);
                        }
                    }
                }
            } else if (topic.equals("find_recomment_refresh")) {
                finish();

            } else if (topic.equals("movie_comment_delete")) {
                CommonToast.showToastShort(R.string.delete_suc);
                finish();
            }

        }
    };

    /**
     * Works one time only: it unregisters itself on every outcome, and a successful login reloads
     * the page from the first page.
     */
    private ILoginListener iLoginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
            mRequestType = 0;
            mMovieCommentDetailMode.loadComments();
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
     * Registers the login listener each time it finds the user logged out, and then starts the
     * login flow.
     */
    private boolean isLogin() {
        if (LoginManager.getInstance().isLoginIn()) {
            return true;
        } else {
            LoginManager.getInstance().registerListener(iLoginListener);
            LoginManager.getInstance().doLogin(this);
            return false;
        }
    }

    /** 推荐and 干货 */
    private void showReportDialog(int theme, int resource) {
        if (mBtDialog == null) {
            initBottomDialog(theme);
        }
        Window window = mBtDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.film_add); // 添加动画
        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        mBtDialog.show();
        window.setContentView(resource);

        TextView textView = (TextView) window.findViewById(R.id.dr_report_film);
        View view = window.findViewById(R.id.dr_copy);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copying checks the network and then the login; a logged-out user gets the login
                // screen and nothing is copied.
                if (!NetworkHelper.isNetworkAvailable()) {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                } else {
                    boolean isLogin = LoginManager.getInstance().isLoginIn();
                    if (isLogin) {
                        copy();
                        finishDialog();
                    } else {
                        LoginManager.getInstance().doLogin(MovieCommentDetailActivity.this);
                    }
                }
            }
        });

        // Reporting is the default action; it becomes delete when the logged-in user's nickname
        // equals the writer's nickname. For example, writer and user are both "Ann" gives delete,
        // otherwise report.
        requestType = REPORT_STATE;
        if (mMovieCommentDetailsEntity.getFilmRecommends().getWriterInfo().getNickname() != null) {
            String nickName = mMovieCommentDetailsEntity.getFilmRecommends().getWriterInfo().getNickname();
            boolean isLogin = LoginManager.getInstance().isLoginIn();
            if (isLogin && LoginManager.getInstance().getNickName().equals(nickName)) {
                textView.setText("删除");
                requestType = CANCEL_RECOMM_STATE;
            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete sends the request, broadcasts "find_recomment_refresh" and closes the
                // screen without waiting for the server's reply.
                if (!LoginManager.getInstance().isLoginIn()) {
                    LoginManager.getInstance().doLogin(MovieCommentDetailActivity.this);
                } else if (requestType == CANCEL_RECOMM_STATE) {

                    String id = mMovieCommentDetailsEntity != null ? mMovieCommentDetailsEntity.getFilmRecommends().getId() : mMovieCommentDetailsEntity.getMovieInfo().get_id();
                    mMovieDeleteMode.deleteFind(id);
                    NotifyManager.getInstance().notify("", "find_recomment_refresh");
                    finish();
                } else if (requestType == REPORT_STATE) {
                    reportAction();
                }
                // The dialog is closed after every branch, including the one that only opens the
                // login screen.
                finishDialog();
            }
        });
        View textView2 = window.findViewById(R.id.dr_cancel);
        textView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }

        });
    }

    /**
     * Nulling the field makes the next showReportDialog build a new dialog.
     */
    private void finishDialog() {
        mBtDialog.dismiss();
        mBtDialog = null;
    }

    /**
     * Checks the login again; a success shows a toast, and a failure shows nothing.
     */
    private void reportAction() {
        if (!LoginManager.getInstance().isLoginIn()) {
            LoginManager.getInstance().doLogin(this);
            return;
        }

        ReportModel reportModel = new ReportModel();
        String id = mMovieCommentDetailsEntity != null ? mMovieCommentDetailsEntity.getFilmRecommends().getId() : "";
        reportModel.report(id, new ResultCallback() {

            @Override
            public void onResult(int error, Object result) {
                if (error == ErrorCode.SUCCESS) {

                    CommonToast.showToastShort(R.string.report_suc);
                }
            }
        });
    }

    /** 底部弹框 */
    private void initBottomDialog(int theme) {
        // The width and height are set in the dialog's own onCreate, so each new dialog opens full
        // width with a height that fits its content.
        mBtDialog = new AlertDialog(this, theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填充屏幕
                params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
                getWindow().setAttributes(params);
            }
        };
    }

    /** 复制 */
    private void copy() {
        // Copies the recommendation text to the clipboard; when the details are not loaded,
        // nothing is copied and no toast is shown.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 得到剪贴板管理器
        // 将需要复制的内容传入
        if (mMovieCommentDetailsEntity != null && mMovieCommentDetailsEntity.getFilmRecommends() != null) {
            cmb.setText(mMovieCommentDetailsEntity.getFilmRecommends().getRecommend());
            CommonToast.showToastShort("评论已复制");
        }
    }

}
