/*
 * Music player screen that mirrors and drives playback held by the shared service client in
 * MainApplication. Playback state arrives as a broadcast handled by MusicPlayBroadcast, and track
 * details arrive through a "music_ready" notify; each one updates the play/pause buttons, time
 * labels, seek bar and rotating cover. A MusicProgressTimer posts to mHandler, which redraws the
 * seek position from the service. The timer stops while the user drags the seek bar and restarts
 * on release. A bottom dialog lists the playlist for picking a track. onDestroy undoes the
 * registrations made in onCreate.
 */
package com.allevo.qiyu.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.music.MusicPlayListener;
import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.music.timer.MusicProgressTimer;
import com.allevo.qiyu.music.service.MediaServiceClient;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MusicListAdapter;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class MusicActivity extends CommonActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MusicPlayListener {

	private ImageButton mVolumeBtn, mPrevBtn, mNextBtn;
	/**
	 * Static, so its value outlives any one instance; when non-null at onCreate, the screen is
	 * filled from it and the timer is started at once.
	 */
	public static MusicInfo mCurrentMusicInfos;
	/**
	 * Set by refreshUI; the play, previous and next clicks do nothing while it is still null.
	 */
	public MusicInfo mCurrentMusicInfo;
	private MediaServiceClient mServiceManager;
	private ImageView mTitle_return;
	private MusicPlayBroadcast mPlayBroadcast;
	public Handler mHandler;
	private ObjectAnimator animator;
	private SeekBar mPlaybackSeekBar;
	private int mProgress;
	private MusicProgressTimer mMusicTimer;
	private TextView mTotalTime_tv, mCurTimeTv, mTv_music_title,
			mTv_music_name, mTv_music_dialog_title, mTv_music_dialog_close;
	private View mLl_music_palylist, mLl_music_palysource;
	private ImageView mPlayBtn, mPauseBtn;
	private ListView mLv_music_dialog;
	private MusicListAdapter mMusicAdapter;
	private AlertDialog mBtDialog;
	private boolean isStartAnimin;
	private CircularImageView mIv_music_bg;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		mServiceManager = MainApplication.mServiceManager;
		mTitle_return = (ImageView) findViewById(R.id.iv_title_return);
		mPrevBtn = (ImageButton) findViewById(R.id.btn_playpre);
		mNextBtn = (ImageButton) findViewById(R.id.btn_playNext);
		mPlayBtn = (ImageView) findViewById(R.id.btn_play);
		mPauseBtn = (ImageView) findViewById(R.id.btn_pause);
		mCurTimeTv = (TextView) findViewById(R.id.currentTime_tv);
		mTotalTime_tv = (TextView) findViewById(R.id.totalTime_tv);
		mTv_music_title = (TextView) findViewById(R.id.tv_music_title);
		mTv_music_name = (TextView) findViewById(R.id.tv_music_name);
		mIv_music_bg = (CircularImageView) findViewById(R.id.iv_music_bg);
		mLl_music_palylist = findViewById(R.id.ll_music_palylist);
		mLl_music_palysource = findViewById(R.id.ll_music_palysource);
		mPlaybackSeekBar = (SeekBar) findViewById(R.id.playback_seekbar);
		mTitle_return.setOnClickListener(this);
		mLl_music_palylist.setOnClickListener(this);
		mLl_music_palysource.setOnClickListener(this);
		mPlaybackSeekBar.setOnSeekBarChangeListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		// Created in onCreate, so it runs on the main thread; each message is ignored apart from
		// triggering a redraw from the service's current position and duration.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				refreshSeekProgress(mServiceManager.getCurrentPosition(),
						mServiceManager.getDuration());
			}

		};
		mPlayBroadcast = new MusicPlayBroadcast();
		// The constructor action is added again on the next line; onReceive acts only on that
		// action, so the querycomplete broadcast arrives but is not handled.
		IntentFilter filter = new IntentFilter(
				"com.allevo.qiyu.music.broadcast");
		filter.addAction("com.allevo.qiyu.music.broadcast");
		filter.addAction("com.allevo.qiyu.music.querycomplete.broadcast");
		registerReceiver(mPlayBroadcast, filter);
		mMusicTimer = new MusicProgressTimer(mHandler);
		this.setMusicTimer(mMusicTimer);

		// A "playState" of STATE_PLAYING hides the play button and shows pause, as the broadcast
		// state STATE_PLAYING does. A missing extra or any other value shows play.
		if (getIntent().getIntExtra("playState", MusicPlayerManager.STATE_IDLE) == MusicPlayerManager.STATE_PLAYING) {
			// showPlay(false) hides the play button and shows pause.
			showPlay(false);
		} else {
			showPlay(true);
		}
		
		//刷新音乐播放时的界面信息
		if (mCurrentMusicInfos != null) {
			refreshUI(mServiceManager.getCurrentPosition(),
					mServiceManager.getDuration(), mCurrentMusicInfos);
			refreshUItv(mCurrentMusicInfos);
			mMusicTimer.start();
		}

		// One full turn every 15000 ms at constant speed, repeating forever; it starts from the
		// cover-image load or from a STATE_PLAYING broadcast.
		animator = ObjectAnimator
				.ofFloat(mIv_music_bg, "rotation", 0.0F, 360.0F);
		LinearInterpolator lin = new LinearInterpolator();
		animator.setInterpolator(lin);
		// 一圈所用的时间
		animator.setDuration(15000);
		// 设置动画执行次数
		animator.setRepeatCount(ValueAnimator.INFINITE);
		mMusicAdapter = new MusicListAdapter(this);
		mMusicAdapter.setMusics(mServiceManager.getPlaylist());
		// When getRepeatMode() returns 3, isStartAnimin starts false, so the first STATE_PLAYING
		// calls start() rather than resume().
		if (mServiceManager.getRepeatMode() == 3) {
			isStartAnimin = false;
		} else {
			isStartAnimin = true;
		}
		NotifyManager.getInstance().registerListener(onNotifyListener);
	}

	/**
	 * Replaces the timer used by the seek handlers and onDestroy without stopping the previous
	 * one.
	 */
	public void setMusicTimer(MusicProgressTimer timer) {
		mMusicTimer = timer;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, final int progress,
			boolean fromUser) {
		// Acts only during a user drag; setProgress calls from refreshSeekProgress also land here,
		// and mPlayAuto being true skips them.
		if (!mPlayAuto) {
			mProgress = progress;
			new Handler().post(new Runnable() {
				public void run() {
					// progress is a percent of the duration: with 200000 ms and progress 25,
					// 25*200000/100 gives 50000 ms for formatTime. The product stays within int
					// only for durations up to 21474836 ms.
					String curTime = NetworkUtils.formatTime((progress
							* mServiceManager.getDuration() / 100));
					mCurTimeTv.setText(curTime);
				}
			});
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stopping the timer keeps its redraws from moving the bar under the user's finger;
		// isPrepared() is the same call the pause button makes.
		mPlayAuto = false;
		mMusicTimer.stop();
		mServiceManager.isPrepared();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mPlayAuto = true;
		// The percent saved from the drag is handed to removeAt(), then the bar is redrawn from
		// the service, and isPlaying() is the same call the play button makes.
		mServiceManager.removeAt(mProgress);
		refreshSeekProgress(mServiceManager.getCurrentPosition(),
				mServiceManager.getDuration());
		mServiceManager.isPlaying();
		mMusicTimer.start();
	}

	/**
	 * Both values are in ms and are cut to whole seconds first: time 95500 with duration 200000
	 * gives "01:35" and 95/200 = 0.475, so 47. A duration under 1000 ms gives dur 0, and the bar
	 * is set to 0.
	 */
	public void refreshSeekProgress(int time, int duration) {
		// 刷新播放时间
		int second = time / 1000;
		int dur = duration / 1000;
		int minute = second / 60;
		int secondOfMinute = second % 60;
		String timestr = String.format("%02d:%02d", minute, secondOfMinute);
		mCurTimeTv.setText(timestr);
		// 刷新播放进度seek条
		int percent = 0;
		if (dur != 0) {
			float ratio = Float.valueOf(second) / Float.valueOf(dur);
			percent = (int) (ratio * 100);
		}
		mPlaybackSeekBar.setProgress(percent);
	}

	/**
	 * Records info as the current track; duration 200000 ms shows "03:20", and the same time and
	 * duration then drive the position label and bar.
	 */
	public void refreshUI(int time, int duration, MusicInfo info) {
		mCurrentMusicInfo = info;
		int second = duration / 1000;
		int minute = second / 60;
		second = second % 60;
		String timestr = String.format("%02d:%02d", minute, second);
		mTotalTime_tv.setText(timestr);
		refreshSeekProgress(time, duration);
	}

	/**
	 * Only "music_ready" with non-null data is acted on. new Handler() binds to the calling
	 * thread's looper, so the refresh runs on whichever thread delivers the notify, after the
	 * current message.
	 */
	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(final Object data, String action) {
			if (action.equals("music_ready") && data != null) {
				Log.d("a", "------music notify MUSIC_READY");
				new Handler().post(new Runnable() {
					public void run() {
						refreshUItv((MusicInfo) data);
					}
				});
			} 
		}
	};

	/**
	 * get(0) and get(size - 1) need a non-empty playlist, and both checks compare by reference.
	 * The previous button shows the night icon when the current track is the first one or night
	 * mode is on, and the next button does the same for the last track.
	 */
	private void refreshUItv(MusicInfo data) {
		if (data == null) {
			return;
		}
		if (mServiceManager.getPlaylist().get(0) == mServiceManager.getCurrentMusic()) {
			mPrevBtn.setImageResource(R.drawable.iv_player_pre_night);
		} else if (mBaseApp.isNightMode()) {
			mPrevBtn.setImageResource(R.drawable.iv_player_pre_night);
		} else {
			mPrevBtn.setImageResource(R.drawable.iv_player_pre_white);
		}
		if (mServiceManager.getPlaylist().get(
				mServiceManager.getPlaylist().size() - 1) == mServiceManager
				.getCurrentMusic()) {
			mNextBtn.setImageResource(R.drawable.iv_player_next_night);
		} else if (mBaseApp.isNightMode()) {
			mNextBtn.setImageResource(R.drawable.iv_player_next_night);
		} else {
			mNextBtn.setImageResource(R.drawable.iv_player_next_white);
		}
		mTv_music_title.setText(data.title);
		mTv_music_name.setText(data.name);
		ImageFetcher.getInstance().loadImage(this, data.imageUrl, mIv_music_bg, 0,
				new ImageFetcher.ImageLoadListener() {
					@TargetApi(Build.VERSION_CODES.KITKAT)
					@Override
					public void onImageLoadFinish(boolean success,
							Drawable drawable) {
						Log.d("a", "music img w=" + mIv_music_bg.getWidth()
								+ ", h=" + mIv_music_bg.getHeight());
						// Width is set to the view's current height so the circular image is
						// square and centred; the cast assumes the parent is a LinearLayout.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIv_music_bg
								.getLayoutParams();
						params.width = mIv_music_bg.getHeight();
						params.height = mIv_music_bg.getHeight();
						params.gravity = Gravity.CENTER_HORIZONTAL;
						mIv_music_bg.setLayoutParams(params);
						// Repeat mode 3 keeps the cover still; any other mode starts the rotation
						// from the beginning.
						if (mServiceManager.getRepeatMode() == 3) {
							animator.pause();
						} else {
							animator.start();
						}
					}
				});
	}

	/**
	 * Exactly one of the two buttons is visible after each call.
	 */
	public void showPlay(boolean visible) {
		if (visible) {
			mPlayBtn.setVisibility(View.VISIBLE);
			mPauseBtn.setVisibility(View.GONE);
		} else {
			mPlayBtn.setVisibility(View.GONE);
			mPauseBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_return:
			finish();
			break;
		case R.id.tv_music_dialog_close:
			// Clearing the field makes the next showDialog build a fresh dialog.
			mBtDialog.dismiss();
			mBtDialog = null;
			break;
		case R.id.ll_music_palysource:
			if (mBtDialog != null && mBtDialog.isShowing()) {
				mBtDialog.dismiss();
				mBtDialog = null;
			}
			// Closes any open playlist dialog first, then opens the article detail page for the
			// service client's article id and title.
			SwitchPageUtils.openArticleDetailActivity(this,
					mServiceManager.mArticleId,
					mServiceManager.getCurrentTitle());
			break;
		case R.id.ll_music_palylist: {
			// 3 is passed through to the AlertDialog constructor as its theme argument.
			showDialog(3, R.layout.music_dialog);
			break;
		}
		case R.id.btn_playpre:
			// Previous acts only with a network, a track shown and a current track other than the
			// first. It disables both rows until a STATE_PREPARING or STATE_END broadcast
			// re-enables them, then calls isRepeating().
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CommonToast.showToastShort("当前网络不可用");
			} else if (mCurrentMusicInfo != null && mServiceManager.getPlaylist()
					.get(0) != mServiceManager.getCurrentMusic()) {
				mLl_music_palysource.setClickable(false);
				mLl_music_palylist.setClickable(false);
				mServiceManager.isRepeating();
			}
			break;
		case R.id.btn_playNext:
			// Mirrors the previous-button case against the last playlist entry, calling
			// isShuffling() instead.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CommonToast.showToastShort("当前网络不可用");
			} else if (mCurrentMusicInfo != null && mServiceManager.getPlaylist()
					.get(mServiceManager.getPlaylist().size() - 1) != mServiceManager
					.getCurrentMusic()) {
				mLl_music_palysource.setClickable(false);
				mLl_music_palylist.setClickable(false);
				mServiceManager.isShuffling();
			}
			break;
		case R.id.btn_play:
			if (mCurrentMusicInfo != null) {
				mServiceManager.isPlaying();
			}
			break;
		case R.id.btn_pause:
			mServiceManager.isPrepared();
			break;
		default:
			break;
		}
	}

	/**
	 * True except between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean mPlayAuto = true;

	/**
	 * The dialog is built only when the field is null. Its content is set after show(), so it
	 * replaces the layout AlertDialog installs when it is first shown, and the views are looked up
	 * only after that.
	 */
	private void showDialog(int type, int id) {
		if (mBtDialog == null) {
			initBottomDialog(type);
		}
		Window window = mBtDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 显示在底部
		window.setWindowAnimations(R.style.film_add);
		mBtDialog.setCanceledOnTouchOutside(true);
		mBtDialog.setCancelable(true);
		mBtDialog.show();
		window.setContentView(id);
		mTv_music_dialog_title = (TextView) window
				.findViewById(R.id.tv_music_dialog_title);
		mTv_music_dialog_close = (TextView) window
				.findViewById(R.id.tv_music_dialog_close);
		mLv_music_dialog = (ListView) window.findViewById(R.id.lv_music_dialog);
		ViewGroup.LayoutParams params = mLv_music_dialog.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The list is given half the screen height.
		params.height = this.getWindowManager().getDefaultDisplay().getHeight() / 2;
		mTv_music_dialog_close.setOnClickListener(this);
		mLv_music_dialog.setAdapter(mMusicAdapter);
		// Scrolls to the index held in the client's state field.
		mLv_music_dialog.setSelection(mServiceManager.state);
		mMusicAdapter.notifyDataSetChanged();
		mLv_music_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!NetworkUtils.isNetworkAvailable(MusicActivity.this)) {
					CommonToast.showToastShort("当前网络不可用");
				} else {
					// Plays the playlist entry at the tapped position by its path and drops the
					// dialog, so the next open builds a new one.
					String path = mServiceManager.getPlaylist().get(position).path;
					MusicActivity.this.mBtDialog.dismiss();
					mBtDialog = null;
					mServiceManager.playPath(path);
				}
			}
		});
	}

	/**
	 * params falls back to an empty MusicInfo when no bundle is sent, so refreshUI always gets an
	 * object; a missing state extra reads as -1.
	 */
	private class MusicPlayBroadcast extends BroadcastReceiver {
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.allevo.qiyu.music.broadcast")) {
				MusicInfo params = new MusicInfo();
				int state = intent.getIntExtra("PLAY_STATE_NAME", -1);
				int music_index = intent.getIntExtra("PLAY_MUSIC_INDEX", -1);
				Bundle bld = intent.getBundleExtra("music");
				if (null != bld) {
					params = bld.getParcelable("music");
				}
				switch (state) {
				case MusicPlayerManager.STATE_IDLE:
					mMusicTimer.stop();
					// Idle and end reset the shown position to 0 and show the play button.
					refreshUI(0, params.duration, params);
					showPlay(true);
					break;
				case MusicPlayerManager.STATE_PREPARING:
					Log.d("a", "------music MPS_PREPARE");
					mMusicTimer.stop();
					refreshUI(0, params.duration, params);
					// Preparing re-enables the rows that the previous and next clicks disabled.
					mLl_music_palysource.setClickable(true);
					mLl_music_palylist.setClickable(true);
					break;
				case MusicPlayerManager.STATE_PLAYING:
					Log.d("a", "------music MPS_PLAYING ");
					mMusicTimer.start();
					refreshUI(mServiceManager.getCurrentPosition(),
							params.duration, params);
					// Animator.resume() acts only on a paused animator, so the first play after
					// the cover stayed still needs start().
					if (MusicActivity.this.isStartAnimin) {
						animator.resume();
					} else {
						animator.start();
						isStartAnimin = true;
					}
					showPlay(false);
					break;
				case MusicPlayerManager.STATE_PAUSED:
					mMusicTimer.stop();
					animator.pause();
					refreshUI(mServiceManager.getCurrentPosition(),
							params.duration, params);
					showPlay(true);
					// STATE_PAUSED also calls release() on the service client after
					// updating the UI.
					mServiceManager.release();
					break;
				case MusicPlayerManager.STATE_END:
					mMusicTimer.stop();
					refreshUI(0, params.duration, params);
					showPlay(true);
					mLl_music_palysource.setClickable(true);
					mLl_music_palylist.setClickable(true);
					break;
				default:
					break;
				}
			}
		}

	}

	private void initBottomDialog(int type) {
		mBtDialog = new AlertDialog(this, type) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(params);
			}
		};
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mPlayBroadcast);
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		// Removing pending messages keeps queued timer ticks from redrawing views after destroy.
		mMusicTimer.stop();
		mHandler.removeCallbacksAndMessages(null);
		animator.cancel();
		// Repeat mode 2 sends "music_recomment_show" with empty data on exit.
		if (MainApplication.mServiceManager.getRepeatMode() == 2) {
			NotifyManager.getInstance().notify("", "music_recomment_show");
		}
		super.onDestroy();
	}
}
