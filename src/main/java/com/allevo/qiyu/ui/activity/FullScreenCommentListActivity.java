/*
 * Shows the comments for one item, identified by the "id" extra, as a pull-to-refresh list with an
 * input bar for posting new comments and replies. The model fetches pages and calls iModeListener,
 * which rebuilds mData from the model's list through fillData and refreshes the adapter. Posting
 * first goes through login if needed, then opens the emoticon input; a successful send prepends
 * the new comment to the model list and rebuilds mData the same way. keyBoardShow lets scroll and
 * touch handlers hide the input once after it was opened.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.emoticon.EmoticonInputView;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.FullScreenCommentAdapter;
import com.allevo.qiyu.ui.model.CommentPostModel;
import com.allevo.qiyu.ui.model.FullScreenCommentListModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.CommentNoMoreData;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;

/**
* 详情页面全屏评论
 */
public class FullScreenCommentListActivity extends SlideActivity {
    public static final String ID = "id";

	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView listView;
    private FullScreenCommentListModel mModel;
	/**
	 * Display list handed to the adapter; it is cleared and refilled from the model's list on each
	 * load, so edits made only here are lost on the next fillData.
	 */
	private ArrayList<ItemData> mData;
	/**
	 * Starts true so the first scroll or touch also hides the input; showKeyBoard sets it true
	 * again.
	 */
	private boolean keyBoardShow = true;
    private FullScreenCommentItem lastCommentInfo;
    /**
     * Last reply target shown in the input, compared by identity so the typed text is kept when
     * the same comment is tapped again.
     */
    private Object lastCommentObj;
    private CommonTipsView tipsView;
    private String id;
    private FullScreenCommentAdapter adapter;
    private RelativeLayout layoutInput;
    private EmoticonInputView emoticonInputView;
    /**
     * Last hasNext reported by the model; fillData reads it to decide whether to append the
     * no-more-data footer.
     */
    private boolean mHasNextPage = true;

    private CommentPostModel mCommentPostModel;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		AppActivityManager.getAppManager().addActivity(this);
        // A missing or empty id finishes the activity before any view or model is created, so
        // nothing below runs.
        if (!parseIntent()) {
            finish();
            return;
        }

        initTitleBar(getResources().getString(R.string.comment));
        initView();
        initAdapter();
        // Runs after initView and initAdapter because the load callback uses tipsView,
        // layoutInput, adapter and mData.
        sendNetWork();
	}

    private void sendNetWork() {
        // The model is bound to the id read by parseIntent and registered before the first refresh
        // so the result reaches iModeListener.
        mModel = new FullScreenCommentListModel(id);
        mModel.register(iModeListener);
        refresh();
    }


    private void initAdapter() {
        // Keeps an existing list if one is already set; the adapter holds this same list, so later
        // fillData changes show after notifyDataSetChanged.
        if (mData == null) {
            mData = new ArrayList<ItemData>();
        }
        adapter = new FullScreenCommentAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems(mData);
        adapter.setListener(new FullScreenCommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentDelete(FullScreenCommentItem item, View view) {
                deleteComment(item, view);
            }

            @Override
            public void onCommentClick(FullScreenCommentItem item, View view) {
                Log.v("fullscreencomment", "***FullScreenCommentListActivity*********onCommentClick*****");
                postComment(item);
            }
        });
    }

    private void deleteComment(FullScreenCommentItem item, View view) {
        // The index is taken before removal; if the item is not in the list it is -1.
        final int pos = mData.indexOf(item);
        //删除评论
        mData.remove(item);
        // Also removed from the model's list, otherwise the next fillData would bring the comment
        // back.
        mModel.getDataList().remove(item);

        if (view != null) {
            mPullToRefreshSimpleListView.removeView(view);
        }
        adapter.notifyDataSetChanged();
        // Loads more when the removed item was among the last three of what remains; e.g. with 20
        // items, deleting index 17 leaves 19, and 17 >= 16 triggers a load. An index of -1
        // triggers it only when two or fewer items remain.
        if (pos >= mData.size() - 3) {
            loadNextPage();
        }
        hideKeyBoard();

    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra(ID);
        AppActivityManager.getAppManager();
        // Stores the title and the id in AppActivityManager's static fields, where other code can
        // read them.
        AppActivityManager.mArticleTitle = getResources().getString(R.string.comment);
        AppActivityManager.getAppManager();
        AppActivityManager.mArticleTitleID = id;
        return !TextUtils.isEmpty(id);
    }

    private void initView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                // Tapping the tips view retries the first page after showing the loading state.
                tipsView.setLoading(true);
                refresh();
            }
        });

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
        listView = mPullToRefreshSimpleListView.getRefreshableView();

        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onHeaderRefresh() {
                refresh();
                hideKeyBoard();
            }

            @Override
            public void onFooterRefresh() {
                loadNextPage();
            }
        });

        mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the input only on the first scroll-state change after it was opened; the
                // flag stops repeated hide calls.
                if (keyBoardShow) {
                    keyBoardShow = false;
                    hideKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        layoutInput = (RelativeLayout) findViewById(R.id.layout_input);
        layoutInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("comment", "***********full*******click******************");
                // The input bar starts a top-level comment, so no reply target is passed.
                postComment(null);
            }
        });

        FrameLayout layout = (FrameLayout) findViewById(R.id.layout_root);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, and returning false lets the list still scroll and
                // receive clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN && keyBoardShow) {
                    keyBoardShow = false;
                    hideKeyBoard();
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

        emoticonInputView = (EmoticonInputView) findViewById(R.id.emoticon_input_view);
    }

    private void postComment(FullScreenCommentItem last) {
        // Kept in a field so the login callback can open the input for the same target after login
        // finishes.
        lastCommentInfo = last;
        if (LoginManager.getInstance().isLoginIn()) {
            showKeyBoard(lastCommentInfo);
        } else {
            LoginManager.getInstance().registerListener(iLoginListener);
            LoginManager.getInstance().doLogin(this);
        }
    }

    /**
     * Registered only while a login started by postComment is pending, and removed on success,
     * failure or logout so it fires at most once per attempt.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
            showKeyBoard(lastCommentInfo);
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
     * A null commentInfo means a top-level comment with an empty hint; otherwise the hint reads
     * the reply string plus the author's nickname and a colon.
     */
    private void showKeyBoard(final FullScreenCommentItem commentInfo) {
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
        if (commentInfo != null) {
            if (lastCommentObj != commentInfo) {
                emoticonInputView.clearEmoticonEditText();
            }
            // Not updated for a null target, so switching between top-level and reply input does
            // not clear text by itself.
            lastCommentObj = commentInfo;
            if (commentInfo.getUserInfo() != null) {
                emoticonInputView.setHint(getResources().getString(R.string.reply) + commentInfo.getUserInfo().getNickname() + ":");
            }
        } else {
            emoticonInputView.setHint("");
        }
        keyBoardShow = true;

        // A new send listener is set on each open so it captures the current reply target; any
        // earlier listener is replaced.
        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            @Override
            public boolean onSend(View view, String content) {
                DialogUtils.showWait(FullScreenCommentListActivity.this);
                mCommentPostModel = new CommentPostModel();
                mCommentPostModel.postComment(id, commentInfo, content, new ResultCallback() {
                    @Override
                    public void onResult(int error, Object obj) {
                        DialogUtils.hideWait();
                        if (error == ErrorCode.SUCCESS) {
                            if (obj != null && obj instanceof FullScreenCommentItem) {
                                FullScreenCommentItem newComment = (FullScreenCommentItem) obj;
                                // The server's new comment is put at the top of the model list, so
                                // it stays in place across later rebuilds.
                                fillData(newComment);
                                if (!Utils.isEmpty(mData)) {
                                    adapter.notifyDataSetChanged();
                                    Log.v("fullpriase", "********************" + newComment.getIsPraise());
                                    tipsView.setLoading(false);
                                }
                                hideKeyBoard();
                                emoticonInputView.clearEmoticonEditText();
                                CommonToast.showToastShort(R.string.send_suc);
                                if (newComment.getCommentinfo() != null) {
                                    // Announces the new comment under its article id with the
                                    // "comment_add" key when the response has comment info.
                                    NotifyManager.getInstance().notify(newComment.getCommentinfo().getArticleid(), "comment_add");
                                }
                            }
                        } else {
                            // Failure keeps the input open and the typed text, and shows the error
                            // code in the toast.
                            CommonToast.showToastShort(getResources().getString(R.string.send_fail)+"（错误：" + error + "）");
                        }
                    }
                });
                return true;
            }
        });
    }

    private void hideKeyBoard() {
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    private BaseModel.IModelListener iModeListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(BaseModel baseModel, int resultCode,
				String resultMsg, boolean isCache, boolean isRefresh, boolean hasNext) {
			if (resultCode == ErrorCode.SUCCESS) {
                Log.v("fulldelete", "************data*************" + mData.size());
                // Stored before fillData because fillData reads it to add the no-more-data footer.
                mHasNextPage = hasNext;
                fillData(null);
				if (!Utils.isEmpty(mData)) {
                    Log.v("fulldelete", "************data*************" + mData.size());
                    adapter.notifyDataSetChanged();
					tipsView.setLoading(false);
				} else {
                    tipsView.showEmptyTips(getResources().getString(R.string.comment_empty),"");
				}
                layoutInput.setVisibility(View.VISIBLE);
			} else {
				// A failed load only shows the error view when nothing is listed, so a failed page
				// load keeps the comments already shown.
				if (Utils.isEmpty(mData)) {
                    tipsView.showErrorView(mModel.getRetMsg(), resultCode);
                    layoutInput.setVisibility(View.INVISIBLE);
				}
			}
			// The header spinner is closed only for refresh results; the footer state is updated
			// for every result, including failures.
			if (isRefresh) {
				mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNext, 0);
			}
            mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNext,resultCode, true);
		}
	};

    private void refresh() {
        mModel.refreshData();
    }

    private void loadNextPage() {
        mModel.getNextPageData();
    }

    private void fillData(FullScreenCommentItem newComment) {
        // The display list is rebuilt from scratch: optional new comment first, then the model's
        // list, then a footer. E.g. 5 comments with hasNext false give 5 items plus
        // CommentNoMoreData; an empty list gets no footer.
        mData.clear();
        if (newComment != null) {
            mModel.getDataList().add(0, newComment);
        }
        if (!Utils.isEmpty(mModel.getDataList())) {
            mData.addAll(mModel.getDataList());
        }
        if (!mData.isEmpty() && !mHasNextPage) {
            mData.add(new CommentNoMoreData());
        }
    }

    @Override
    public void onBackPressed() {
        //当黑夜模式改变时，需要重新加载了
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            // The short class name is the text after the last dot, e.g.
            // "ui.activity.ArticleDetailActivity" becomes "ArticleDetailActivity".
            String str = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            str = str.substring(str.lastIndexOf(".") + 1);
            // Runs when the stored night-mode preference differs from AppActivityManager.isMode:
            // the activity it reports as current is finished and restarted with a fade so it loads
            // in the new mode.
            if ("ArticleDetailActivity".equals(str)) {
                AppActivityManager.getAppManager().finishActivity(ArticleDetailActivity.class);
                Intent intent = new Intent(FullScreenCommentListActivity.this, ArticleDetailActivity.class);
                AppActivityManager.getAppManager();
                intent.putExtra("id", AppActivityManager.ArticleDetailActivityID);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        }
        super.onBackPressed();
    }

    @Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate so the manager no longer holds this activity.
		AppActivityManager.getAppManager().removeStackAc(this);
		super.onDestroy();
	}

}
