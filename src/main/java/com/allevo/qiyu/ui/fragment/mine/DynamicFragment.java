/*
 * Shows one user's feed in a pull-to-refresh list and lets other users reply to feed items through
 * an emoticon input panel. Data flows from UserFeedModel into iModelListener, which filters out
 * some feed types and copies the rest into mData, the list the adapter displays. Tapping an item's
 * comment button opens the panel, and sending the reply picks a comment model from the item's
 * content type and feed type. NotifyManager delete events and login success both change mData or
 * reload it. loadData builds the model from the current userId, so setUserId has to run before
 * onCreateView for the right feed to load.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.emoticon.EmoticonInputView;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.UserFeedAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;
import com.allevo.qiyu.ui.model.CommentModel;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.DeleteFeedModel;
import com.allevo.qiyu.ui.model.FullScreenCommentModel2;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.UserFeedModel;
import com.allevo.qiyu.ui.model.VideoCommentModel;
import com.allevo.qiyu.ui.model.entity.UserFeedItem;
import com.allevo.qiyu.ui.model.entity.UserFeedItemWrapper;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.CommentReply;
import com.allevo.qiyu.utils.SoftKeyboardStateHelper;

import java.util.ArrayList;

public class DynamicFragment extends BaseFragment {
    public static final String USER_ID = "user_id";
    private Context mContext;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private UserFeedModel mModel;
    /**
     * Shared with the adapter through setItems, so it is always cleared and refilled in place and
     * followed by notifyDataSetChanged. Delete notifications index into it by position.
     */
    private ArrayList<UserFeedItemWrapper> mData;
    private UserFeedAdapter adapter;
    public ListView listView;
    private CommonTipsView tipsView;
    private CommentModel mCommentPostModel;
    private DeleteFeedModel mFeedDeleteModel;
    private EmoticonInputView emoticonInputView;
    //输入框布局
    private RelativeLayout InputView;

    private VideoCommentModel mCommentMode;
    private CommentPublishModel mMovieDetailsNewCommentMode;
    private FullScreenCommentModel2 mCommentFullPostModel;
    /**
     * Empty until setUserId or a login success sets it. Comparing it with the logged-in id decides
     * whether replies are allowed and which empty view is shown.
     */
    private String userId = "";
    private String contentType;
    /**
     * Starts true, so the first scroll or touch hides the panel once. showKeyBoard sets it back to
     * true. Scroll and touch handlers hide the panel only while it is true, so each opening is
     * closed by those handlers at most once.
     */
    private boolean keyBoardShow = true;
    /**
     * Compared by identity in showKeyBoard. Reopening the panel on the same item keeps the unsent
     * draft, and switching to another item clears it.
     */
    private Object lastCommentObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_dynamic_layout, null);
        // initView must run before hideKeyBoard and loadData, because both use views and the list
        // that it sets up. The notify listener registered below is removed in onDestroyView.
        mContext = mActivity;
        mFeedDeleteModel = new DeleteFeedModel();
        mMovieDetailsNewCommentMode = new CommentPublishModel();
        initView(view);
        hideKeyBoard();
        loadData();
        NotifyManager.getInstance().registerListener(onNotifyListener);
        return view;
    }

    private IListViewScrollerListener listViewScrollerListener;

    public void setListViewScrollerListener(IListViewScrollerListener listViewScrollerListener) {
        this.listViewScrollerListener = listViewScrollerListener;
    }

    /**
     * Empties the visible list at once and then asks the model for a fresh first page. It does
     * nothing until loadData has created mModel.
     */
    public void refreshData() {
        if (mModel != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
            mModel.refreshData();
        }
    }

    /**
     * Returns the field itself, so changes a caller makes reach the adapter's items.
     */
    public ArrayList<UserFeedItemWrapper> getDataList() {
        return mData;
    }

    private void initView(View view) {
        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        emoticonInputView = (EmoticonInputView) view.findViewById(R.id.emoticon_input_view);
        InputView = (RelativeLayout) view.findViewById(R.id.layout_input);
        tipsView.setLoading(false);
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullToRefreshSimpleListView.getRefreshableView();

        // A pull on the header reloads from the first page and a pull on the footer requests the
        // next page. Both are null-checked because mModel exists only after loadData.
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onHeaderRefresh() {
                if (mModel != null) {
                    mModel.refreshData();
                }
            }

            @Override
            public void onFooterRefresh() {
                if (mModel != null) {
                    mModel.getNextPageData();
                }
            }
        });
        // Keeps an existing list if the fragment instance outlives its view, so the new adapter is
        // bound to the same list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        adapter = new UserFeedAdapter(getActivity());
        adapter.setItems(mData);
        listView.setAdapter(adapter);
        mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (keyBoardShow) {
                    keyBoardShow = false;
                    hideKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Turns list position into a vertical offset capped at a fixed 248dp. Position 0
                // gives 0. Position 1 gives 248dp in pixels minus the top of child index 1. For
                // example, at density 2 that is 496 − 96 = 400 when the child's top is 96. Any
                // later position gives the full 496.
                int scrollY = 0;
                if (firstVisibleItem > 0) {
                    if (firstVisibleItem == 1) {
                        View item = view.getChildAt(firstVisibleItem);
                        scrollY = AppUIUtils.convertDipToPx(mActivity, 248) - item.getTop();
                    } else {
                        scrollY = AppUIUtils.convertDipToPx(mActivity, 248);
                    }
                }

                // Passes the offset to the host together with this fragment, so a listener shared
                // by several fragments can tell which one scrolled.
                if (listViewScrollerListener != null) {
                    listViewScrollerListener.onFirstItemScroll(DynamicFragment.this, scrollY, view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        adapter.setOnCommentClickListener(new UserFeedAdapter.OnCommentClickListener() {

            @Override
            public void onCommentClick(UserFeedItemWrapper commentInfo, View view) {
                Log.v("dynamic_comment","************onCommentClick***************");
                // Only opens the reply panel when the viewed profile is not the logged-in user's
                // own. Taps on one's own feed do nothing.
                if (!userId.equals(LoginManager.getInstance().getUserId())) {
                    showKeyBoard(commentInfo);
                }
            }
        });
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_root);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the list still gets the touch for scrolling and item clicks
                // after the panel is hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (keyBoardShow) {
                        keyBoardShow = false;
                        hideKeyBoard();
                    }
                }
                return false;
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });
        // Closing the soft keyboard by system means, such as the back key, also hides the emoticon
        // panel and the input layout.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view.findViewById(R.id.layout_root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                hideKeyBoard();
            }
        });
    }

    /**
     * Shows the input layout and keyboard and sets a reply hint with the author's name. A null
     * item clears the hint. Each call installs a new send listener that captures this item,
     * replacing the one for the previous item.
     */
    private void showKeyBoard(final UserFeedItemWrapper commentInfo) {
        InputView.setVisibility(View.VISIBLE);
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();

        if (commentInfo != null) {
            if (lastCommentObj != commentInfo) {
                emoticonInputView.clearEmoticonEditText();
            }
            lastCommentObj = commentInfo;
            if (commentInfo.getUserFeedItem().getAuthorName() != null) {
                emoticonInputView.setHint(getResources().getString(R.string.reply) + commentInfo.getUserFeedItem().getAuthorName() + ":");
            }
        } else {
            emoticonInputView.setHint("");
        }
        keyBoardShow = true;
        // Shows the wait dialog before routing. A branch that posts hides it in its callback, and
        // a branch that does not post hides it directly. Returns true for every send.
        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            @Override
            public boolean onSend(View v, String text) {
                DialogUtils.showWait(getActivity());
                Log.v("dynamic_comment","************onSend()***************");
                if (commentInfo != null && commentInfo.getUserFeedItem() != null && commentInfo.getUserFeedItem().getContentType() != null) {
                    contentType = commentInfo.getUserFeedItem().getContentType();
                    // Branch order matters. Content type 2 with feed type 11 goes to sendComment
                    // type 0 before the general 2-or-6 branch is reached. Every other content type
                    // 2 or 6 uses FullScreenCommentModel2. For example, content type 10 with feed
                    // type 6 maps to type 2, and content type 10 with feed type 10 maps to type 1.
                    if ("1".equals(contentType)) {
                        sendComment(3, commentInfo, text);
                    } else if (contentType.equals("2") && "11".equals(commentInfo.getUserFeedItem().getFeedType())) {
                        sendComment(0, commentInfo, text);
                    } else if (contentType.equals("10") && "10".equals(commentInfo.getUserFeedItem().getFeedType())) {
                        sendComment(1, commentInfo, text);
                    } else if (contentType.equals("10") && "6".equals(commentInfo.getUserFeedItem().getFeedType())) {
                        sendComment(2, commentInfo, text);
                    } else if (contentType.equals("2") || contentType.equals("6")) {
                        // A new model is built for each send. On success the panel closes and the
                        // draft is cleared. On failure the result code appears in the toast and
                        // the text stays for a retry.
                        mCommentFullPostModel = new FullScreenCommentModel2();
                        mCommentFullPostModel.sendComment(commentInfo.getUserFeedItem(), text, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object otherArg) {
                                DialogUtils.hideWait();
                                if (resultCode == ErrorCode.SUCCESS) {
                                    hideKeyBoard();
                                    emoticonInputView.clearEmoticonEditText();
                                    CommonToast.showToastShort("回复成功");
                                } else {
                                    CommonToast.showToastShort("回复失败（错误：" + resultCode + "）");
                                }

                            }
                        });

                    }else if (contentType.equals("11") && ("13".equals(commentInfo.getUserFeedItem().getFeedType()) || "14".equals(commentInfo.getUserFeedItem().getFeedType()))) {
                        sendComment(2, commentInfo, text);

                    } else {
                        DialogUtils.hideWait();
                    }
                } else {
                    DialogUtils.hideWait();
                }
                return true;
            }
        });
    }

    /**
     * Makes the input layout GONE but the emoticon view only INVISIBLE, and closes both the
     * keyboard and the emoticon picker. It does not touch keyBoardShow.
     */
    private void hideKeyBoard() {
        InputView.setVisibility(View.GONE);
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    /**
     * On login success the fragment takes on the logged-in user's id and reloads, so the feed
     * shown becomes that user's own.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            userId = LoginManager.getInstance().getUserId();
            loadData();
        }

        @Override
        public void onLoginOutSuccess() {

        }

        @Override
        public void onLoginFailed() {
        }
    };

    private boolean loginListenerRegistered;

    /**
     * Stores the id and listens for login events only when the id matches the user who is logged
     * in now. In every other case no login listener is added.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // onDestroyView unregisters whenever the listener was registered here.
        if (LoginManager.getInstance().isLoginIn() && userId.equals(LoginManager.getInstance().getUserId())) {
            LoginManager.getInstance().registerListener(iLoginListener);
            loginListenerRegistered = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginListenerRegistered) {
            LoginManager.getInstance().unregisterListener(iLoginListener);
            loginListenerRegistered = false;
        }
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }

    /**
     * Does nothing before initView has created mData. Each call clears the list, shows loading,
     * unregisters and drops any previous model so its late callbacks no longer reach this
     * fragment, then builds a model for the current userId and asks for the first page.
     */
    private void loadData() {
        if (mData != null) {
            mData.clear();
            tipsView.setLoading(true);
            if (mModel != null) {
                mModel.unregister(iModelListener);
                mModel = null;
            }
            if (mModel == null) {
                mModel = new UserFeedModel(userId);
                mModel.register(iModelListener);
            }
            mModel.refreshData();
        }

    }

    /**
     * Every load, whether first page, refresh or next page, rebuilds mData from the model's whole
     * list. This works because the list comes back complete and not as a single page.
     */
    private BaseModel.IModelListener iModelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel baseModel, int errorCode, String message, boolean isEmpty, boolean isReload, boolean hasNextPage) {
            if (errorCode == ErrorCode.SUCCESS) {
                if (!Utils.isEmpty(mModel.getDataList())) {
                    mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                    mData.clear();
                    ArrayList<UserFeedItemWrapper> list = mModel.getDataList();
                    ArrayList<UserFeedItemWrapper> listDel = new ArrayList<>();

                    // Removes feed types 1, 3 and 9 from the list returned by the model before
                    // copying it. If only such items came back, the fragment treats the result as
                    // empty.
                    for (UserFeedItemWrapper item : list) {
                        if (item.userFeedItem.getFeedType().equals("1") || item.userFeedItem.getFeedType().equals("3") || item.userFeedItem.getFeedType().equals("9")) {
                            listDel.add(item);
                        }
                    }
                    list.removeAll(listDel);
                    if (list.size() > 0) {
                        mData.addAll(list);
                        adapter.notifyDataSetChanged();
                        tipsView.setLoading(false);
                    } else {
                        // Owners of the feed see the blank state. Anyone else viewing it sees the
                        // "nothing found" tip.
                        if (userId.equals(LoginManager.getInstance().getUserId())) {
                            tipsView.showBlank();
                        } else {
                            tipsView.showEmptyTips("很抱歉没有找到任何内容", "");
                        }
                        mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (userId.equals(LoginManager.getInstance().getUserId())) {
                        tipsView.showBlank();
                    } else {
                        tipsView.showEmptyTips("很抱歉没有找到任何内容", "");
                    }
                    mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
                }
            } else {
                // An error replaces the list with the error view only when nothing is shown yet.
                // If items are already shown they stay, and only the refresh indicators are reset
                // below. Tapping the error view reloads and also broadcasts "dynamic_refresh".
                if (Utils.isEmpty(mData)) {
                    mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    tipsView.showErrorCode(errorCode);
                    tipsView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData();
                            NotifyManager.getInstance().notify(null, "dynamic_refresh");
                        }
                    });
                }
            }
            // The header indicator is completed only for reloads. The footer indicator is
            // completed after every load, so a pending footer pull is always ended.
            if (isReload) {
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(isEmpty, errorCode);
            }
            mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(isEmpty, errorCode, false);
        }
    };

    /**
     * Puts adapter position 2 at 296dp minus scrollY from the list's top. For example, scrollY 0
     * places it a full 296dp down, and scrollY equal to 296dp in pixels puts it at the top. Does
     * nothing before the view is created.
     */
    public void scrollToY(int scrollY) {
        if (listView != null)
            listView.setSelectionFromTop(2, AppUIUtils.convertDipToPx(mContext, 296) - scrollY);
    }

    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object obj, String key) {
            // The item carries its adapter position. It is acted on only if that position is in
            // range and the entry there has the same id, compared as strings. This skips stale or
            // foreign events.
            if (key.equals("feed_item_delete")) {
                if (obj != null) {
                    UserFeedItem item = (UserFeedItem) obj;
                    if (item.getMposition() < 0 || item.getMposition() >= mData.size()
                            || !String.valueOf(mData.get(item.getMposition()).getUserFeedItem().getId()).equals(String.valueOf(item.getId()))) {
                        return;
                    }
                    // The delete request is sent and the item is removed locally at once, without
                    // waiting for the server's answer.
                    mFeedDeleteModel.deleteFeed(item.getId());
                    // If the removed item showed a time label and is not the last one, the next
                    // item takes the label over. For example, deleting A in [A(showTime), B]
                    // leaves B with showTime true.
                    if (mData.get(item.getMposition()).isShowTime() && item.getMposition() != mData.size() - 1 && mData.size() > 1) {
                        mData.get(item.getMposition() + 1).setShowTime(true);
                    }
                    mData.remove(item.getMposition());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    //发表评论
    private void sendComment(final int type, final UserFeedItemWrapper commentInfo, final String content) {
        // setType runs before branching; postComment sends only with type 1, so type 2 switches to it.
        // Types: 0 goes through VideoCommentModel, 1 posts a reply against the film resource id, 2
        // posts a comment against the content id, and 3 goes through CommentModel. Every callback
        // hides the wait dialog. Only a success closes the input and clears the text, so a failed
        // message can be resent.
        mMovieDetailsNewCommentMode.setType(type);
        if (type == 0) {
            mCommentMode = new VideoCommentModel();
            mCommentMode.sendComment(commentInfo.getUserFeedItem().getContentId(), content, commentInfo.getUserFeedItem().getCommentId(), new VideoCommentModel.ResultCallback() {

                @Override
                public void onResult(int resultCode, String otherArg, BaseResponseData baseResult) {
                    DialogUtils.hideWait();
                    if (resultCode == ErrorCode.SUCCESS) {
                        hideKeyBoard();
                        emoticonInputView.clearEmoticonEditText();
                        CommonToast.showToastShort(R.string.send_suc);
                    } else {
                        CommonToast.showToastShort(R.string.send_fail);
                    }
                }
            });
        } else if (type == 1) {
            // Only the reply path sends the film resource id. The content id and comment id go as
            // separate arguments.
            String postResId = "";
            if (type == 1) {
                postResId = commentInfo.getUserFeedItem().getFilmResourcesId();
            }
            mMovieDetailsNewCommentMode.postReply(postResId, content, commentInfo.getUserFeedItem().getContentId(), commentInfo.getUserFeedItem().getCommentId(), new CommentPublishModel.ResultListener() {
                @Override
                public void onResult(int resultCode, String otherArg, BaseResponseData response) {
                    DialogUtils.hideWait();
                    if (resultCode == ErrorCode.SUCCESS) {
                        hideKeyBoard();
                        emoticonInputView.clearEmoticonEditText();
                        CommonToast.showToastShort(R.string.send_suc);
                    } else {
                        CommonToast.showToastShort(R.string.send_fail);
                    }
                }
            });
        } else if (type == 2) {
            mMovieDetailsNewCommentMode.setType(1);
            mMovieDetailsNewCommentMode.postComment(commentInfo.getUserFeedItem().getContentId(), content, commentInfo.getUserFeedItem().getCommentId(), new CommentPublishModel.ResultListener() {
                @Override
                public void onResult(int resultCode, String otherArg, BaseResponseData response) {
                    DialogUtils.hideWait();
                    if (resultCode == ErrorCode.SUCCESS) {
                        CommentReply result = (CommentReply) response;
                        hideKeyBoard();
                        emoticonInputView.clearEmoticonEditText();
                        CommonToast.showToastShort(R.string.send_suc);
                    } else {
                        CommonToast.showToastShort(R.string.send_fail);
                    }
                }
            });
        } else if (type == 3) {
            // A new CommentModel is built for each send and given the whole feed item, not
            // separate ids.
            mCommentPostModel = new CommentModel();
            mCommentPostModel.sendComment(commentInfo.getUserFeedItem(), content, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object otherArg) {
                    DialogUtils.hideWait();
                    if (resultCode == ErrorCode.SUCCESS) {
                        hideKeyBoard();
                        emoticonInputView.clearEmoticonEditText();
                        CommonToast.showToastShort(R.string.send_suc);
                    } else {
                        CommonToast.showToastShort(R.string.send_fail);
                    }
                }
            });
        }
    }

}
