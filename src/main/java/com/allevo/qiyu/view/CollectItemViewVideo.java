/*
 * Shows one collected video as a list row with a title, duration, relative time, cover and play
 * icon. bindData records the row's position, fills the views in updateViews and calls release,
 * which loads the cover once per bind and retries after a failed load. In edit mode a tap toggles
 * the row's check state. Otherwise a cover tap asks the host CollectActivity to play this row,
 * showing a mobile-data dialog first unless the device is on Wi-Fi, already allowed or offline.
 * Other taps open the video detail page, passing the current playback time when this row is
 * playing.
 */
package com.allevo.qiyu.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.mediaplayer.util.PreferenceHelper;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData.ArtcleBean;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;

import java.util.Properties;

public class CollectItemViewVideo extends RelativeLayout implements
		BindableView {

	// 视频Title
	private TextView titleView;

	// 视频内容
	private TextView subtitleView;

	// 视频频道
	private TextView videoNameView;

	// 发布时间
	private TextView timeView;

	// 视频封面
	private ImageView coverView;

	// 视频封面容器
	private FrameLayout coverContainer;
	private CheckBox checkBox;
	// 视频时长
	private TextView durationView;

	// 开始播放图标
	private ImageView playIcon;

	private RelativeLayout container;

	// 封面加载失败标记
	private boolean coverLoadFailed = false;

	// 封面已绑定标记
	private boolean coverBound = false;

	// 数据闭包
	private ArtcleBean article;

	/**
	 * Adapter position from the latest bindData; it is compared with playPosition and with the
	 * activity's current play position.
	 */
	private int position;

	// 视频播放中的position
	private int playPosition;

	// 非wifi提示网络弹框
	private Dialog notWifiDialog;

	private int screenWidth;

	// Context
	private Context context;

	// 宿主Activity
	private CollectActivity activity;

	public CollectItemViewVideo(Context context) {
		super(context);
		// Only this constructor assigns activity; rows built through the other two keep it null,
		// which the click and detail paths check for.
		activity = (CollectActivity) context;
		init(context);
	}

	public CollectItemViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CollectItemViewVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		screenWidth = AppUIUtils.getScreenWidth(this.context);
		LayoutInflater.from(context).inflate(R.layout.view_collect_vedio_item, this);
		checkBox=(CheckBox)findViewById(R.id.collectlist_check);
		container = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);
		titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
		subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
		videoNameView = (TextView) findViewById(R.id.tv_recom_video_name);
		timeView = (TextView) findViewById(R.id.tv_recom_video_time);

		coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
		coverView = (ImageView) findViewById(R.id.vrvi_image_vedio);
		playIcon = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
		durationView = (TextView) findViewById(R.id.vrvi_iv_time);

		coverContainer.setOnClickListener(itemClickListener);
		container.setOnClickListener(itemClickListener);
		videoNameView.setOnClickListener(itemClickListener);
		coverContainer.setOnClickListener(itemClickListener);

	}

	/**
	 * 点击播放
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// In edit mode every click on the row's listened views toggles the check state and
			// redraws, instead of playing or opening the detail page.
			if(article.isEditFlag()){
				article.getObject().setIsCheck(!article.getObject().isCheck());
				updateViews();
			}else{
			
				// 判断不同控件，做不同处理
				switch (v.getId()) {
				// 若点击该条视频的时间或title 则查看该视频详情
				case R.id.vrvi_container_vedio:
					openDetail();
					break;
				case R.id.vrvi_fl_cover_container:
					// 点击播放视频，若显示当前播放页面，则取消，若播放其他页面视频，则在播放该页
					if (activity != null && activity.getNeedFlag()&& activity.getCurNeedPos() == position ) {
						return;
					} 
					
					// Plays on Wi-Fi, when the dialog's continue button has stored PLAY_IS_PASS,
					// or when no network is available. Only mobile data without that preference
					// shows the dialog.
					if (NetworkUtils.isWifiConnected(context) 
							||PreferenceHelper.getBoolean(context, "PLAY_IS_PASS")
							|| !NetworkUtils.isNetworkAvailable(context)) {
						startPlay();
						// Records which position started playback, so openDetail passes the
						// player's time only for this row.
						playPosition = position;
						
					}else{
						showNotWifiDialog(context);
					
					}
	
					
					break;
	
					// 默认处理点击事件方式
				default:
					openDetail();
					break;
				}
			}
		}
	};

	/**
	 * Returned from the dialog's key listener, so while it is true every key, back included, is
	 * consumed and cannot close the dialog. Both buttons set it to false, and nothing sets it
	 * back.
	 */
	private boolean keyDismissAllowed = true;

	/**
	 * 绑定数据
	 */
	@Override
	public void bindData(Object data, int position) {
		this.position = position;
		if (data != null) {
			// 若为视频数据，就绑定视频数据
			if (data instanceof ArtcleBean) {
				article = (ArtcleBean) data;
				updateViews();
			}
			// updateViews cleared coverBound, so binding an article reloads its cover.
			release();
		}
	}

	/**
	 * 加载封面
	 */
	@Override
	public void release() {
		// Skips the load when the cover is already bound and its last load succeeded; the callback
		// stores any failure so the next release retries.
		if (!coverBound || coverLoadFailed) {
			coverBound = true;
			if (article != null && article.getObject() != null) {
				String coverUrl = article.getObject().getCoverUrl();
				ImageFetcher.getInstance().loadImage(context, coverUrl,coverView,(activity.mBaseApp.isNightMode())?R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
							@Override
							public void onImageLoadFinish(boolean isDownLoad,
									Drawable drawable) {
								coverLoadFailed = !isDownLoad;
							}
						});
			}
		}
		// The play icon is shown on every call, whether or not a load runs.
		playIcon.setVisibility(View.VISIBLE);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateViews() {
		if (article != null) {
			if (article.isEditFlag()) {
				checkBox.setVisibility(VISIBLE);
				if (article.getObject().isCheck()) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}else{
				checkBox.setVisibility(GONE);
			}
			
			// Lets the following release load the new cover.
			coverBound = false;
			// 获得视频标题
			if (!Utils.isEmpty(article.getObject().getTitle()))
				titleView.setText(article.getObject().getTitle());
			else
				titleView.setText("");
			// 设置视频时长
			if (!Utils.isEmpty(article.getObject().getVideoTime()))
				durationView.setText(article.getObject().getVideoTime());
			else
				durationView.setText("");
			// 获得视频内容
			if (Utils.isEmpty(article.getObject().getDescription())) {
				// The subtitle stays hidden whether or not a description exists; the text is only
				// set when one is present.
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setText(article.getObject().getDescription());
				subtitleView.setVisibility(View.GONE);
			}

			// 获得视频发布时间
			timeView.setVisibility(View.VISIBLE);
			if (TimeUtils.changeTimeToDesc(article.getObject().getCreateDate()) != null)
				timeView.setText(TimeUtils.changeTimeToDesc(article.getObject().getCreateDate()));
			else
				timeView.setText("");

			// 获得视频来源
			videoNameView.setVisibility(View.GONE);

		}
	}

	private void startPlay() {
		if (activity != null) {
			// Logs a play event keyed by the video's id, title and URL, using the string null when
			// no article is bound. It then registers this view and position with the activity
			// through setNeedView.
			Properties properties = new Properties();
			if (article != null) {
				properties.setProperty("Video_id", String.valueOf(article.getObject().getId()));
				properties.setProperty("Video_title", String.valueOf(article.getObject().getTitle()));
				properties.setProperty("Video_Url", String.valueOf(article.getObject().getVideoUrl()));
			} else {
				properties.setProperty("Video_id", "null");
				properties.setProperty("Video_title", "null");
				properties.setProperty("Video_Url", "null");
			}
			StatService.trackCustomKVEvent(context,"mArtcleInfoBean_Video_Play", properties);
			if (activity != null) {
				activity.setNeedView(this, position);
			}
		}

	}

	private void showNotWifiDialog(final Context context) {
		// The dialog is built once and reused until a button dismisses it and clears the field;
		// the next request then builds a new one.
		if (notWifiDialog == null) {
			View mDialogView = LayoutInflater.from(getContext()).inflate(
					R.layout.dlg_not_wifi, null);
			notWifiDialog = new Dialog(getContext(), R.style.video_hint_dialog);
			notWifiDialog.setContentView(mDialogView);
			notWifiDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams attrs = notWifiDialog.getWindow().getAttributes();
			// Makes the window full-screen and centred, with a touch outside cancelling it.
			attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
			attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
			notWifiDialog.getWindow().setGravity(Gravity.CENTER);

			mDialogView.findViewById(R.id.dnw_tv_cancel_play)
					.setOnClickListener(dialogClickListener);
			mDialogView.findViewById(R.id.dnw_tv_continue_play)
					.setOnClickListener(dialogClickListener);

		}

		if (!notWifiDialog.isShowing()) {
			notWifiDialog.show();
		}
		// The key listener is set on each call and reads keyDismissAllowed when a key arrives.
		notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyDismissAllowed;
			}
		});
	}

	/**
	 * 打开视频详情
	 */
	private void openDetail() {

		if (article != null) {
			int curPosition = 0;
			if (activity != null && activity.mVideoView != null) {
				// When this item started the current playback and the player is in STATE_PAUSED or STATE_PLAYING,
				// the player's current position is passed to the detail page. Any exception leaves
				// 0.
				if(activity.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED || activity.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING){
					try{
						if(playPosition == position){
						curPosition = MediaPlayerManager.getInstance().mediaPlayer
								.getCurrentPosition();
						}
					}catch (Exception e){
						
					}
				}
				// Runs whenever the activity has a video view, regardless of player state, before
				// the detail page opens.
				activity.setNeedView(this, position, 0);
			}
			SwitchPageUtils.openCsVideoDetailsActivity(context,
					article.getObject().getId(), curPosition);
		}
	}

	private OnClickListener dialogClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dnw_tv_cancel_play:
				if (notWifiDialog != null) {
					notWifiDialog.dismiss();
					notWifiDialog = null;
					keyDismissAllowed = false;
				}
				break;

			case R.id.dnw_tv_continue_play:
				// Stores the choice so later cover taps on mobile data play without asking.
				PreferenceHelper.putBoolean(context, "PLAY_IS_PASS",true);
				startPlay();
				playPosition = position;

				if (notWifiDialog != null) {
					notWifiDialog.dismiss();
					notWifiDialog = null;
					keyDismissAllowed = false;
				}
				break;
			}

		}
	};

	/**
	 * Returns the cover container's current width and height, which read 0 before layout. Without
	 * a container the fallback is a width of 0 and a height of 205dp.
	 */
	public int[] getNeedViewSize() {
		if(coverContainer != null){
			return new int[] { coverContainer.getWidth(), coverContainer.getHeight() };
		}else{
			return new int[] {0,AppUIUtils.dip2px(context, 205.0F)};
		}
	}

	/**
	 * Returns the bound article, or null before the first bind with article data.
	 */
	public ArtcleBean getNeedViewRes() {
		return article;
	}

}
