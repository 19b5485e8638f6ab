/*
 * Shows a user's home page for the id passed under MINE_HOME_ID, loading its details through
 * MineHomeDetailsModel and rendering them with MineHomeAdapter. onCreate needs the id first, then
 * builds the views, then starts the load. onLoadFinish handles the results of the details, follow
 * and unfollow models, which all report to this activity. The id decides the mode: the signed-in
 * user's own page offers an edit button, and anyone else's page offers a follow bar whose state is
 * kept in isAttention. Notifications about profile edits trigger a reload.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.adapter.MineHomeAdapter;
import com.allevo.qiyu.ui.model.FocusCancelModel;
import com.allevo.qiyu.ui.model.FocusModel;
import com.allevo.qiyu.ui.model.MineHomeDetailsModel;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MineHomeActivity extends ImageFetcherActivity implements
		View.OnClickListener, BaseModel.IModelListener {

	public static final String MINE_HOME_ID = "MineHomeId";

	/**
	 * Static, so it is shared by every instance and outlives this one; onLoadFinish refills it and
	 * onDestroy empties it.
	 */
	public static List<String> picUrl = new ArrayList<String>();
	private PullToRefreshSimpleListView mLv_person_details;
	private CommonTipsView mTip_view;
	private ListView mListView;
	private MineHomeAdapter mMineHomeAdapter;
	private String mId;
	private MineHomeDetailsModel mDetailsMode;
	private MineHomeDetailsEntity mMineHomeDetailsEntity;
	/** 关注 */
	private TextView mBottomFocus;
	/** 标题 */
	private TextView mTitle;
	/** 加关注标识 */
	private ImageView mBottomFocusImg;
	/** 加关注背景色 */
	private RelativeLayout mBottomFocusContainer;
	/** 暂时不需要 */
	private RelativeLayout mBottomChatContainer;
	/** 密聊 */
	private TextView mBottomChat;
	/** 关注状态 */
	private String isAttention;
	private FocusModel mFocusModel;
	private FocusCancelModel mFocusCancelModel;
	private ArrayList<String> fixurl;
	private View mline;
	private LinearLayout mBottomContainer;
	private TextView mEdit;
	/**
	 * Favourite labels gathered from successful details loads; each load appends its labels to
	 * this list.
	 */
	private ArrayList<MineHomeDetailsEntity.FavoriteLabelListEntity> selectData = new ArrayList<MineHomeDetailsEntity.FavoriteLabelListEntity>();

	/**
	 * Registered in initView and unregistered in onDestroy; both profile-related actions simply
	 * reload the details, and the error action is ignored.
	 */
	private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object data, String action) {
			if (action.equals("mine_home_success")) {
				sendNetWork();
			} else if (action.equals("fix_userinfo_success")) {
				sendNetWork();

			} else if (action.equals("fix_userinfo_error")) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parseIntent must run before initView, which compares mId with the logged-in user's id;
		// an empty id finishes the screen with a parameter-error toast before any view is built.
		if (!parseIntent()) {
			finish();
			CommonToast.showToastShort(R.string.param_error);
			return;
		}
		// initView must run before initData, because initData sets the adapter on the mListView
		// that initView obtains.
		initView();
		initData();
		AppActivityManager.getAppManager().addActivity(this);
		// Adds the activity to the shared activity manager's stack and records this page's user id
		// there.
		AppActivityManager.getAppManager().MineHomeActivityID = mId;
	}

	private void initData() {
		mMineHomeAdapter = new MineHomeAdapter(this);
		mListView.setAdapter(mMineHomeAdapter);
		mDetailsMode = new MineHomeDetailsModel();
		mDetailsMode.register(this);
		sendNetWork();
	}

	private void sendNetWork() {
		mDetailsMode.loadMineHomeDetails(mId);
	}

	private void initView() {
		setContentView(R.layout.activity_mine_home);
		findViewById(R.id.iv_mine_home_return).setOnClickListener(this);
		NotifyManager.getInstance().registerListener(onNotifyListener);
		mBottomContainer = (LinearLayout) findViewById(R.id.amh_ll_focus_container);
		mTitle = (TextView) findViewById(R.id.amh_mine_title);
		mBottomFocus = (TextView) findViewById(R.id.amh_tv_focus);
		mBottomFocusImg = (ImageView) findViewById(R.id.amh_iv_focus);
		mBottomFocusContainer = (RelativeLayout) findViewById(R.id.amh_rv_focus);
		mEdit = (TextView) findViewById(R.id.tv_mine_home_edit);
		mline = findViewById(R.id.line_two);
		mBottomFocus.setOnClickListener(this);
		mBottomFocusContainer.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		// On one's own page, show the edit button and hide the follow bar and its divider; for
		// anyone else's page, do the reverse.
		if (mId.equals(LoginManager.getInstance().getUserId())) {
			mEdit.setVisibility(View.VISIBLE);
			mBottomContainer.setVisibility(View.GONE);
			mline.setVisibility(View.GONE);
		} else {
			mEdit.setVisibility(View.GONE);
			mBottomContainer.setVisibility(View.VISIBLE);
			mline.setVisibility(View.VISIBLE);

		}

		mLv_person_details = (PullToRefreshSimpleListView) findViewById(R.id.mine_home_pull_refresh_listw);
		mListView = mLv_person_details.getRefreshableView();
		mTip_view = (CommonTipsView) findViewById(R.id.tip_view);
		// Tapping the tips view, for example after an error, shows loading again and repeats the
		// details request.
		mTip_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTip_view.setLoading(true);
				sendNetWork();
			}
		});
	}

	private boolean parseIntent() {
		Intent intent = getIntent();
		mId = intent.getStringExtra(MINE_HOME_ID);
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		return !TextUtils.isEmpty(mId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine_home_return:
			finish();
			break;
		case R.id.tv_mine_home_edit:
			Intent intent_fix = new Intent(this, FixMineHomeActivity.class);
			this.startActivity(intent_fix);
			break;
		case R.id.amh_rv_focus:
		case R.id.amh_tv_focus:
			if (LoginManager.getInstance().isLoginIn()) {
				// isAttention stays null until a details load reports it, so follow taps do
				// nothing before then; "0" means not followed and sends a follow request, and any
				// other value sends an unfollow request.
				if (isAttention != null) {
					if (isAttention.equals("0")) {
						sendNetWork_Focus();
					} else {
						sendNetWork_CancelFocus();
					}
				}
			} else {
				// Without a login, the tap starts the login flow instead of sending a request.
				LoginManager.getInstance().doLogin(this);
			}
			break;

		default:
			break;
		}
	}

	private void sendNetWork_Focus() {
		// Each tap creates and registers a new model, so its result comes back through
		// onLoadFinish as a FocusModel.
		mFocusModel = new FocusModel();
		mFocusModel.register(this);
		mFocusModel.requestFocus(mId, mId);
	}

	private void sendNetWork_CancelFocus() {
		mFocusCancelModel = new FocusCancelModel();
		mFocusCancelModel.register(this);
		mFocusCancelModel.cancelFocus(mId, mId);
	}

	@Override
	public void onLoadFinish(BaseModel model, int errorCode, String msg,
			boolean fromCache, boolean hasLatest, boolean stillRunning) {
		// Dispatches on the model type, because the details, follow and unfollow models all share
		// this one listener.
		if (model instanceof MineHomeDetailsModel) {
			if (errorCode == ErrorCode.SUCCESS) {
				mMineHomeDetailsEntity = mDetailsMode.getMineHomeDetails();
				// A successful load that returns no entity shows the empty state instead.
				if (mMineHomeDetailsEntity != null) {
					mMineHomeAdapter.setData(mId, mMineHomeDetailsEntity);
					mTip_view.setLoading(false);
					if (mMineHomeDetailsEntity.getUserInfo() != null) {
						if (mMineHomeDetailsEntity.getUserInfo()
								.getIsAttention() != null) {
							isAttention = mMineHomeDetailsEntity.getUserInfo()
									.getIsAttention();
							// "0" shows the not-followed look (icon visible, yellow background,
							// white text); any other value shows the followed look.
							if (isAttention.equals("0")) {
								mBottomFocusImg.setVisibility(View.VISIBLE);
								mBottomFocus.setText("关注");
								mBottomFocusContainer
										.setBackgroundColor(getResources()
												.getColor(
														R.color.fanmovie_text_yellow));
								mBottomFocus.setTextColor(getResources()
										.getColor(R.color.white));
							} else {
								mBottomFocusImg.setVisibility(View.GONE);
								mBottomFocusContainer
										.setBackgroundColor(getResources()
												.getColor(R.color.focus));
								mBottomFocus.setText("已关注");
								mBottomFocus.setTextColor(getResources()
										.getColor(R.color.recommend_title_false));
							}
						}
						if (mMineHomeDetailsEntity.getUserInfo().getPicUrls() != null) {
							// The list kept from the previous load is emptied before fixurl points
							// at the new one, and picUrl receives a copy of the new URLs;
							// setIsClear is false when a picture list exists and true when it is
							// absent.
							if (fixurl != null) {
								fixurl.clear();
							}
							fixurl = mMineHomeDetailsEntity.getUserInfo()
									.getPicUrls();
							picUrl.clear();
							picUrl.addAll(fixurl);
							mMineHomeDetailsEntity.setIsClear(false);
						} else {
							picUrl.clear();
							mMineHomeDetailsEntity.setIsClear(true);
						}
						if (mMineHomeDetailsEntity.getUserInfo().getNickname() != null) {
							mTitle.setText(mMineHomeDetailsEntity.getUserInfo()
									.getNickname());
						}
					}

					if (mMineHomeDetailsEntity.getFavoriteLabelList() != null
							&& mMineHomeDetailsEntity.getFavoriteLabelList()
									.size() > 0) {
						for (int i = 0; i < mMineHomeDetailsEntity
								.getFavoriteLabelList().size(); i++) {
							selectData.add(mMineHomeDetailsEntity
									.getFavoriteLabelList().get(i));
						}
					}

				} else {
					mTip_view.showEmpty();
				}
			} else {
				mTip_view.showErrorCode(errorCode);
			}
		} else if (model instanceof FocusModel) {
			// A successful follow updates the bar and sets isAttention to "1" locally, without
			// reloading the details, so the next tap sends an unfollow.
			if (errorCode == ErrorCode.SUCCESS) {
				CommonToast.showToastShort("关注成功");
				mBottomFocusImg.setVisibility(View.GONE);
				isAttention = "1";
				mBottomFocus.setText("已关注");
				mBottomFocusContainer.setBackgroundColor(getResources()
						.getColor(R.color.focus));
				mBottomFocus.setTextColor(getResources().getColor(
						R.color.recommend_title_false));
			} else {
				CommonToast.showToastShort("关注失败" + errorCode);
			}
		} else if (model instanceof FocusCancelModel) {
			// Mirror of the follow result: restores the not-followed look and sets isAttention
			// back to "0".
			if (errorCode == ErrorCode.SUCCESS) {
				CommonToast.showToastShort("取消关注成功");
				mBottomFocusImg.setVisibility(View.VISIBLE);
				mBottomFocus.setText("关注");
				mBottomFocus.setTextColor(getResources()
						.getColor(R.color.white));
				mBottomFocusContainer.setBackgroundColor(getResources()
						.getColor(R.color.fanmovie_text_yellow));
				isAttention = "0";
			} else {
				CommonToast.showToastShort("取消关注失败" + errorCode);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// picUrl is static and would otherwise keep this page's URLs after the page closes.
		if (picUrl != null) {
			picUrl.clear();
		}
		if (fixurl != null) {
			fixurl.clear();
		}
		// Balances the registration in initView, so no notification triggers a reload on a
		// destroyed page.
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		AppActivityManager.getAppManager().removeStackAc(this);
		super.onDestroy();
	}
}
