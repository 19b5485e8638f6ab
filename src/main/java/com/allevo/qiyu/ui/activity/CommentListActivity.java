/*
 * Shows the comments for one item named by the intent's id and type, lets a logged-in user post to
 * the item or reply to a comment, and keeps the comment count label current. CommentListModel
 * loads pages and reports each result to iModeListener. That listener rebuilds mData through
 * fillData and then refreshes the adapter, the tips view and the input bar. postComment either
 * opens the emoticon input at once or waits for login and then opens it. Sending goes through
 * CommentPostModel3, and the returned comment is inserted at the top of the model's list. onCreate
 * must create and register the model before the first refresh.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.ui.model.consts.CommentType;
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
import com.allevo.qiyu.callback.CommentActionListener;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.CommentAdapter;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentTitleData;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.ui.model.CommentListModel;
import com.allevo.qiyu.ui.model.CommentPostModel3;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.view.CommentPopup;

import java.util.ArrayList;

/**
 * 评论列表界面
 */
public class CommentListActivity extends SlideActivity {
	/**
	 * 传参: 资讯标题(可选)
	 */
	public final static String TITLE = "title";
	/**
	 * 传参: 资讯主键
	 */
	public final static String ID = "id";
	/**
	 * 传参: 资讯type
	 */
	public final static String TYPE = "type";
	private String title;
	private String id;
	/**
	 * Overwritten in parseIntent, which falls back to the same TYPE_FIND default when the extra is
	 * missing.
	 */
	private int mType = CommentType.TYPE_FIND;//资讯类型
	/**
	 * Starts true so the first scroll or touch hides the input. showKeyBoard sets it true again;
	 * scroll and touch clear it before hiding, so each of them hides the input at most once per
	 * show.
	 */
	private boolean keyBoardShow = true;										// 输入法框是否显示
	/**
	 * 传参: 评论数目
	 */
	public final static String COMMENTCOUNT = "commentcount";
	/**
	 * Raw string from the intent, so it may be null. After a successful post it is incremented
	 * when numeric and otherwise replaced by the size of the model's list.
	 */
	private String commentCount = "";

	/**
	 * Set only by a successful pull-to-refresh load that returns film info. While it is non-null,
	 * it and a divider head mData.
	 */
	private FindFeedItem mFindFeed;
	private ArrayList<ItemData> mData;

	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView listView;
	private RelativeLayout layoutInput;
	private CommentAdapter adapter;
	private EmoticonInputView emoticonInputView;

	private TextView tv_comment_count;// 评论数量
	/**
	 * Target of the latest postComment call, kept so a successful login can reopen the input for
	 * the same feed or comment.
	 */
	private FindFeedItem lastFindFeedData;
	private CommentItem lastCommentInfo;
	/**
	 * Target the current draft was typed for. When the target changes, showKeyBoard clears the
	 * text.
	 */
	private Object lastCommentObj;
	private CommentPopup mCommentPopupWindow;//评论提示popupwindow
	private CommonTipsView tipsView;// 提示界面

	private CommentListModel mModel;// 评论Model
	private CommentPostModel3 mCommentPostModel;// 评论提交
	private boolean mHasNextPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		AppActivityManager.getAppManager().addActivity(this);
		// parseIntent returns false only for an empty id. The screen closes before any view or
		// model is built.
		if (!parseIntent()) {
			finish();
			return;
		}
		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.comment);
		}
		mCommentPopupWindow = new CommentPopup(this);

		initTitleBar(title);
		initView();
		initAdapter();

		// Registered before refresh() so the first load result reaches iModeListener.
		mModel = new CommentListModel(id, mType);
		mModel.register(iModeListener);
		refresh();
	}

	private void initAdapter() {
		if (mData == null) {
			mData = new ArrayList<ItemData>();
		}
		adapter = new CommentAdapter(this, mType);
		listView.setAdapter(adapter);
		// fillData changes mData in place, so later loads need only notifyDataSetChanged.
		adapter.setItems(mData);
		adapter.setActionListener(new CommentActionListener() {

			@Override
			public void onFeedDelete(ItemData itemData) {
				// 资讯删除了，当前评论界面也没有存在的意义了，返回上一页
				onBackPressed();
				NotifyManager.getInstance().notify(itemData, "feedDelete");
			}

			@Override
			public void onCommentDelete(CommentItem itemData, View sourceView) {
				deleteComment(itemData, sourceView);
			}

			@Override
			public void onCommentClick(CommentItem itemData, View sourceView) {
				// A null feed makes showKeyBoard treat this as a reply, with the commenter's name
				// as the hint.
				postComment(null, itemData);
			}
		});
	}

	private void deleteComment(CommentItem itemData, View sourceView) {
		// 删掉当前点击的view对应的item
		int delPosition = mData.indexOf(itemData);
		mData.remove(itemData);
		// Removed from the model's list too, because fillData rebuilds mData from that list and
		// would otherwise bring the comment back.
		mModel.getDataList().remove(itemData);
		if (sourceView != null) {
			mPullToRefreshSimpleListView.removeView(sourceView);
		}
		adapter.notifyDataSetChanged();
		// delPosition was taken before removal. With 20 rows and index 18 deleted, 18 >= 19 - 3,
		// so the next page loads to refill the list.
		if (delPosition >= mData.size() - 3) {
			loadNextPage();
		}
		hideKeyBoard();
	}

	private boolean parseIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra(TITLE);
		id = intent.getStringExtra(ID);
		//获取资讯type
		mType = intent.getIntExtra(TYPE, CommentType.TYPE_FIND);
		//获取评论数量
		commentCount = intent.getStringExtra(COMMENTCOUNT);
				
		// Stored on the app manager before the id check, so even a rejected intent overwrites
		// these values.
		AppActivityManager.getAppManager().mArticleTitle = title;
		AppActivityManager.getAppManager().mArticleTitleID = id;
		AppActivityManager.getAppManager().mArticleTitleType = mType;
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		return true;
	}

	// 初始化view
	private void initView() {
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		// Tapping the tips view retries the first load and shows the loading state.
		tipsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
				tipsView.setLoading(true);
				refresh();
			}
		});

		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshSimpleListView.getRefreshableView();
		// 设置下拉刷新
		mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onHeaderRefresh() {
				// A pull from the header reloads from the start, and a pull from the footer asks
				// for the next page.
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
				// Comments on the item itself. mFindFeed stays null until a pull-to-refresh load
				// supplies film info.
				postComment(mFindFeed, null);
			}
		});

		final FrameLayout layout = (FrameLayout) findViewById(R.id.layout_root);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && keyBoardShow) {
					keyBoardShow = false;
					hideKeyBoard();
				}
				// Returns false so the list still receives the touch and scrolls.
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

	// 评论
	private void postComment(FindFeedItem findFeedData, CommentItem commentInfo) {
		lastFindFeedData = findFeedData;
		lastCommentInfo = commentInfo;
		// When logged out, iLoginListener reopens the input after login, using the target saved
		// above.
		if (LoginManager.getInstance().isLoginIn()) {
			showKeyBoard(lastFindFeedData, lastCommentInfo);
		} else {
			LoginManager.getInstance().registerListener(iLoginListener);
			LoginManager.getInstance().doLogin(CommentListActivity.this);
		}
	}

	private void showKeyBoard(FindFeedItem findFeedData, final CommentItem commentInfo) {
		emoticonInputView.setVisibility(View.VISIBLE);
		emoticonInputView.showInputMethod();
		if(commentInfo != null){
			// A draft survives hide and show as long as the reply target stays the same object.
			if(lastCommentObj != commentInfo){
				emoticonInputView.clearEmoticonEditText();
			}
			lastCommentObj = commentInfo;
			if(commentInfo.getUserInfo() != null){
				// Author replies use the author title when the commenter is marked writer "1" and
				// that title exists. Otherwise the commenter's nickname is used.
				if(commentInfo.getUserInfo() != null && "1".equals(commentInfo.getUserInfo().getIswriter()) && commentInfo.getAuthorInfo() != null 
						&& commentInfo.getAuthorInfo().getTitle() != null){// 作者对评论进行回复
					emoticonInputView.setHint(getResources().getString(R.string.reply) + commentInfo.getAuthorInfo().getTitle() + ":");
				}else{
					emoticonInputView.setHint(getResources().getString(R.string.reply) + commentInfo.getUserInfo().getNickname() + ":");
				}
			}
		}else{
			if(lastCommentObj != findFeedData){
				emoticonInputView.clearEmoticonEditText();
			}
			lastCommentObj = findFeedData;
			emoticonInputView.setHint("");
		}
		keyBoardShow = true;

		// 设置提交回调
		emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {

			@Override
			public boolean onSend(View sendButton, String input) {
				DialogUtils.showWait(CommentListActivity.this);
				mCommentPostModel = new CommentPostModel3(mType);
				mCommentPostModel.postComment(id, commentInfo, input, new ResultCallback() {

					@Override
					public void onResult(int retCode, Object obj) {
						DialogUtils.hideWait();
						if (retCode == ErrorCode.SUCCESS) {
							if (obj != null && obj instanceof CommentItem) {
								CommentItem commentItem = (CommentItem) obj;
								// Puts the new comment at index 0 of the model's list, after the
								// feed and divider in mData. Later rebuilds keep it there.
								fillData(commentItem);

								//设置评论条数
								try {
									// "12" becomes "13". A null or non-numeric count throws
									// NumberFormatException and falls back to the list size, which
									// already includes the new comment.
									commentCount = String.valueOf(Integer.parseInt(commentCount) + 1);
								} catch (NumberFormatException e) {
									commentCount = String.valueOf(mModel.getDataList().size());
								}
								tv_comment_count.setText("评论(" + commentCount + ")");
								if (!Utils.isEmpty(mData)) {
									adapter.notifyDataSetChanged();
									tipsView.setLoading(false);
								}
								hideKeyBoard();
								emoticonInputView.clearEmoticonEditText();
								CommonToast.showToastShort(R.string.send_suc);
								if (commentItem.getCommentinfo() != null) {
									// Broadcast only when the returned item carries comment info,
									// using its article id.
									NotifyManager.getInstance().notify(commentItem.getCommentinfo().getArticleid(), "comment_add");
								}
							}
						} else if(retCode == -200000 || retCode == -200001){
							// These two codes make obj a CommentItem whose message is shown in the
							// popup instead of a toast.
							mCommentPopupWindow.show(((CommentItem)obj).getMsg());
						} else {
							CommonToast.showToastShort(getResources().getString(R.string.send_fail) + "（错误：" + retCode + "）");
						}
					}
				});
				// Returning true here happens before the async result arrives.
				return true;
			}
		});
	}

	/**
	 * Hides the keyboard and the emoticon picker before making the view invisible. keyBoardShow is
	 * left unchanged.
	 */
	private void hideKeyBoard() {
		emoticonInputView.hideInputMethod();
		emoticonInputView.hidePicker();
		emoticonInputView.setVisibility(View.INVISIBLE);
	}

	private void refresh() {
		mModel.refreshData();
	}

	private void loadNextPage() {
		mModel.getNextPageData();
	}

	/**
	 * Rebuild order is item, divider, then every comment in the model's list. An empty model list
	 * leaves only the header rows, or nothing.
	 */
	private void fillData(CommentItem topComment) {
		mData.clear();
		if (mFindFeed != null) {// 资讯添加
			mData.add(mFindFeed);
			mData.add(new CommentTitleData());// 分割线
		}
		if (topComment != null) {
			mModel.getDataList().add(0, topComment);
		}
		if (!Utils.isEmpty(mModel.getDataList())) {
			mData.addAll(mModel.getDataList());
		}
	}

	private BaseModel.IModelListener iModeListener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel baseModel, int retCode, String retDesc, boolean isFromCache,
				boolean isPullToRefresh, boolean hasNextPage) {
			if (retCode == ErrorCode.SUCCESS) {
				//更改评论条数
				if(commentCount != null && !"".equals(commentCount)){
					tv_comment_count.setText("评论(" + commentCount + ")");
				}else{
					tv_comment_count.setText("评论");
				}
				
				// Film info and the title bar update only on pull-to-refresh loads, so paging
				// keeps the current header.
				if (isPullToRefresh) {
					FindFeedItem findFeedData = mModel.getFilmInfo();
					if (findFeedData != null) {
						mFindFeed = findFeedData;
						//设置Title
						if(mFindFeed.getFilmResources() != null && !TextUtils.isEmpty(mFindFeed.getFilmResources().getTitle())){
							initTitleBar(mFindFeed.getFilmResources().getTitle());	
						}
					}
				}
				mHasNextPage = hasNextPage;
				fillData(null);
				if (!Utils.isEmpty(mData)) {
					adapter.notifyDataSetChanged();
					tipsView.setLoading(false);
				} else {
					tipsView.showNoComment();
				}
				//显示底部输入评论显示
				layoutInput.setVisibility(View.VISIBLE);
			} else {
				// A failure replaces the screen with the error view and hides the input only when
				// nothing is shown yet. Otherwise the loaded rows stay.
				if (Utils.isEmpty(mData)) {
					tipsView.showErrorView(mModel.getErrorMsg(), retCode);
					//隐藏输入评论框
					layoutInput.setVisibility(View.INVISIBLE);
				}
			}
			// The header completes only for pull-to-refresh. The footer completes after every
			// result, with the code passed along.
			if (isPullToRefresh) {
				mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, 0);
			}
			mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, retCode, true);
		}
	};

	private ILoginListener iLoginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {
			// Every outcome unregisters, so the listener stays registered only for one login
			// attempt.
			LoginManager.getInstance().unregisterListener(iLoginListener);
			showKeyBoard(lastFindFeedData, lastCommentInfo);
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
	
	@Override
	public void onBackPressed() {
		// When the stored mode differs from the night-mode preference and the current activity is
		// ArticleDetailActivity, that screen is finished and started again with its saved id
		// before this one closes.
		if(AppActivityManager.isMode != (Boolean)PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)){
			String str = AppActivityManager.getAppManager().currentActivity().getLocalClassName();//活动的Activity
			if("ArticleDetailActivity".equals(str.substring(str.lastIndexOf(".") + 1))){
				AppActivityManager.getAppManager().finishActivity(ArticleDetailActivity.class);
				Intent intent = new Intent(CommentListActivity.this,ArticleDetailActivity.class);
				intent.putExtra("id", AppActivityManager.ArticleDetailActivityID);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		AppActivityManager.getAppManager().removeStackAc(this);
		super.onDestroy();
	}
}
