/*
 * A full-size overlay for list pages that shows one state at a time: loading animation, load
 * error, custom or empty message, login prompt, empty follow list or blank prompt. Each show
 * method sets the status field and toggles the error image, two title texts, a second title image
 * and the loading view. The status then decides whether taps reach the listener given to
 * setOnClickListener, and whether becoming visible restarts the animation. The hosting Context
 * must be a CommonActivity, because night mode is read from it. A new view starts in the loading
 * state.
 */
package com.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.NetworkHelper;
import com.common.utils.AppUIUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 业务主题列表页通用提示界面
 */
@SuppressLint("ResourceAsColor")
public class CommonTipsView extends FrameLayout {
	
	/**
	 * 空闲状态
	 * */
	public static final int STATUS_IDLE = 0;
	/**
	 * 加载中
	 * */
	public static final int STATUS_LOADING = 1;
	
	/**
	 * 加载失败
	 * */
	public static final int STATUS_ERROR = 2;
	
	/**
	 * 显示自定义的异常信息
	 * */
	public static final int STATUS_CUSTOM_ERROR = 3;

	/**
	 * (list 为空时候) 显示自定义的为空信息
	 * */
	public static final int STATUS_EMPTY = 4;

	/**
	 * 未登录状态
	 * */
	public static final int STATUS_NO_LOGIN = 5;

	/**
	 * 无关注列表
	 */
	public static final int STATUS_NO_FOLLOW = 6;

	/**
	 * 空白
	 */
	public static final int STATUS_BLANK = 7;

	/**
	 * Holds one of the STATUS_ constants; internalClickListener and setVisibility both read it.
	 */
	private int status = STATUS_IDLE; // default idle
	private Context context;
	private View contentView;
	private ViewGroup parentView;

	private ImageView errorImage;
	private ImageView titleImage;
	private ImageView titleImage2;
	private TextView hintText;
	private TextView titleText;
	private TextView titleText2;
	private LoadingView loadingView;

	private static final String TIP_STYLE_WHITE = "tip_white";
	/**
	 * The tipStyle attribute as read at construction; it is used only to pick the layout.
	 */
	private String tipStyle;

	/**
	 * The listener callers pass to setOnClickListener. It is called only from
	 * internalClickListener, and only when taps are allowed.
	 */
	private OnClickListener externalClickListener = null;

	private CommonActivity commonActivity;
	/**
	 * 是否允许点击
	 */
	private boolean clickEnabled = true;

	public CommonTipsView(Context context, int TipsMode) {
		super(context);
		init(context, null);
	}

	public CommonTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Builds the view and adds it to parentView at full size right away, which also records the
	 * parent for detachFrom.
	 */
	public CommonTipsView(Context context, ViewGroup parentView) {
		super(context, null);
		init(context, null);
		attachTo(parentView);
	}

	public CommonTipsView(Context context) {
		super(context);
		init(context, null);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Every show method relies on the child views looked up here. The internal listener is
	 * installed through super so that the overridden setOnClickListener does not store it as the
	 * external one.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		// Only the tipStyle value "tip_white" selects the white layout. Any other value, or
		// none, selects the default layout.
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.commonTip);
		tipStyle = typeArray.getString(R.styleable.commonTip_tipStyle);
		if (TIP_STYLE_WHITE.equals(tipStyle)) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_tips_view_white, this, true);
		} else {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_tips_view, this, true);
		}

		// tipStyle has already been copied out, so nothing reads the TypedArray after it is
		// recycled.
		typeArray.recycle();
		// Because attachToRoot is true, inflate returns this FrameLayout itself, so the id lands
		// on this view; detachFrom uses that id to find and remove it from the parent.
		contentView.setId(R.id.tip_view);

		initViews();
		super.setOnClickListener(internalClickListener);
	}

	public void attachTo(ViewGroup parent) {
		this.parentView = parent;
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Works from the parent recorded by attachTo; if attachTo never ran, nothing happens.
	 */
	public void detachFrom(ViewGroup parent) {
		if (parentView != null
				&& parentView.findViewById(R.id.tip_view) != null) {
			parentView.removeView(parentView.findViewById(R.id.tip_view));
		}
	}

	private void initViews() {
		errorImage = (ImageView) contentView.findViewById(R.id.error_view);
		loadingView = (LoadingView) contentView.findViewById(R.id.view_4_loading);
		// 默认显示loading view
		loadingView.setLoadingVisable(true);
		loadingView.startFrameAnimation();
		titleText = (TextView) contentView.findViewById(R.id.title_text);
		titleText2 = (TextView) contentView.findViewById(R.id.title_text2);
		titleImage2 = (ImageView) contentView.findViewById(R.id.title_img2);

		// The cast throws ClassCastException unless the context is a CommonActivity. The
		// night-mode colours here and in several show methods depend on it.
		commonActivity = (CommonActivity) context;
		if (commonActivity.mBaseApp.isNightMode()) {
			titleText.setTextColor(context.getResources().getColor(R.color.qiyi_text_color_night));
			titleText2.setTextColor(context.getResources().getColor(R.color.qiyi_text_color_night));
		}


		// 默认LOADING 效果
		setLoading(true);
	}

	/**
	 * @param isVisable
	 *            是否显示LoadingView动画，隐藏
	 */
	public void setLoading(boolean isVisable) {
		// Showing hides every other child and restarts the frame animation, while hiding hides the
		// whole view and stops it. In both cases status is updated and clicks are re-enabled,
		// which undoes disableClick.
		if (isVisable) {
			status = STATUS_LOADING;
			errorImage.setVisibility(View.GONE);
			titleText2.setVisibility(View.GONE);
			titleImage2.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startFrameAnimation();

			// The override below starts the animation only when the view was not already visible,
			// so the explicit start above covers the already-visible case.
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			loadingView.clearLoadingAnimation();
			status = STATUS_IDLE;
		}
		clickEnabled = true;
	}

	public void showLoadingView(boolean isVisable) {
		setLoading(isVisable);
	}

	public void showErrorView(int errorCode) {
		showErrorView(null, errorCode);
	}

	public void showErrorCode(int errorCode) {
		showErrorView(null, errorCode);
	}

	public void showErrorView(String errorType, int errorCode) {
		status = STATUS_ERROR;
		Log.v("dynamic error","***************showErrorView;****************");
		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.page_load_fail);

		titleText2.setVisibility(View.VISIBLE);
		titleImage2.setVisibility(View.GONE);

		// A non-null type is followed by two spaces before the code text; null leaves only the
		// code text.
		errorType = errorType == null ? "" : errorType + "  ";
		// The connection check picks the message and icon: error-code text with the error icon
		// when connected, network-error text with the no-network icon otherwise, and in both cases
		// followed by the numeric code.
		if (NetworkHelper.isConnected()) {
			titleText2.setText(errorType
					+ getResources().getString(R.string.error_code) + errorCode);
			errorImage.setImageResource(R.drawable.error_ic);
		} else {
			titleText2.setText(errorType
					+ getResources().getString(R.string.network_error) + errorCode);
			errorImage.setImageResource(R.drawable.no_network_ic);
		}
		errorImage.setVisibility(View.VISIBLE);

		setVisibility(View.VISIBLE);
	}

	// 通用的设置提示显示
	public void showCustomTip(int resId, String titleTxt, String hintTxt) {
		status = STATUS_CUSTOM_ERROR;
		setVisibility(View.VISIBLE);

		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(resId);

		loadingView.setVisibility(View.GONE);
		titleImage2.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		// Any title or hint that Utils.isEmpty reports as empty hides its line, so passing "" or
		// null leaves only the image.
		if (!Utils.isEmpty(titleTxt)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleTxt);
		} else {
			titleText.setVisibility(View.GONE);
		}
		if (!Utils.isEmpty(hintTxt)) {
			titleText2.setVisibility(View.VISIBLE);
			titleText2.setText(hintTxt);
		} else {
			titleText2.setVisibility(View.GONE);
		}
	}

	public void showErrorTip(String tipString) {
		showCustomTip(R.drawable.error_ic, tipString, null);
	}

	public void showEmpty() {
		showCustomTip(R.drawable.empty_ic, getResources().getString(R.string.empty_data_tips),
				getResources().getString(R.string.empty_data_retry_tips));
	}

	public void showEmpty(String titleString, String contentString) {
		showEmptyTips(titleString, contentString);
	}

	public void showEmptyWithTitle(String titleString) {
		showCustomTip(R.drawable.empty_ic, titleString, getResources().getString(R.string.empty_data_retry_tips));
	}

	public void showEmptyTips(String titleString, String contentString) {
		showCustomTip(R.drawable.empty_ic, titleString, contentString);
	}

	// 只有图片显示
	public void showImageOnly(int resId) {
		// With an empty title and a null hint, both text lines are hidden and only the image
		// shows.
		showCustomTip(resId, "", null);
	}

	// 没有评论
	public void showNoComment() {
		// The image is chosen by night mode, and both texts are empty, so only the picture is
		// shown.
		if (commonActivity.mBaseApp.isNightMode()) {
			showCustomTip(R.drawable.iv_video_no_comment_night, "", "");
		} else {
			showCustomTip(R.drawable.iv_video_no_comment_white, "", "");
		}
	}

	/**
	 * This state restyles titleText2 into a fixed-size, centred button whose click starts login.
	 * No other method here resets that colour, size or listener on titleText2.
	 */
	public void showNoLogin() {
		status = STATUS_NO_LOGIN;
		setVisibility(View.VISIBLE);

		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.drawable.no_login);

		titleText.setVisibility(View.GONE);
		titleImage2.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		titleText2.setVisibility(View.VISIBLE);
		titleText2.setText("马上登录");
		titleText2.setTextColor(getResources().getColor(R.color.recommend_title_true));
		titleText2.setGravity(Gravity.CENTER);
		if (commonActivity.mBaseApp.isNightMode()) {
			setBackgroundColor(getResources().getColor(R.color.qiyu_bg_night));
			titleText2.setBackgroundColor(getResources().getColor(R.color.qiyi_item_bg_night));
		} else {
			setBackgroundColor(Color.rgb(245, 245, 245));
			titleText2.setBackgroundColor(Color.WHITE);
		}

		// The cast requires titleText2 to sit inside a RelativeLayout in the inflated layout.
		// dip2px turns the 20, 180 and 30 dp values into pixels for the current screen.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText2
				.getLayoutParams();
		params.topMargin = AppUIUtils.dip2px(context, 20);
		params.width = AppUIUtils.dip2px(context, 180);
		params.height = AppUIUtils.dip2px(context, 30);
		titleText2.setLayoutParams(params);
		titleText2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().doLogin(context);
			}
		});

	}

	/**
	 * 订阅没有关注
	 */
	public void showNoFollow() {
		status = STATUS_NO_FOLLOW;
		setVisibility(View.VISIBLE);
		setBackgroundColor(Color.rgb(255, 255, 255));
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.drawable.empty_ic);

		titleText2.setVisibility(View.GONE);
		titleImage2.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		titleText.setVisibility(View.VISIBLE);
		titleText.setTextColor(Color.rgb(153, 153, 153));
		titleText.setText("很抱歉， 您还未关注任何人");
		if (commonActivity.mBaseApp.isNightMode()) {
			setBackgroundColor(getResources().getColor(R.color.qiyu_bg_night));
			titleText2.setBackgroundColor(getResources().getColor(R.color.qiyi_item_bg_night));
		} else {
			setBackgroundColor(Color.rgb(245, 245, 245));
			titleText2.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * 空白界面
	 */

	public void showBlank() {
		status = STATUS_BLANK;
		setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the image's space in the layout, so the text and search
		// image hold their positions while the picture is hidden.
		errorImage.setVisibility(View.INVISIBLE);
		errorImage.setImageResource(R.drawable.blank_tip);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("最新看了什么电影,和小伙伴说两句？");

		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		titleText2.setVisibility(View.GONE);
		titleImage2.setVisibility(View.VISIBLE);
		titleImage2.setBackgroundResource(R.drawable.seach_movie);

		// Taps on the search image open film selection directly, while taps elsewhere on the view
		// are dropped in this state by internalClickListener.
		titleImage2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchPageUtils.openSelectFilmActivity(context);
			}
		});
	}

	/**
	 * Forwards a tap only when clicks are enabled and the view is neither loading nor blank. For
	 * example, a tap during loading, or any tap after disableClick, is dropped until setLoading
	 * runs again.
	 */
	private OnClickListener internalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickEnabled && status != STATUS_LOADING &&
					status != STATUS_BLANK  ) {
				if (externalClickListener != null) {
					externalClickListener.onClick(v);
				}
			}
		}
	};

	/**
	 * 禁用该控件的点击事件，常常用于空数据的场景。
	 */
	public void disableClick() {
		clickEnabled = false;
	}

	@Override
	public void setVisibility(int visibility) {
		// The old visibility is read before the change so that the animation restarts only on a
		// real switch to visible while loading; any value other than VISIBLE stops it.
		int oldVisibility = getVisibility();
		super.setVisibility(visibility);

		if (visibility == VISIBLE) {
			if (oldVisibility != View.VISIBLE && status == STATUS_LOADING) {
				loadingView.startFrameAnimation();
			}
		} else {
			loadingView.clearLoadingAnimation();
		}
	}

	/**
	 * The listener is stored rather than installed, so the internal listener stays on the view and
	 * can filter taps by status.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		externalClickListener = l;
	}
}
