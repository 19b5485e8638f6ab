/*
 * Shows one video entry as a list row: bindData fills in the title, duration, description and
 * publish time, then calls release to load the cover image. Tapping the cover starts inline
 * playback through the SourceMainController. On a non-Wi-Fi network, if the user has not accepted
 * mobile playback yet, a confirmation dialog comes first. Tapping elsewhere opens the video detail
 * page, passing the current playback position when this row is the one playing. The row index in
 * itemPosition is compared with the controller's playback row and with lastPlayedPosition to
 * decide whether to start playback or which position to hand over.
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
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.SourceMainController;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;

import java.util.Properties;

public class SourceMainVideoView extends RelativeLayout implements BindableView{

	private Context context;
	private RelativeLayout container;//推荐试图
	private FrameLayout coverContainer;
	private ImageView coverView;// 视频封面
	private ImageView playIconView;
	private TextView titleView;// 视频标题
	private TextView subtitleView;// 副标题
	private TextView durationView;// 视频时间（如03:27）
	private TextView recomNameView;
	private TextView recomTimeView;
	private SourceMainController controller;
	private SourceContentlist content;
	private CommonActivity activity;
	private int itemPosition; // 在listView的位置
	private int screenWidth;
	/**
	 * Set by the asynchronous cover load callback; a true value makes the next release call retry
	 * the load.
	 */
	private boolean coverLoadFailed = false;// 是否加载失败
	/**
	 * Reset to false by showVideoInfo on each bind, so the release call that follows loads the new
	 * cover exactly once.
	 */
	private boolean coverRequested = false;
	/**
	 * Row index for which playback was last requested from this view; openDetailPage reads the
	 * player position only when it equals itemPosition.
	 */
	private int lastPlayedPosition;// 播放视频的最后位置


	private Dialog notWifiDialog;

	public SourceMainVideoView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public SourceMainVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Only this constructor sets controller and activity; with the two XML constructors,
	 * controller stays null, so reportPlay does nothing and a cover tap never starts playback.
	 */
	public SourceMainVideoView(Context context, SourceMainController controller) {
		super(context);
		this.controller = controller;
		this.activity = (CommonActivity) context;
		initView(context);
	}

	private void initView(Context context){
		this.context = context;
		screenWidth = AppUIUtils.getScreenWidth(context);

		LayoutInflater.from(context).inflate(R.layout.view_source_video_item,this);

		this.container = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);
		this.titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
		this.subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
		this.recomNameView = (TextView) findViewById(R.id.tv_recom_video_name);
		this.recomTimeView = (TextView) findViewById(R.id.tv_recom_video_time);
		this.coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
		this.coverView = (ImageView) findViewById(R.id.vrvi_image_vedio);
		this.playIconView = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
		this.durationView = (TextView) findViewById(R.id.vrvi_iv_time);

		coverContainer.setOnClickListener(containerClickListener);
		container.setOnClickListener(containerClickListener);
		recomNameView.setOnClickListener(containerClickListener);
		// Registers the cover container listener again; it is the same listener as above, so the
		// click behaviour is unchanged.
		coverContainer.setOnClickListener(containerClickListener);
	}

	@Override
	public void bindData(Object items, int itemPosition) {
		// Stored before the null check, so the row index is updated even when there is no data to
		// show.
		this.itemPosition = itemPosition;
		if (items == null) {
			return;
		}
		if (items instanceof SourceContentlist) {
			this.content = (SourceContentlist) items;
			showVideoInfo();
		}
		// 在加载图片失败的情况下重新初始化ItemView会调用该函数
		release();
	}
	@Override
	public void release() {
		// Loads the cover when it has not been requested since the last bind or when the previous
		// attempt failed; otherwise a repeated call leaves the current image in place.
		if (coverLoadFailed || !coverRequested) {
			coverRequested = true;
			if (content!=null && content.getObject()!=null) {
				ImageFetcher.getInstance().loadImage(context,content.getObject().getCoverUrl(),
						coverView,
						(CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night
								: R.drawable.default_image),
						new ImageFetcher.ImageLoadListener() {

							@Override
							public void onImageLoadFinish(boolean success,
									Drawable resource) {
								if (!success) {
									// 当图片加载失败时，reInit Item 加载
									coverLoadFailed = true;
								} else {
									coverLoadFailed = false;
								}

							}
						});
			}
		}
		// Restores the play icon on every call, whether or not a load was started.
		playIconView.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示视频信息
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showVideoInfo() {
		if (content!=null) {
			coverRequested = false;
			// 视频标题
			if (!Utils.isEmpty(content.getObject().getTitle())) {
				titleView.setText(content.getObject().getTitle());
			}else {
				titleView.setText("");
			}
			// 视频时间
			if (!Utils.isEmpty(content.getObject().getVideoTime())) {
				durationView.setText(content.getObject().getVideoTime());
			}else {
				durationView.setText("");
			}

			// 视频描述
			if (Utils.isEmpty(content.getObject().getDescription())) {
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setText(content.getObject().getDescription());
				subtitleView.setVisibility(View.VISIBLE);
			}
			recomTimeView.setVisibility(View.VISIBLE);
			// 接口返回的发布时间
			if (TimeUtils.changeTimeToDesc(content.getObject().getPubDate())!=null) {
				recomTimeView.setText(TimeUtils.changeTimeToDesc(content.getObject().getPubDate()));
			}else {
				recomTimeView.setText("");
			}
			recomNameView.setVisibility(View.GONE);
		}
	}
	/**
	 * 添加播放的数据
	 */
	private void reportPlay(){
		// Without a controller, neither the statistics event nor the playback request happens.
		if (controller!=null) {
			Properties properties = new Properties();
			if (content!=null) {
				properties.setProperty("Video_id", String.valueOf(content.getObject().getId()));
				properties.setProperty("Video_title", String.valueOf(content.getObject().getTitle()));
				properties.setProperty("Video_Url", String.valueOf(content.getObject().getVideoUrl()));
			}else {
				// The literal string "null" is sent for every key, so the event always carries the
				// same three properties.
				properties.setProperty("Video_id", "null");
				properties.setProperty("Video_title", "null");
				properties.setProperty("Video_Url", "null");
			}
			StatService.trackCustomKVEvent(context, "mArticleObject_Video_Play", properties);
			
			if (controller!=null) {
				// Hands this row and its index to the controller, which handles the actual inline
				// playback.
				controller.showNeedView(this, itemPosition);
			}
		}
	}
	private boolean backKeyEnabled = true;
	/**
	 * 显示非WIFI提示框
	 * @param context
	 */
	private void showNotWifiDialog(Context context) {
		// The dialog is built once and reused until one of its buttons dismisses it and sets the
		// reference to null.
		if (notWifiDialog == null) {
			View dialogView = LayoutInflater.from(getContext()).inflate(
					R.layout.dlg_not_wifi, null);
			notWifiDialog = new Dialog(getContext(), R.style.video_hint_dialog);
			notWifiDialog.setContentView(dialogView);
			notWifiDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = notWifiDialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			notWifiDialog.getWindow().setGravity(Gravity.CENTER);

			dialogView.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(
					dialogClickListener);
			dialogView.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(
					dialogClickListener);
		}
		if (!notWifiDialog.isShowing()) {
			notWifiDialog.show();
		}
		notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key event, including back, so the dialog cannot be
				// closed with back while this flag is true; once a button has set it to false,
				// later dialogs let keys through.
				return backKeyEnabled;
			}
		});
	}
	private OnClickListener containerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vrvi_fl_cover_container:
				// Playback starts unless the controller is already showing playback (need flag
				// true) at this same row index.
				if (controller == null
						|| !controller.getNeedFlag()
						|| controller.getNeedViewPosition() != itemPosition) {
					// Example: on mobile data with PLAY_IS_PASS unset, the dialog appears and
					// playback waits for "continue"; with no connection at all, the check below
					// fails and playback is requested anyway.
					if (!NetworkUtils.isWifiConnected(context)
							&& !PreferenceHelper.getBoolean(context,
									"PLAY_IS_PASS")) {
						if (NetworkUtils.isNetworkConnected(context)) {
							showNotWifiDialog(context);
							break;
						}
					}
					
					reportPlay();
					lastPlayedPosition = itemPosition;
				}
				break;
			case R.id.vrvi_container_vedio:
				openDetailPage();
				break;
			// Taps on the recommendation name view fall here and also open the detail page.
			default:
				openDetailPage();
				break;
			}
		}
	};
	private OnClickListener dialogClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.dnw_tv_continue_play:
				// Saving the flag means later cover taps on a non-Wi-Fi network skip the dialog
				// and play straight away.
				PreferenceHelper.putBoolean(context, "PLAY_IS_PASS",
						true);

				// 开始播放
				reportPlay();
				lastPlayedPosition = itemPosition;

				if (notWifiDialog != null) {
					notWifiDialog.dismiss();
					notWifiDialog = null;
					backKeyEnabled = false;
				}

				break;
			case R.id.dnw_tv_cancel_play:
				if (notWifiDialog != null) {
					notWifiDialog.dismiss();
					notWifiDialog = null;
					backKeyEnabled = false;
				}

				break;
			default:
				break;
			}

		}
	};
	/**
	 * 打开视频详情页面
	 */
	private void openDetailPage() {
		if (content==null) {
			return;
		}
		// 打开视频详情页面
		int position = 0;
		if (controller!= null && controller.videoView!=null) {
			
			try {
				// The position is read only while the player is paused (1) or playing (2) and this
				// row was last played. Any exception leaves it at 0.
				if(controller!= null && controller.videoView!=null &&(controller.videoView.currentState==CSVideoPlayer.STATE_PAUSED || controller.videoView.currentState==CSVideoPlayer.STATE_PLAYING)){
					if (lastPlayedPosition == itemPosition) {
						position = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
					}
				}
			} catch (Exception e) {}
		}
		
		
		
		if (controller!= null && controller.videoView!=null) {
			// The controller is given this row before the detail page is opened.
			controller.setNeedView(this, itemPosition,0);
		}

		// Example: if row 3 was last played and is paused at 42000 ms, the detail page opens at
		// 42000; from any other row it opens at 0.
		SwitchPageUtils.openCsVideoDetailsActivity(context, content.getObject().getId(), position);
		
	}
	/**
	 * Returns {width, height} of the cover container, which are both 0 until the view has been
	 * laid out.
	 */
	public int[] getNeedViewSize() {
		if (coverContainer != null) {
			return new int[] { coverContainer.getWidth(),
					 coverContainer.getHeight() 
			};
		} else {
			// The fallback has width 0 and a height of 205 dp converted to pixels for the current
			// screen density.
			return new int[] {0,AppUIUtils.dip2px(context, 205.0F)};
		}
	}

	public SourceContentlist getNeedViewRes() {
		// Null until bindData has received a SourceContentlist.
		return content;
	}
}
