/*
 * Lets the user type an account identifier, look that account up, read two list totals for it and
 * confirm the import in a dialog. Pressing next calls requestUserInfo; its success callback stores
 * the user and fetches the "done" list, whose total becomes mCollect. That callback then fetches
 * the "mark" list, whose total becomes mWish. The dialog then shows the name, avatar and both
 * counts, and its start button passes them on to the import screen. requestConut tracks which list
 * result is arriving, and a "movie_list_import_finish" notification closes the activity.
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieListImportModel;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbUserEntity;
import com.allevo.qiyu.ui.model.DoubanUserModel;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.IOSLoadingView;

public class MovieListImportActivity extends CommonActivity implements
		View.OnClickListener, BaseModel.IModelListener {
	/**
	 * One dialog instance, created lazily by showDialog, is reused for both the help layout and
	 * the user layout.
	 */
	private AlertDialog mBtDialog;
	private IOSLoadingView mL_IOSLoadingViewl;

	private CircularImageView mIv_movielist_import_user;

	private TextView mTv_dialog_moiveimport_name;
	private TextView mTv_dialog_moiveimport_listcount;
	private TextView mTv_movielist_import_start;

	private int mFragmentTab;
	// models
	private DoubanUserModel mDbUserMode;
	private MovieListImportModel mMovieListImportStartMode;

	private EditText ed_movielist_import;
	private TextView mTv_look_movielist_import;
	private TextView mTv_next_movielist_import;
	private TextView mTv_movielist_import_erro;
	private TextView mTv_tv_movielist_import_no_user;

	private String movieListInput;

	/**
	 * Total of the "mark" list for the looked-up user; if this and mCollect are both 0, the import
	 * cannot start.
	 */
	private long mWish;
	private long mCollect;

	private DbUserEntity mDbUserEntity;
	/**
	 * Counts list callbacks in the current lookup: 1 means the "done" result, 2 means the "mark"
	 * result. It is reset to 0 after the second result or on any list error.
	 */
	private int requestConut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movielist_import);
		mFragmentTab = getIntent().getIntExtra("fragmentTab", 0);
		ed_movielist_import = (EditText) findViewById(R.id.ed_movielist_import);
		mTv_look_movielist_import = (TextView) findViewById(R.id.tv_look_movielist_import);
		mTv_next_movielist_import = (TextView) findViewById(R.id.tv_next_movielist_import);
		mTv_movielist_import_erro = (TextView) findViewById(R.id.tv_movielist_import_erro);
		mL_IOSLoadingViewl = (IOSLoadingView) findViewById(R.id.l_IOSLoadingView);
		// The loading view starts animating here; its visibility is switched on and off as
		// requests start and finish.
		mL_IOSLoadingViewl.startLoading();

		mTv_look_movielist_import.setOnClickListener(this);
		mTv_next_movielist_import.setOnClickListener(this);
		findViewById(R.id.iv_movielist_import_close)
				.setOnClickListener(this);

		mDbUserMode = new DoubanUserModel();
		mDbUserMode.register(this);

		mMovieListImportStartMode = new MovieListImportModel(0, "", 50);
		// Registering sends both list fetches' callbacks to onLoadFinish, where they are told
		// apart by requestConut.
		mMovieListImportStartMode.register(this);

		// Registered here and removed in onDestroy, so the listener does not outlive the activity.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_movielist_import_close:
			finish();
			break;

		case R.id.tv_look_movielist_import:
			showDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.dialog_movielist_import, 0);
			break;

		case R.id.tv_next_movielist_import:
			// The input is trimmed, so whitespace-only input counts as empty and only restores the
			// next button.
			movieListInput = ed_movielist_import.getText().toString().trim();
			if (!TextUtils.isEmpty(movieListInput)) {
				mTv_next_movielist_import.setVisibility(View.GONE);
				mL_IOSLoadingViewl.setVisibility(View.VISIBLE);
				mDbUserMode.requestUserInfo(movieListInput);
			} else {
				mTv_next_movielist_import.setVisibility(View.VISIBLE);
				mL_IOSLoadingViewl.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_close_dialog_movielistimport:
			if (mBtDialog != null) {
				mBtDialog.dismiss();
			}
			break;
		case R.id.tv_movielist_import_start:

			// Example: a user with 0 wished and 0 collected gets a toast, and no screen is opened.
			if (mCollect == 0 && mWish == 0) {
				CommonToast.showToastShort("没有影单数据可导入");
				break;
			}

			if (mMovieListImportStartMode != null && !TextUtils.isEmpty(mDbUserEntity.getId())) {
				// Passes the two totals, an empty string and the user id to the next screen.
				SwitchPageUtils.jumpSpecialMovieListImportStartActivity(this,mWish,
						mCollect,"",mDbUserEntity.getId());
			}
			break;
		case R.id.tv_tv_movielist_import_no_user:
			if (mBtDialog != null) {
				mBtDialog.dismiss();
			}
			// Choosing "not this user" closes the dialog and shows the error text so the user can
			// retype the identifier.
			mTv_movielist_import_erro.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * With flag 0 only the close button of the help layout is wired; any other flag binds the user
	 * layout's views and fills them from mDbUserEntity.
	 */
	private void showDialog(int theme, int layout, int flag) {
		if (mBtDialog == null) {
			initBottomDialog(theme);
		}
		Window window = mBtDialog.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		window.setWindowAnimations(R.style.film_add);

		mBtDialog.setCanceledOnTouchOutside(true);
		mBtDialog.setCancelable(true);
		mBtDialog.show();
		// The layout is set after show(), so it replaces the content the dialog installs when
		// first created. Each call swaps layouts on the same window.
		window.setContentView(layout);
		if (flag == 0) {
			window.findViewById(R.id.iv_close_dialog_movielistimport)
					.setOnClickListener(this);
		} else {

			// Views are looked up again on every call because the reused window's layout may have
			// changed since the last call.
			mIv_movielist_import_user = (CircularImageView) window
					.findViewById(R.id.iv_movielist_import_user);
			mTv_dialog_moiveimport_name = (TextView) window
					.findViewById(R.id.tv_dialog_moiveimport_name);
			mTv_dialog_moiveimport_listcount = (TextView) window
					.findViewById(R.id.tv_dialog_moiveimport_listcount);
			mTv_movielist_import_start = (TextView) window
					.findViewById(R.id.tv_movielist_import_start);
			mTv_movielist_import_start.setOnClickListener(this);
			mTv_tv_movielist_import_no_user = (TextView) window
					.findViewById(R.id.tv_tv_movielist_import_no_user);
			mTv_tv_movielist_import_no_user.setOnClickListener(this);

			if (mDbUserEntity != null) {
				if (!TextUtils.isEmpty(mDbUserEntity.getAvatar())) {
					ImageFetcher.getInstance().loadImage(MovieListImportActivity.this,
							mDbUserEntity.getAvatar(),
							mIv_movielist_import_user);
				}
				mTv_dialog_moiveimport_name.setText(mDbUserEntity.getName());
				// Example: mWish 12 and mCollect 30 show "想看12 / 已看30".
				mTv_dialog_moiveimport_listcount.setText("想看" + mWish
						+ " / 已看" + mCollect);
			}
		}
	}
	
	private void initBottomDialog(int theme) {
		// The onCreate override runs once, when the dialog is first shown, and stretches it to
		// full screen width with its height set by its content.
		mBtDialog = new AlertDialog(this, theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(lp);
			}
		};
	}
	private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object sender, String keyword) {
			if (keyword.equals("movie_list_import_finish")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {

		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
		super.onDestroy();
	}

	@Override
	public void onLoadFinish(BaseModel model, int errCode, String errMsg,
			boolean isCache, boolean isEmpty, boolean isLoadError) {
		if (model instanceof DoubanUserModel) {
			// On success the user is stored before the first list fetch, since both fetches and
			// the start button need its id. Failure restores the next button and shows the error.
			if (errCode == ErrorCode.SUCCESS) {
				mDbUserEntity = ((DoubanUserModel) model).getUserEntity();
				mMovieListImportStartMode.fetchUserMovieList(
						mDbUserEntity.getId(), 0, "done");
			} else {
				mTv_next_movielist_import.setVisibility(View.VISIBLE);
				mL_IOSLoadingViewl.setVisibility(View.GONE);
				mTv_movielist_import_erro.setVisibility(View.VISIBLE);
			}
		} else if (model instanceof MovieListImportModel) {
			// The count is raised before errCode is checked, so a failed call still uses up a step
			// and is then reset below.
			requestConut++;
			if (errCode == ErrorCode.SUCCESS) {
				if (requestConut == 1) {
					mCollect = (((MovieListImportModel) model)
							.getMovieListImport().getTotal());
					// The second fetch starts only after the first result arrives, so the counter
					// always matches the order of requests.
					mMovieListImportStartMode.fetchUserMovieList(
							mDbUserEntity.getId(), 0, "mark");
				}
				if (requestConut == 2) {
					requestConut = 0;
					mWish = (((MovieListImportModel) model)
							.getMovieListImport().getTotal());
					Log.d("a", "---show用户信息dialog");
					// Any exception from showing the dialog is swallowed, so the UI reset below
					// still runs.
					try {
						showDialog(AlertDialog.THEME_HOLO_LIGHT,
								R.layout.dialog_movielist_user, 1);

					} catch (Exception e) {
					}
					mTv_next_movielist_import.setVisibility(View.VISIBLE);
					mL_IOSLoadingViewl.setVisibility(View.GONE);
					mTv_movielist_import_erro.setVisibility(View.GONE);
				}
			} else {
				requestConut = 0;
				mTv_next_movielist_import.setVisibility(View.VISIBLE);
				mL_IOSLoadingViewl.setVisibility(View.GONE);
				mTv_movielist_import_erro.setVisibility(View.VISIBLE);
			}
		}
	}

}
