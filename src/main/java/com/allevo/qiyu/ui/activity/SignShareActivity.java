/*
 * Shows a daily sign card built from the static cmsdaymarklist entry and offers a bottom share
 * sheet for it. onCreate binds the views and calls setData, which fills the card and opens the
 * sheet. Each share button renders the card layout rl_sign_save into a bitmap on a worker thread
 * and posts it to mHandler, which shares it through ShareManager with text from getShareDate; the
 * save button writes the bitmap to a file and reports the path instead. The static entry must be
 * set before launch and is cleared in onDestroy, and closing or cancelling the sheet also finishes
 * the activity.
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager;

public class SignShareActivity extends CommonActivity implements View.OnClickListener {

	private TextView tv_jul;
	private TextView tv_th;
	private TextView tv_sign_title;
	private TextView tv_sign_content;
	private ImageView iv_img;
	private RelativeLayout rl_sign_save;
	private AlertDialog mBtDialog;
	private LinearLayout ll_share_dialog;
	/**
	 * Read from the "type" extra. "0" selects the local-image card in setData; any other value,
	 * including a missing extra, selects the remote-logo card.
	 */
	private String type;
	/**
	 * title and content are set only by setData and read by getShareDate when a share bitmap
	 * arrives, so they hold the text of the card that was shown.
	 */
	private String title;
	private String content;

	/**
	 * Input entry handed over through this static field rather than the intent. If it is null when
	 * setData runs, nothing is filled and no share sheet opens.
	 */
	public static Cmsdaymarklist cmsdaymarklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_sign_share);
		type = getIntent().getStringExtra("type");
		tv_jul = (TextView) findViewById(R.id.tv_jul);
		tv_th = (TextView) findViewById(R.id.tv_th);
		tv_sign_title = (TextView) findViewById(R.id.tv_sign_title);
		tv_sign_content = (TextView) findViewById(R.id.tv_sign_content);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		rl_sign_save = (RelativeLayout) findViewById(R.id.rl_sign_save);
		setData();
	}

	public void setData() {
		if (cmsdaymarklist != null) {
			// Type "0" shows the month text as stored and decodes the image from the picture
			// directory as <imgPathName>.jpeg, sampled down to screen resolution. A failed decode
			// leaves the image view as laid out.
			if ("0".equals(type)) {
				tv_jul.setText(cmsdaymarklist.getMarkMonth() != null ? cmsdaymarklist.getMarkMonth() : "");
				if (!TextUtils.isEmpty(cmsdaymarklist.getImgPathName())) {
					Bitmap mbit = Utils.decodeSampledBitmap(
							FileUtil.getPicDir() + "/" + cmsdaymarklist.getImgPathName() + ".jpeg",
							MainApplication.mResolutionWidth, MainApplication.mResolutionHeight);
					if (mbit != null) {
						iv_img.setImageBitmap(mbit);
					}
				}
			} else {
				// Other types load the logo through ImageFetcher with a night- or day-mode
				// placeholder, and turn the numeric month into a short name.
				if (!TextUtils.isEmpty(cmsdaymarklist.getLogo())) {
					ImageFetcher.getInstance().loadImage(this, cmsdaymarklist.getLogo(), iv_img,
							mBaseApp.isNightMode() ? R.drawable.default_hscrollpagerview_image_night
									: R.drawable.default_hscrollpagerview_image_white,
							new ImageFetcher.ImageLoadListener() {

								@Override
								public void onImageLoadFinish(boolean success, Drawable bitmap) {
									iv_img.setImageDrawable(bitmap);
								}
							});
				}
				if (cmsdaymarklist.getMarkMonth() != null) {
					String month = "";
					// Maps a two-digit month string to an abbreviation, e.g. "03" gives "Mar". Any
					// value outside "01" to "12", such as "3", matches no case and shows an empty
					// label.
					switch (cmsdaymarklist.getMarkMonth()) {
					case "01":
						month = "Jan";
						break;
					case "02":
						month = "Feb";
						break;
					case "03":
						month = "Mar";
						break;
					case "04":
						month = "Apr";
						break;
					case "05":
						month = "May";
						break;
					case "06":
						month = "Jun";
						break;
					case "07":
						month = "Jul";
						break;
					case "08":
						month = "Aug";
						break;
					case "09":
						month = "Sept";
						break;
					case "10":
						month = "Oct";
						break;
					case "11":
						month = "Nov";
						break;
					case "12":
						month = "Dec";
						break;
					}
					tv_jul.setText(month);
				} else {
					tv_jul.setText("");
				}
			}
			tv_th.setText(cmsdaymarklist.getMarkDay() != null ? cmsdaymarklist.getMarkDay() : "");
			tv_sign_title.setText(cmsdaymarklist.getTitle() != null ? cmsdaymarklist.getTitle() : "");
			title = cmsdaymarklist.getTitle() != null ? cmsdaymarklist.getTitle() : "";
			if (cmsdaymarklist.getIntroduction() != null) {
				// Turns literal backslash-n pairs in the stored text into real line breaks, so the
				// two characters \ and n become a new line. The same converted text becomes the
				// share body.
				String introduction = cmsdaymarklist.getIntroduction().replace("\\n", "\n");
				tv_sign_content.setText(introduction);
				content = introduction;
			} else {
				tv_sign_content.setText("");
				content = "";
			}
			// The sheet opens as soon as the card is filled, so it only appears when an entry was
			// present.
			showDialog(3, R.layout.share_dialog);
		}
	}

	@Override
	public void onClick(View views) {
		// Every share button goes through viewToBitmap with its ShareType, which comes back as the
		// handler's message code. Save writes a file instead, and close ends the screen.
		switch (views.getId()) {
		case R.id.iv_share_dialog_weixin:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_WEIXIN);
			break;
		case R.id.iv_share_dialog_pyq:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_dialog_sina:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_SINA);
			break;
		case R.id.iv_share_dialog_qq:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_QQ);
			break;
		case R.id.iv_share_dialog_qqkj:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_QZONE);
			break;
		case R.id.iv_share_dialog_weixinsc:
			viewToBitmap(rl_sign_save, ShareManager.ShareType.TYPE_WEIXIN_FAVORITE);
			break;
		case R.id.iv_share_dialog_save:
			saveViewToBitmap(rl_sign_save);
			break;
		case R.id.iv_share_dialog_close:
			dissmissDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is created lazily with the given theme. Its onCreate widens the window to full
	 * width and wraps the height, so the sheet spans the bottom edge.
	 */
	private void initBottomDialog(int theme) {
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

	private void showDialog(int theme, int layoutRes) {
		if (mBtDialog == null) {
			initBottomDialog(theme);
		}
		// Gravity, animation and cancel flags are set before show(). The share layout is installed
		// after show(), and the button lookups below must follow setContentView because those ids
		// live in that layout.
		Window window = mBtDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.film_add);
		mBtDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		mBtDialog.setCancelable(true);// 设置监听Back键
		mBtDialog.show();
		window.setContentView(layoutRes);
		ll_share_dialog = (LinearLayout) window.findViewById(R.id.ll_share_dialog);
		window.findViewById(R.id.iv_share_dialog_save).setVisibility(View.VISIBLE);
		window.findViewById(R.id.iv_share_dialog_sina).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_qq).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_qqkj).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_weixin).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_pyq).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_weixinsc).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_save).setOnClickListener(this);
		window.findViewById(R.id.iv_share_dialog_close).setOnClickListener(this);
		// A back key press or an outside tap cancels the dialog, and routing that into
		// dissmissDialog makes cancelling finish the activity as well.
		mBtDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dissmissDialog();
			}

		});
	}

	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap. The view must already be laid
	 * out, since createBitmap rejects a zero width or height. The timestamp T is both the file
	 * name and the message payload, so the toast names the same file, T.jpeg.
	 */
	private void saveViewToBitmap(final View view) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				view.draw(canvas);
				long currentTimeMillis = System.currentTimeMillis();
				FileUtil.saveBitmap(bitmap, "" + currentTimeMillis, SignShareActivity.this);
				Message msg = Message.obtain();
				msg.what = 50;
				msg.obj = "" + currentTimeMillis;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uses the same rendering as saveViewToBitmap, but posts the bitmap itself with msg.what set
	 * to the share type, so the handler's switch picks the target.
	 */
	private void viewToBitmap(final View view, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				view.draw(canvas);
				Message msg = Message.obtain();
				msg.what = type;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Nulls the field after dismissing, so a repeated call does nothing and a later showDialog
	 * would build a fresh dialog. finish() ties the sheet's lifetime to the activity.
	 */
	public void dissmissDialog() {
		if (mBtDialog != null) {
			mBtDialog.dismiss();
			mBtDialog = null;
			finish();
		}
	}

	private ShareData getShareDate() {
		ShareData shareData = new ShareData();
		shareData.setTitle(title);
		// Uses the title as the body text when the introduction was missing and content was set to
		// "".
		if ("".equals(content)) {
			shareData.setText(title);
		} else {
			shareData.setText(content);
		}
		shareData.setTitleUrl("http://www.filmapp.example");
		shareData.setSiteUrl("http://www.filmapp.example");
		shareData.setUrl("http://www.filmapp.example");
		return shareData;
	}

	@Override
	protected void overrideEnterAnimation() {
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	protected void overrideExitAnimation() {
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

	/**
	 * Created as an activity field, so its messages are handled on the main thread while the
	 * renders come from worker threads. Code 50 is the save case, and each other handled code is a
	 * ShareType whose case skips a null bitmap.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				Object obj = msg.obj;
				// The toast path is the picture root directory, plus the timestamp name sent by
				// saveViewToBitmap, plus ".jpeg".
				CommonToast.showToastShort("图片已成功下载到:" + FileUtil.getAPKPicRootDir() + "/" + obj.toString() + ".jpeg");
				break;
			case ShareManager.ShareType.TYPE_WEIXIN:
				Bitmap wxfx = (Bitmap) msg.obj;
				if (wxfx != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_WEIXIN, wxfx);
				}
				break;
			case ShareManager.ShareType.TYPE_WEIXIN_CIRCLE:
				Bitmap pyqFx = (Bitmap) msg.obj;
				if (pyqFx != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_WEIXIN_CIRCLE, pyqFx);
				}
				break;
			case ShareManager.ShareType.TYPE_SINA:
				Bitmap mWeiBo = (Bitmap) msg.obj;
				if (mWeiBo != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_SINA,  mWeiBo);
				}
				break;
			case ShareManager.ShareType.TYPE_QQ:
				Bitmap qqFx = (Bitmap) msg.obj;
				if (qqFx != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_QQ, qqFx);
				}
				break;
			case ShareManager.ShareType.TYPE_QZONE:
				Bitmap qqZoneFx = (Bitmap) msg.obj;
				if (qqZoneFx != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_QZONE, qqZoneFx);
				}
				break;
			case ShareManager.ShareType.TYPE_WEIXIN_FAVORITE:
				Bitmap mweixinSc = (Bitmap) msg.obj;
				if (mweixinSc != null) {
					ShareManager.getInstance().share2(SignShareActivity.this, getShareDate(),
							ShareManager.ShareType.TYPE_WEIXIN_FAVORITE, mweixinSc);
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the static hand-off so the entry is not kept after the screen closes; a later
		// launch must supply a new one.
		cmsdaymarklist = null;
		super.onDestroy();
	}

}
