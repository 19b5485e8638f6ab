/*
 * Card for one trailer that shows its title and cover image and plays the video in an outside app
 * when the cover is tapped. bindData stores the trailer, resets the text fields through
 * bindTrailer and then calls release, which loads the cover. The loading and loadFailed flags stop
 * release from reloading a cover that is already loading or loaded. On wifi, tapping the cover
 * opens the video at once; on other networks a confirm dialog asks first.
 */
package com.allevo.qiyu.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.RecommendVideoController3;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;

public class MovieTrailerVideoView extends RelativeLayout implements BindableView {

	private TextView timeView;

	private ImageView coverView;

	private ImageView thumbView;

	private RelativeLayout containerLayout;

	private TextView typeView;

	private TextView nameView;

	private TextView titleView;

	private TextView subtitleView;

	private Context context;

	private FrameLayout coverContainer;

	private TrailersBloopersBase trailer;

	private RecommendVideoController3 controller;

	private ImageView startIcon;

	private TextView durationView;

	/**
	 * The image callback sets this flag, and a true value lets release retry the load.
	 */
	private boolean loadFailed = false;

	private int position;

	private Dialog wifiDialog;

	/**
	 * bindTrailer clears this flag for each new trailer, and release sets it when it starts a
	 * load.
	 */
	private boolean loading = false;

	private CommonActivity activity;

	public MovieTrailerVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MovieTrailerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MovieTrailerVideoView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.view_recommend_vedio_item, this);
		containerLayout = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);
		titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
		subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
		nameView = (TextView) findViewById(R.id.tv_recom_video_name);
		timeView = (TextView) findViewById(R.id.tv_recom_video_time);
		typeView = (TextView) findViewById(R.id.vrvi_item_type);
		coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
		coverView = (ImageView) findViewById(R.id.vrvi_image_vedio);
		startIcon = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
		durationView = (TextView) findViewById(R.id.vrvi_iv_time);
		coverContainer.setOnClickListener(coverClickListener);
	}

	private View.OnClickListener coverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.vrvi_fl_cover_container:
				// Off wifi, the dialog asks before playing; on wifi, the video opens directly.
				if (!NetworkUtils.isWifi(context)) {
					showWifiDialog(context);
				} else {
					// A trailer must already be bound, because its resource url is read here and
					// by the dialog's continue button.
					Uri uri = Uri.parse(trailer.getResource_url());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the video/mp4 type lets the system choose an installed
					// player for the url.
					intent.setDataAndType(uri, "video/mp4");
					context.startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	public void bindData(Object data, int position) {
		this.position = position;
		if (data != null) {
			if (data instanceof TrailersBloopersBase) {
				trailer = (TrailersBloopersBase) data;
				bindTrailer(trailer);
			}
			// release runs even when data is not a trailer. In that case the old trailer stays,
			// and the cover reloads only if its last load failed.
			release();
		}
	}

	@Override
	public void release() {
		// Example: after a bind, loading is false, so the cover loads and loading becomes true. A
		// second call before the next bind skips the load unless the callback reported a failure.
		if (!loading || loadFailed) {
			loading = true;
			String picUrl = trailer != null ? trailer.getMedium() : "";
			ImageFetcher.getInstance().loadImage(
					context,
					picUrl,
					coverView,
					CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night
							: R.drawable.default_image,
					new ImageFetcher.ImageLoadListener() {

						@Override
						public void onImageLoadFinish(boolean success,
								Drawable d) {
							loadFailed = !success;
						}
					});
		}
		startIcon.setVisibility(VISIBLE);
	}

	/**
	 * 绘制view
	 * 
	 * @param video
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindTrailer(TrailersBloopersBase video) {
		if (video != null) {
			loading = false;
			if (!Utils.isEmpty(video.getTitle())) {
				titleView.setText(video.getTitle());
			} else {
				titleView.setText("");
			}

			// Name, subtitle and time are always hidden for trailers; only the title is filled.
			nameView.setVisibility(GONE);
			subtitleView.setVisibility(GONE);

			timeView.setVisibility(GONE);
			timeView.setText("");
		}
	}

	/*
	 * 提示非WIFI状态 弹出提示框
	 */
	private void showWifiDialog(Context context) {

		// The dialog is built once and reused until a button press sets it back to null, which
		// makes the next call build a new one.
		if (wifiDialog == null) {
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.dlg_not_wifi, null);
			wifiDialog = new Dialog(this.context, R.style.video_hint_dialog);
			wifiDialog.setContentView(view);
			wifiDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = wifiDialog.getWindow()
					.getAttributes();
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			wifiDialog.getWindow().setGravity(Gravity.CENTER);

			view.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (wifiDialog != null) {
								wifiDialog.dismiss();
								wifiDialog = null;
								// Cancel sets allowBackKey to false, so the key listener lets
								// later key presses through to normal dialog handling.
								allowBackKey = false;
							}
						}
					});
			view.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							Uri uri = Uri.parse(trailer.getResource_url());
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "video/mp4");
							MovieTrailerVideoView.this.context.startActivity(intent);
							if (wifiDialog != null) {
								wifiDialog.dismiss();
								wifiDialog = null;
								// Continue sets allowBackKey to true, so key presses on a later
								// dialog are consumed.
								allowBackKey = true;
							}
						}
					});
		}
		// Errors thrown by show are printed and otherwise ignored.
		try {
			if (!wifiDialog.isShowing()) {
				wifiDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is set again on every call. Returning true consumes every key, including
		// back, so keys cannot close the dialog while allowBackKey is true.
		wifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return allowBackKey;
			}
		});
	}

	/**
	 * The flag starts true, so keys are consumed on the first dialog shown.
	 */
	private boolean allowBackKey = true;

}
