/*
 * Shows a movie's comments in a pull-to-refresh list and lets a logged-in user post a new comment
 * or reply to one through an EmoticonInputView. onCreateView finds the views, registers for
 * notifications, then runs initData (adapter, model, first load) and initEvent (all listeners).
 * Model results come back through onLoadFinish, which replaces or extends mCommentList, the same
 * list object the adapter holds. onLayoutChange records the root view's old and new bottom edges
 * to detect the soft keyboard, and the activity's TouchClickListener hides the input and resets
 * those edges. setType has to be called before the view is created, because initData reads
 * mRequestType once.
 */
package com.allevo.qiyu.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.emoticon.EmoticonInputView;
import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.view.CircularImageView;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.TouchClickListener;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.MovieDetailsCommentActivity;
import com.allevo.qiyu.ui.adapter.MovieCommentAdapter;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.MovieDetailsCommentListModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieDetailsCommentEntity;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailsNewestFragment extends BaseFragment implements View.OnLayoutChangeListener,
        BaseModel.IModelListener {

    /**
     * Passed to the comment model when it is built; the value 1 also turns off footer paging in
     * onFooterRefresh.
     */
    public int mRequestType;

    /**
     * Only has an effect before onCreateView, since initData copies mRequestType into the model a
     * single time.
     */
    public void setType(int requestType) {
        this.mRequestType = requestType;
    }

    private PullToRefreshSimpleListView mMovie_details_pull_refresh_list;
    private CommonTipsView mMovie;
    private ListView mListView;
    /**
     * Shared with the adapter: onLoadFinish clears and refills it, and the delete callback removes
     * entries from it.
     */
    private List<Commentlist> mCommentList = new ArrayList<Commentlist>();
    private MovieDetailsCommentListModel mCommentMode;
    private String mId;
    private MovieCommentAdapter mMovieDetailsCommentListAdapter;
    private View view;
    private ImageView mIv_movie_details_comment_list_btn;
    /**
     * Comment being replied to; a row tap sets it, and onSend reads its comment id when
     * isBtnComment is false.
     */
    private Commentlist mCommentlistBean;
    /**
     * Set to true by the activity's touch callback and back to false by taps on the input bar or a
     * row.
     */
    private boolean isTouchClick = false;
    private View activityRootView;
    private int screenHeight = 0;//屏幕高度
    /**
     * Threshold for keyboard detection; a change in the root view's bottom edge larger than this
     * counts as the keyboard opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度
    private EmoticonInputView emoticonInputView;

    private CommentPublishModel mCommentNewMode;

    /**
     * Set after a successful post so the next successful load closes the input, clears its text
     * and shows the success toast.
     */
    private boolean isComment = false;

    private RelativeLayout mCommentLayoutInput;

    private CircularImageView mIv_avatarIv;

    private boolean isBtnComment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the returned view is kept so later lookups and the return
        // value use it.
        view = inflater.inflate(R.layout.movie_details_newest, null);
        activityRootView = view.findViewById(R.id.rootView);
        // Unregistered in onDestroyView, so title-tap notifications reach this fragment only while
        // its view exists.
        NotifyManager.getInstance().registerListener(mOnNotifyListener);
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920-pixel-high screen gives keyHeight 640, so only layout shifts above
        // 640 pixels are treated as the keyboard.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        mMovie_details_pull_refresh_list = (PullToRefreshSimpleListView) view
                .findViewById(R.id.movie_details_comment_pull_refresh_list);
        mListView = mMovie_details_pull_refresh_list.getRefreshableView();
        emoticonInputView = (EmoticonInputView) view.findViewById(R.id.emoticon_input_view);
        mMovie = (CommonTipsView) view.findViewById(R.id.tip_view);
        mIv_movie_details_comment_list_btn = (ImageView) view.findViewById(R.id.iv_movie_details_comment_list_btn);

        mCommentLayoutInput = (RelativeLayout) view.findViewById(R.id.movie_layout_input);
        mCommentLayoutInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isBtnComment = true;
                // isLogin returns false and starts the login flow when no user is logged in; when
                // logged in, the keyboard opens only in soft-input mode.
                if (isLogin()) {
                    isTouchClick = false;
                    if (emoticonInputView.isSoftInputMode()) {
                        isTouchClick = false;
                        showKeyBoard(null);
                    }
                } else {
                    // Reached after login has just been started; the two checks cover both input
                    // modes, so the keyboard opens whenever the last layout change left the bottom
                    // edge unchanged, e.g. both values 0 after notifySetWh.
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
        });
        mIv_avatarIv = (CircularImageView) view.findViewById(R.id.movie_avatar_iv);

        // Logged-in users see their own avatar on the input bar; everyone else sees the default
        // circle.
        if (LoginManager.getInstance().isLoginIn()) {
            updateAvatarIv();
        } else {
            mIv_avatarIv.setBackgroundResource(R.drawable.default_circle_avatar);
        }

        // initData must run first: it attaches the adapter and creates mCommentMode, which the
        // listeners set up in initEvent call later.
        initData();
        initEvent();
        ((MovieDetailsCommentActivity) getActivity()).setKeyBoardListener(boardInterface);

        return view;
    }

    private void initData() {
        // The adapter gets the very list this fragment mutates, plus the callback used when a
        // comment is deleted.
        mMovieDetailsCommentListAdapter = new MovieCommentAdapter(getActivity(), mCommentList, commentDataListener, 1);
        mMovie_details_pull_refresh_list.setAdapter(mMovieDetailsCommentListAdapter);
        // The movie id comes from the host activity's "id" extra and is used both to load comments
        // and to post them.
        mId = getActivity().getIntent().getStringExtra("id");
        mCommentMode = new MovieDetailsCommentListModel(mId, 0, mRequestType);
        // Registering makes this fragment's onLoadFinish receive every result of refreshData and
        // getNextPageData.
        mCommentMode.register(this);
        mCommentMode.refreshData();
    }

    private void initEvent() {
        // The comment button shows an empty-hint keyboard only for a logged-in user; otherwise
        // isLogin just starts login.
        mIv_movie_details_comment_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBtnComment = true;
                if (isLogin()) {
                    showKeyBoard(null);
                }
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rejects the header at position 0 and anything past the last comment; with 3
                // comments only positions 1 to 3 pass.
                if (position < 1 || position > mCommentList.size()) return;
                if (isLogin()) {
                    isTouchClick = false;
                    if (emoticonInputView.isSoftInputMode()) {
                        isTouchClick = false;
                        // The row position is one ahead of the comment index, so position 1 maps
                        // to mCommentList.get(0). Position 0 is the list's header, not a comment.
                        mCommentlistBean = mCommentList.get(position - 1);
                        isBtnComment = false;
                        showKeyBoard(mCommentlistBean);
                    }
                } else {
                    // Same equal-bottom gate as the input bar: when not logged in, the reply box
                    // opens only if the last layout change did not move the bottom edge.
                    if (mOldBottom - mBottom == 0 && emoticonInputView.isSoftInputMode()) {
                        isTouchClick = false;
                        mCommentlistBean = mCommentList.get(position - 1);
                        isBtnComment = false;
                        showKeyBoard(mCommentlistBean);
                    }
                    if (mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()) {
                        isTouchClick = false;
                        mCommentlistBean = mCommentList.get(position - 1);
                        isBtnComment = false;
                        showKeyBoard(mCommentlistBean);
                    }

                }

            }
        });
        // Tapping the tips view retries the load; onLoadFinish removes this listener once the
        // empty-list tip is shown.
        mMovie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMovie.setLoading(true);
                mCommentMode.refreshData();
            }
        });
        mMovie_details_pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                mCommentMode.refreshData();
            }

            @Override
            public void onFooterRefresh() {
                // Type 1 loads a single page, so the footer is completed at once with no further
                // data instead of asking the model for page two.
                if (mRequestType != 1) {
                    mCommentMode.getNextPageData();
                } else {
                    mMovie_details_pull_refresh_list.onFooterRefreshCompleteSmooth(false, 0, false);
                }

            }

            @Override
            public void onRefresh() {

            }
        });
        mMovie_details_pull_refresh_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses while the list moves and resumes when it settles, which
                // keeps decoding off the scroll.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageFetcher.getInstance().resumeRequests(getActivity());
                } else {
                    ImageFetcher.getInstance().pauseRequests(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            @Override
            public boolean onSend(View v, String emoticonReusltText) {
                // The wait dialog is closed in the result callback on both success and failure.
                DialogUtils.showWait(getActivity());
                mCommentNewMode = new CommentPublishModel();
                String commentid = "";
                // isBtnComment is set by the input bar and the comment button and is cleared by a
                // tap on a comment row and after a successful post. When it is false, the post
                // replies to mCommentlistBean, which that row tap set. Otherwise an empty commentid
                // posts a top-level comment.
                if (!isBtnComment) {
                    commentid = mCommentlistBean.getCommentinfo().getCommentid();
                }
                mCommentNewMode
                        .setType(1);
                // The post always uses the movie id from the intent; an empty commentid posts a
                // top-level comment.
                mCommentNewMode.postComment(mId, emoticonReusltText, commentid, new CommentPublishModel.ResultListener() {
                    @Override
                    public void onResult(int code, String message, BaseResponseData data) {
                        DialogUtils.hideWait();
                        // On success the list is reloaded; isComment makes that reload close the
                        // input and show the success toast.
                        if (code == ErrorCode.SUCCESS) {
                            isComment = true;
                            isBtnComment = false;
                            mCommentMode.refreshData();
                        } else {
                            CommonToast.showToastShort(R.string.send_fail);
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * isLogin registers this listener before each login attempt, and every one of the three
     * callbacks removes it again.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
            // After a successful login the movie details page is opened again for the same id and
            // the avatar is reloaded.
            SwitchPageUtils.openMovieDetailsActivity(getActivity(), mId);
            updateAvatarIv();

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
     * The adapter calls notifiyData after a comment is deleted; the entry is removed from the
     * shared list and the adapter redraws.
     */
    private MovieCommentAdapter.CommentActionListener commentDataListener = new MovieCommentAdapter.CommentActionListener() {
        @Override
        public void notifiyData(Commentlist commentlist) { //删除评论后的回调
            mCommentList.remove(commentlist);
            mMovieDetailsCommentListAdapter.setComments(mCommentList);
            mMovieDetailsCommentListAdapter.notifyDataSetChanged();
        }

        @Override
        public void notifiyVideoData(Usercommentlist usercommentlist) {

        }
    };

    /**
     * With a target that has user info, the hint reads the reply string followed by the nickname
     * and a colon, e.g. reply text + "Tom:"; with null it is cleared.
     */
    private void showKeyBoard(Commentlist mCommentlistBeans) {
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
        if (mCommentlistBeans != null && mCommentlistBeans.getUserinfo() != null) {
            emoticonInputView.setHint(getResources().getString(R.string.reply) + mCommentlistBeans.getUserinfo().getNickname() + ":");
        } else {
            emoticonInputView.setHint("");
        }
    }

    /**
     * Leaves the input INVISIBLE, while onLayoutChange uses GONE when the keyboard drops.
     */
    private void hideKeyBoard() {
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    /**
     * On success a non-empty first page replaces the list and any later page is appended, whether
     * or not more pages follow. An empty first page shows the empty tip and turns off retry taps.
     * The header is completed only for the first page, the footer for every result, and errors
     * also stop the tips view loading.
     */
    @Override
    public void onLoadFinish(BaseModel model, int code, String errMsg, boolean isRefresh, boolean isFirstPage,
                             boolean hasMore) {
        if (code == ErrorCode.SUCCESS) {
            Log.d("", "-------------------------isFirstPage" + isFirstPage + "==" + hasMore + "==" + mCommentList.size());
            MovieDetailsCommentEntity mMovieDetailsCommentEntity = mCommentMode.getDetails();
            if (mMovieDetailsCommentEntity != null && mMovieDetailsCommentEntity.getCommentlist().size() > 0) {
                if (isFirstPage) {
                    mCommentList.clear();
                    mCommentList.addAll(mMovieDetailsCommentEntity.getCommentlist());
                } else if (hasMore && !isFirstPage) {
                    mCommentList.addAll(mMovieDetailsCommentEntity.getCommentlist());
                } else if (!hasMore && !isFirstPage) {
                    mCommentList.addAll(mMovieDetailsCommentEntity.getCommentlist());
                }
                mMovieDetailsCommentListAdapter.setComments(mCommentList);
                mMovieDetailsCommentListAdapter.notifyDataSetChanged();
                mMovie.setLoading(false);
            } else if (isFirstPage) { //没有评论时显示的提示
                mMovie.showEmptyTips(getString(R.string.movie_details_comment_empty), "");
                mMovie.setOnClickListener(null);
            }
            if (isFirstPage) {
                mMovie_details_pull_refresh_list.onHeaderRefreshComplete(hasMore, code);
            }
            mMovie_details_pull_refresh_list.onFooterRefreshCompleteSmooth(hasMore, code, true);

            // If the reloaded page is empty, isComment stays true and the input stays open until a
            // later non-empty load.
            if (isComment) { //评论发送成功后刷新列表
                if (mMovieDetailsCommentEntity != null && mMovieDetailsCommentEntity.getCommentlist().size() > 0) {
                    mCommentList.clear();
                    mCommentList.addAll(mMovieDetailsCommentEntity.getCommentlist());
                    mMovieDetailsCommentListAdapter.notifyDataSetChanged();
                    hideKeyBoard();
                    emoticonInputView.clearEmoticonEditText();
                    CommonToast.showToastShort(R.string.send_suc);
                    isComment = false;
                }
            }

        } else {
            if (isFirstPage) {
                mMovie_details_pull_refresh_list.onHeaderRefreshComplete(hasMore, code);
            }
            mMovie_details_pull_refresh_list.onFooterRefreshCompleteSmooth(hasMore, code, true);
            mMovie.setLoading(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops model callbacks and notifications after the view is gone, matching the
        // registrations in onCreateView and initData.
        mCommentMode.unregister(this);
        NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
        ((MovieDetailsCommentActivity) getActivity()).setKeyBoardListener(null);
    }

    /**
     * Latest new and old bottom edges of the root view from onLayoutChange; the tap handlers
     * compare them to tell whether the keyboard just moved.
     */
    private int mBottom;
    private int mOldBottom;

    /**
     * A shrink larger than keyHeight means the keyboard opened and is only logged. A growth larger
     * than keyHeight means it closed: with keyHeight 640, going from 1100 to 1900 grows by 800, so
     * a visible soft-input box is set to GONE. Zero edges are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        this.mOldBottom = oldBottom;
        this.mBottom = bottom;
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            Log.d("", "--------------------------t" + emoticonInputView.isSoftInputMode());
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            Log.d("", "-------------------------g" + emoticonInputView.isSoftInputMode());
            if (emoticonInputView.getVisibility() == View.VISIBLE && emoticonInputView.isSoftInputMode()) {
                emoticonInputView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view's layout changes reach onLayoutChange from the time the fragment resumes.
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * Given to the host activity in onCreateView and removed in onDestroyView.
     */
    private TouchClickListener boardInterface = new TouchClickListener() {
        @Override
        public void isTouchClick() {
            // A touch reported by the activity closes the input and the emoticon picker.
            hideKeyBoard();
            isTouchClick = true;
        }

        @Override
        public void notifySetWh() {
            // Setting both edges to 0 makes them equal, so the logged-out tap handlers will open
            // the input again.
            mBottom = 0;
            mOldBottom = 0;
        }
    };

    /**
     * Returns true only for a logged-in user; otherwise registers iLoginListener, starts login and
     * returns false.
     */
    private boolean isLogin() {
        if (LoginManager.getInstance().isLoginIn()) {
            return true;
        } else {
            LoginManager.getInstance().registerListener(iLoginListener);
            LoginManager.getInstance().doLogin(getActivity());
        }
        return false;
    }

    /**
     * Switches the comment button between GONE and VISIBLE.
     */
    private void hideCommentBtn(boolean hide) {
        if (hide) {
            mIv_movie_details_comment_list_btn.setVisibility(View.GONE);
        } else {
            mIv_movie_details_comment_list_btn.setVisibility(View.VISIBLE);
        }
    }

    private void updateAvatarIv() {
        // Stays null when there is no owner info, in which case loadImage gets a null URL along
        // with the default avatar resource.
        String headImgUrl = null;
        if (LoginManager.getInstance().getOwnerInfo() != null) {
            headImgUrl = LoginManager.getInstance().getOwnerInfo().getHeadImgUrl();
        }
        ImageFetcher.getInstance().loadImage(getActivity(), headImgUrl, mIv_avatarIv, R.drawable.default_circle_avatar);
    }

    /**
     * Double-tap state: time of the first title tap, time of the second, and how many taps have
     * been counted in the current pair.
     */
    private long startMoment = 0;
    private long endMoment = 0;
    private int clickCount = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };

    private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String key) {
            // Taps on either the newest or the marvellous title count toward the same double-tap.
            if (key.equals("moviedetails_comment_newest_title_click")
                    || key.equals("moviedetails_comment_marvellous_title_click")) {
                clickCount++;
                if (clickCount == 1) {
                    startMoment = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    // Taps at 0 ms and 500 ms differ by less than 700 and scroll to the top; taps
                    // 900 ms apart do not. Either way the counters reset after the second tap.
                    endMoment = System.currentTimeMillis();
                    //双击标题时停止滚动并回到列表顶部
                    if (endMoment - startMoment < 700L) {
                        // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking
                        // before setSelection jumps to the first row.
                        mListView.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        mListView.setSelection(0);
                    }
                    startMoment = 0;
                    endMoment = 0;
                    clickCount = 0;
                }
            }
        }
    };
}
