/*
 * Runs a two-phase import of a user's movie lists and shows a progress counter while it runs. It
 * pages through the "mark" entries and then the "done" entries from MovieListImportModel in steps
 * of 50, collects them, and once both phases end sends their subject ids as one JSON string
 * through MovieListUploadModel. onLoadFinish drives the chain: each response requests the next
 * page from stored offsets. The flags isMarkFinish, isDoneFinish, isCancel and isUploadSent are
 * shared with the click handler and the connectivity receiver. Cancelling, a failed page or a lost
 * connection sets isCancel, and retrying or reconnecting re-requests from the saved offsets.
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.model.base.BaseModel;
import com.common.network.NetworkUtil;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieListImportModel;
import com.allevo.qiyu.ui.model.MovieListUploadModel;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbMovieListImportEntity;
import com.allevo.qiyu.ui.model.entity.doubanbean.Interests;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 导入数据界面
 */
public class MovieListImportStartActivity extends CommonActivity implements
		View.OnClickListener, BaseModel.IModelListener {

	private AlertDialog mBtDialog;
	private TextView mTv_dialog_movielist_import_cancel_y, mTv_movielist_import_pro,
			mTv_movielist_import_cancel, mTv_dialog_movielist_import_cancel_n,
			mTv_dialog_movielist_import_finish, mTv_movielist_import_finish,
			mTv_dialog_movielist_import_title;
	/**
	 * mCurrentProgress is the displayed counter and grows by 50 per received page rather than by
	 * the real item count. mNetState starts at 0, becomes 1 after a CONNECTED broadcast and 0
	 * after a DISCONNECTED one.
	 */
	private int mCurrentProgress, mNetState;
	/**
	 * Counts taken from the intent extras "mark" and "done"; mTotal is their sum and the
	 * denominator of the progress text.
	 */
	private long mTotal, mMarkCount, mDoneCount;
	private MovieListUploadModel mMovieListImportUploadServiceMode;
	private MovieListImportModel mMovieListImportStartMode;
	private ImageView mIv_movielist_import;
	private String mUserID;
	private MyNetworkMonitorReceiver mNetReceiver;

	private DbMovieListImportEntity mDbMovieListImportEntity;
	/**
	 * Entries gathered across all accepted pages; importfinish turns them into the two id lists of
	 * the upload.
	 */
	private ArrayList<Interests> dones = new ArrayList<Interests>();
	private ArrayList<Interests> marks = new ArrayList<Interests>();
	/**
	 * Real number of entries received per kind, counted even for pages dropped while cancelled;
	 * these values are only logged.
	 */
	private int donesCurrentProgress, markCurrentProgress;
	/**
	 * isUploadSent keeps importfinish from sending twice and is cleared only when the upload fails
	 * with a network error.
	 */
	private boolean isDoneFinish = false, isMarkFinish = false, isCancel = false, isUploadSent = false;
	/**
	 * The *_false fields are request offsets that advance by a fixed 50 per accepted page, so the
	 * next page starts there. The totals come from each response's getTotal and decide when a
	 * phase ends.
	 */
	private int mRealCurrentProgress, donesCurrentProgress_false,
			markCurrentProgress_false, donesTotal, markTotal;

	/**
	 * JSON template whose two empty movieIds strings receive the done ids (watcheds) and the mark
	 * ids (wantToWatchs).
	 */
	private StringBuffer sb = new StringBuffer("{\"watcheds\":{\"movieIds\":\"\"},\"wantToWatchs\":{\"movieIds\":\"\"}}");
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Keeps the screen on while the import runs; any failure here is ignored.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {

		}
		setContentView(R.layout.activity_movielist_importstart);
		mMarkCount = getIntent().getLongExtra("mark", 0);
		mDoneCount = getIntent().getLongExtra("done", 0);
		mTotal = mMarkCount + mDoneCount;
		mUserID = getIntent().getStringExtra("userID");
		mIv_movielist_import = (ImageView) findViewById(R.id.iv_movielist_import);
		Glide.with(this).load(R.drawable.iv_movielist_import_bg)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(mIv_movielist_import);
		mTv_movielist_import_pro = (TextView) this
				.findViewById(R.id.tv_movielist_import_pro);
		mTv_movielist_import_cancel = (TextView) this
				.findViewById(R.id.tv_movielist_import_cancel);
		mTv_movielist_import_finish = (TextView) this
				.findViewById(R.id.tv_movielist_import_finish);
		mTv_movielist_import_cancel.setOnClickListener(this);
		mTv_movielist_import_pro.setOnClickListener(this);
		mTv_movielist_import_finish.setOnClickListener(this);
		mTv_movielist_import_pro.setText("0/"+mTotal);
		// The 50 matches the step by which onLoadFinish advances the page offsets.
		mMovieListImportStartMode = new MovieListImportModel(mTotal, "", 50);
		mMovieListImportStartMode.register(this);
		// Marks are fetched first and dones after them. With no marks the dones phase starts
		// directly, and with neither count both phases are marked finished without a request.
		if (mMarkCount == 0) {
			isMarkFinish = true;
			if (mDoneCount == 0) {
				isDoneFinish = true;
			} else {
				mMovieListImportStartMode.fetchUserMovieList(mUserID, 0, "done");
			}
		} else {
			mMovieListImportStartMode.fetchUserMovieList(mUserID, 0, "mark");
		}

		mMovieListImportUploadServiceMode = new MovieListUploadModel();
		mMovieListImportUploadServiceMode.register(this);

		// Watches connectivity changes so that a dropped connection pauses the import; the
		// receiver is unregistered in onDestroy.
		IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetReceiver = new MyNetworkMonitorReceiver();
		registerReceiver(mNetReceiver,filter);

	}

	/**
	 * 
	 * @param dialogType
	 * @param layoutID
	 * @param buttonType
	 *            0->具有完成button；1->具有取消button
	 */
	private void showDialog(int dialogType, int layoutID, int buttonType) {
		// One dialog is reused, built on the first call with dialogType as its theme, so later
		// dialogType values have no effect. buttonType 1 (cancel confirmation) and 2 (network
		// lost) bind the same two view ids, so onClick treats their answers alike: cancel_y leaves
		// for the movie list and cancel_n resumes fetching.
		if (mBtDialog == null) {
			initBottomDialog(dialogType);
		}
		Window window = mBtDialog.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		window.setWindowAnimations(R.style.film_add);
		mBtDialog.setCancelable(false);
		mBtDialog.setCanceledOnTouchOutside(false);
		mBtDialog.show();
		// The layout is set after show() so it replaces the content the AlertDialog builds when
		// first shown; the views below are looked up in it.
		window.setContentView(layoutID);
		if (buttonType == 0) {
			mTv_dialog_movielist_import_finish = (TextView) window
					.findViewById(R.id.tv_dialog_movielist_import_finish);
			mTv_dialog_movielist_import_finish.setOnClickListener(this);
		} else if (buttonType == 1) {
			mTv_dialog_movielist_import_title = (TextView) window
					.findViewById(R.id.tv_dialog_movielist_import_title);
			mTv_dialog_movielist_import_title.setText("取消导入?");

			mTv_dialog_movielist_import_cancel_y = (TextView) window
					.findViewById(R.id.tv_dialog_movielist_import_cancel_y);
			mTv_dialog_movielist_import_cancel_y.setText("是的");
			mTv_dialog_movielist_import_cancel_n = (TextView) window
			.findViewById(R.id.tv_dialog_movielist_import_cancel_n);
			mTv_dialog_movielist_import_cancel_n.setText("不取消");
			mTv_dialog_movielist_import_cancel_y.setOnClickListener(this);
			mTv_dialog_movielist_import_cancel_n.setOnClickListener(this);
		}else if (buttonType == 2) {
			mTv_dialog_movielist_import_title = (TextView) window
					.findViewById(R.id.tv_dialog_movielist_import_title);
			mTv_dialog_movielist_import_title.setText("网络连接中断");

			mTv_dialog_movielist_import_cancel_y = (TextView) window
					.findViewById(R.id.tv_dialog_movielist_import_cancel_y);
			mTv_dialog_movielist_import_cancel_y.setText("放弃");
			mTv_dialog_movielist_import_cancel_n = (TextView) window
			.findViewById(R.id.tv_dialog_movielist_import_cancel_n);
			mTv_dialog_movielist_import_cancel_n.setText("重试");
			mTv_dialog_movielist_import_cancel_y.setOnClickListener(this);
			mTv_dialog_movielist_import_cancel_n.setOnClickListener(this);
		}
	}

	private void initBottomDialog(int theme) {
		// Stretches the dialog window to full width, with its height fitted to the content, once
		// the dialog is created.
		mBtDialog = new AlertDialog(this, theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams mParams = this.getWindow()
						.getAttributes();
				mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				this.getWindow().setAttributes(mParams);
			}
		};
	}

	/**
	 * Serves both models through one listener and tells them apart by type. A non-empty page
	 * updates its phase and then either requests the next offset or ends the phase; ending marks
	 * starts dones at offset 0. An empty or missing page ends whichever phase is running, and
	 * after each successful page importfinish is tried unless the import is cancelled.
	 */
	@Override
	public void onLoadFinish(final BaseModel object, final int errcode,
			String errmsg, boolean isCache, boolean isDB, boolean isHeader) {
		if (object instanceof MovieListImportModel) {
			Log.d("a", "import onLoadFinish errcode=" + errcode);
			if (errcode == ErrorCode.SUCCESS) {
				mDbMovieListImportEntity = ((MovieListImportModel) object)
						.getMovieListImport();
				if (mDbMovieListImportEntity != null &&mDbMovieListImportEntity.getInterests() != null
						&& mDbMovieListImportEntity.getInterests().size() > 0) {
					// The phase is taken from the first entry's status: "done" goes to dones, and
					// any other status is treated as a mark.
					if ("done".equals(mDbMovieListImportEntity
							.getInterests().get(0).getStatus())) {
						donesTotal = mDbMovieListImportEntity.getTotal();
						donesCurrentProgress += mDbMovieListImportEntity.getInterests()
								.size();
						// While isCancel is set, a page that arrives is dropped, no next page is
						// requested and importfinish is not called. Resuming re-requests from the
						// stored offsets.
						if(!isCancel){
							dones.addAll(mDbMovieListImportEntity
									.getInterests());
							donesCurrentProgress_false += 50;
							// Example: donesTotal 120 gives requests at offsets 0, 50 and 100;
							// after the third page the offset is 150, which is not below 120, so
							// the phase ends.
							if (donesCurrentProgress_false < donesTotal) {
								Log.d("a", "import onLoadFinish dones,sendRequest,donesCurrentProgress="+donesCurrentProgress+",donesTotal="+donesTotal+",donesCurrentProgress_false="+donesCurrentProgress_false);
								mMovieListImportStartMode.fetchUserMovieList(mUserID,
										donesCurrentProgress_false, "done");
							} else {
								Log.d("a", "import onLoadFinish ,已看数据获取完毕 ");
								isDoneFinish = true;
							}
						}
					} else {
						markTotal = mDbMovieListImportEntity.getTotal();
						markCurrentProgress += mDbMovieListImportEntity.getInterests().size();
						if(!isCancel){
							marks.addAll(mDbMovieListImportEntity.getInterests());
							markCurrentProgress_false += 50;
							Log.d("a", "import onLoadFinish mark,sendRequest,markCurrentProgress="+markCurrentProgress+",markTotal="+markTotal+",markCurrentProgress_false="+markCurrentProgress_false);
							// Same paging as for dones. Once marks end, the dones phase starts
							// from offset 0, or is marked finished when the done count from the
							// intent is zero.
							if (markCurrentProgress_false < markTotal) {
								mMovieListImportStartMode.fetchUserMovieList(mUserID,
										markCurrentProgress_false, "mark");
								
							} else {
								Log.d("a", "import onLoadFinish ,想看数据获取完毕 ");
								isMarkFinish = true;
								if (mDoneCount == 0) {
									isDoneFinish = true;
								} else {
									mMovieListImportStartMode.fetchUserMovieList(mUserID, 0, "done");
								}
							}
						}
					}
					mRealCurrentProgress += mDbMovieListImportEntity.getInterests().size();
					// progress advances by one page (50 items) per response
					mCurrentProgress += 50;
					// The counter can overshoot on the last page, so the text is capped: with
					// mTotal 120 it shows 50/120, 100/120 and then 120/120 instead of 150/120.
					if (mCurrentProgress >= mTotal) {
						mTv_movielist_import_pro.setText(mTotal + "/" + mTotal);
					} else {
						mTv_movielist_import_pro.setText(mCurrentProgress + "/"
								+ mTotal);
					}
					Log.d("a", "import onLoadFinish ,mCurrentProgress=" + mCurrentProgress
							+",markCurrentProgress="+markCurrentProgress+",donesCurrentProgress="+donesCurrentProgress);
				} else {
					Log.d("a", "import onLoadFinish ,getInterests="
							+ (mDbMovieListImportEntity == null || mDbMovieListImportEntity.getInterests() == null
									? 0 : mDbMovieListImportEntity.getInterests().size()));
					// An empty page ends the running phase. If marks were still open they end and
					// dones start; otherwise dones end.
					if (!isMarkFinish) {
						isMarkFinish = true;
						if (mDoneCount == 0) {
							isDoneFinish = true;
						} else {
							mMovieListImportStartMode.fetchUserMovieList(mUserID, 0, "done");
						}
					}else{
						isDoneFinish = true;
					}
				}
				if(!isCancel)importfinish();
					
			} else {
				// The network dialog appears only while marks or dones are still pending; isCancel
				// stops further pages from being chained.
				if(!isMarkFinish || !isDoneFinish){
					isCancel = true;
					showDialog(3, R.layout.dialog_movielist_cancel_import, 2);
				}
				Log.d("devtag_0317", "import onLoadFinish ,访问豆瓣接口失败 " + errcode);
			}
		} else if (object instanceof MovieListUploadModel) {
			Log.d("a", "import service=" + errcode);
			// A successful upload shows the finish dialog. A network error clears isUploadSent so
			// that importfinish rebuilds and resends the same lists. Any other error shows a toast
			// with the code and closes the screen.
			if (errcode == ErrorCode.SUCCESS) {
				showDialog(3, R.layout.dialog_movielist_start_import, 0);
			} else if (errcode == ErrorCode.NET_WORK_ERROR) {
				isUploadSent = false;
				if(!isCancel)
				importfinish();
			} else {
				CommonToast.showToastShort("导入失败请重试,"+errcode);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver and both listeners are released so that no broadcast or model callback
		// reaches this finished activity.
		if(mNetReceiver != null){
			unregisterReceiver(mNetReceiver);
		}
		mMovieListImportStartMode.unregister(this);
		mMovieListImportUploadServiceMode.unregister(this);
		super.onDestroy();
	}

	private void importfinish() {
		// Does nothing until both phases are finished, or once the list has been sent, so it is
		// safe to call after every page.
		if (isDoneFinish && isMarkFinish && !isUploadSent) {
			// Set before the string is built, so any later call does nothing unless a network
			// error clears the flag.
			isUploadSent = true;
			// Rebuilt from the template so that a resend after a network failure does not append
			// the ids a second time.
			sb = new StringBuffer("{\"watcheds\":{\"movieIds\":\"\"},\"wantToWatchs\":{\"movieIds\":\"\"}}");
			mTv_movielist_import_pro.setText(mTotal + "/" + mTotal);
			// After half a second the counter and cancel button are hidden and a closing message
			// is shown while the upload runs.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mTv_movielist_import_finish.setText("导入即将完成...");
					mTv_movielist_import_cancel.setVisibility(View.GONE);
					mTv_movielist_import_pro.setVisibility(View.GONE);
				}
			}, 500);
			for (int i = 0; i < dones.size(); i++) {
				if(i==dones.size()-1){
					// indexOf is recomputed on each pass. The first "}," follows the watcheds
					// empty string, and its index minus one is the closing quote, so each id lands
					// in order inside the quotes and only the last id has no trailing comma.
					// Example: ids 11 and 22 give "movieIds":"11,22".
					sb.insert(sb.indexOf("},")+"},".length()-3, dones.get(i).getSubject().getId());
				}else{
					sb.insert(sb.indexOf("},")+"},".length()-3, dones.get(i).getSubject().getId()+",");
				}
			}
			for (int j = 0; j < marks.size(); j++) {
				if(j==marks.size()-1){
					// Same insertion for marks, using the "}}" that closes wantToWatchs, which
					// occurs only at the end of the template.
					sb.insert(sb.indexOf("}}")+"}}".length()-3, marks.get(j).getSubject().getId());
				}else{
					sb.insert(sb.indexOf("}}")+"}}".length()-3, marks.get(j).getSubject().getId()+",");
				}
			}
			Log.d("a", "import 数据组合完毕="+sb.toString());
			 mMovieListImportUploadServiceMode.uploadMovieList(sb.toString());
		}
	}

	/**
	 * The bottom cancel button pauses the chain and asks for confirmation. cancel_y abandons the
	 * import, announces movie_list_import_finish and opens MoviesListActivity for the logged-in
	 * user. The finish button also requests a refresh of the user's lists before opening the same
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_movielist_import_cancel:
			 // Set before the dialog opens, so pages arriving while the question is shown are
			 // dropped without advancing the offsets.
			 isCancel = true;
			 showDialog(3, R.layout.dialog_movielist_cancel_import, 1);
			break;
		case R.id.tv_dialog_movielist_import_cancel_y:
			mBtDialog.dismiss();

			finish();
			 NotifyManager.getInstance().notify("", "movie_list_import_finish");
				Intent intent = new Intent(this,
						MoviesListActivity.class);
				intent.putExtra("userId", LoginManager.getInstance().getUserId());
				startActivity(intent);
			break;
		case R.id.tv_dialog_movielist_import_cancel_n:
			mBtDialog.dismiss();
			isCancel = false;
			// Resumes marks from their saved offset if any remain, otherwise dones. If neither has
			// pages left, both flags are set and importfinish sends the upload.
			if (markCurrentProgress_false < markTotal) {
				mMovieListImportStartMode.fetchUserMovieList(mUserID,
						markCurrentProgress_false, "mark");
				
			} else {
				isMarkFinish = true;
				if(donesCurrentProgress_false < donesTotal ){
					mMovieListImportStartMode.fetchUserMovieList(mUserID,
							donesCurrentProgress_false, "done");
				}else{
					isDoneFinish = true;
				}
			}
			importfinish();
			break;
		case R.id.tv_dialog_movielist_import_finish:

			NotifyManager.getInstance().notify(null, "mine_list_refresh");
	     	NotifyManager.getInstance().notify(null,"movie_list_import_finish");
			finish();
			Intent intentt = new Intent(this,
					MoviesListActivity.class);
			intentt.putExtra("userId", LoginManager.getInstance().getUserId());
			startActivity(intentt);
			break;

		default:
			break;
		}
	}

	private String getStr() {
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStream = getAssets().open("doubanid.txt");
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				ssb.append(line);
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (reader != null) {
				reader.close();
			}
		} catch (Exception ex) {

		}
		return ssb.toString();
	}

	StringBuffer ssb = new StringBuffer("");
    private boolean isCheckNet = false;
	/**
	 * Tracks connectivity. A disconnect pauses paging, and 5 seconds later the import either
	 * resumes from the saved offsets if the network came back or shows the network-lost dialog.
	 */
	public class MyNetworkMonitorReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("devtag_0317", " NetworkMonitorReceiver onReceive");
			final String action = intent.getAction();
			Log.d("devtag_0317", " NetworkMonitorReceiver else will show");
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action) &&
					null != (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)){
				NetworkUtil.updateNetworkStatus();
				NetworkUtil.updateNetworkType();
				NetworkUtil.updateNetworkStatus();
				final NetworkInfo ni = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if(null != ni){
						Log.d("devtag_0317", "ni.getState() ="+ni.getState()+",mNetState="+mNetState);
						// States other than CONNECTED and DISCONNECTED leave mNetState unchanged.
						if(ni.getState() == NetworkInfo.State.CONNECTED){
							mNetState = 1;
						}else if(ni.getState() == NetworkInfo.State.DISCONNECTED){
							mNetState = 0;
							isCancel = true;
							
							// isCheckNet allows only one delayed check to be pending; repeated
							// disconnect broadcasts during the wait only keep isCancel set.
							if(isCheckNet)return;
							// re-check the connection after a delay before resuming or showing the dialog
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Log.d("devtag_0317", "stat="+ni.getState()+",mNetState="+mNetState);
									// The resume steps here are the same as those of the retry
									// button in onClick.
									if(mNetState == 1){
										isCheckNet = false;
										 isCancel = false;
										 if (markCurrentProgress_false < markTotal) {
												mMovieListImportStartMode.fetchUserMovieList(mUserID,
														markCurrentProgress_false, "mark");
												
											} else {
												isMarkFinish = true;
												if(donesCurrentProgress_false < donesTotal ){
													mMovieListImportStartMode.fetchUserMovieList(mUserID,
															donesCurrentProgress_false, "done");
												}else{
													isDoneFinish = true;
												}
											}
											Log.d("a", "import isDoneFinish&&isMarkFinish="+isDoneFinish+","+isMarkFinish+",donesCurrentProgress="+donesCurrentProgress+",donesTotal="+donesTotal);
										 importfinish();
									}else if(mNetState == 0){
										isCheckNet = false;
										showDialog(3, R.layout.dialog_movielist_cancel_import, 2);
									}
								}
							}, 5*1000);
							isCheckNet = true;
						}
					}
			}
		}
		
	}
}
