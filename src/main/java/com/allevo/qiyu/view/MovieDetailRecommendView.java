/*
 * Fills the top section of a movie detail page from a bound map that holds a recommend entity and
 * a movie id: title with year, original title, genres, countries, duration, score, release date
 * and poster. Once the poster loads, a worker thread blurs it and posts the result through a
 * Handler to become the background, and the frame sizes and content positions are captured at that
 * point. When there is no poster, fixed fallback values are used instead. A pull listener
 * registered with the detail activity resizes the frames and shifts the content by the pull
 * offset, and restores the captured geometry on cancel. The want-to-watch and watched flags are
 * the strings "1" or "0" and are updated from the bound entity, from app-wide notifications and in
 * onLoadFinish.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.GaussianBlurUtil;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieDetailsCommentNewModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.BitmapUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电影详情页推荐View
 */
public class MovieDetailRecommendView extends LinearLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {

	// "1"想看了,"0"不想看;"1"看过了,"0"没看过
	private String wantToWatchFlag, watchedFlag;

	private Context context;
	private CommonActivity activity;

	/**
	 * onLoadFinish toggles the want-to-watch state only when this equals 1.
	 */
	private int pendingAction;

	/**
	 * Replaced on each bindData call, which reads the keys "DetailsEntity" and "mID" from it.
	 */
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	private MoviedetailRecommendModel recommendModel;
	private MovieDetailsCommentNewModel movieModel;
	private MoviedetailRecommendEntity detailEntity;// 最新电影详情
	private String movieId; // 电影id

	private LinearLayout movieTopContainer;
	private LinearLayout movieLayout;
	private RelativeLayout movieTopLayout;
	private ImageView posterView;
	private TextView titleView, originalTitleView, genreView, countriesView, durationView, doubanScoreView, pubdateView;
	private ImageView doubanIconView;
	private ImageView wantSeeFlagIcon;
	private LinearLayout zanLayout;
	private View wantSeeButton, haveSeeButton;
	private TextView wantSeeText;
	private ImageView wantSeeIcon, wantSeeBackgroundIcon;
	// 电影海报图片，用于生成模糊背景
	private Bitmap blurredBitmap;
	private FrameLayout bgFrame, topFrame;
	/**
	 * showMovieInfo appends the large poster URL here, and a tap on the poster opens the preview
	 * at index 0, the first URL added.
	 */
	private ArrayList<String> posterUrls;
	private View detailsBgView;

	private int stateCounter = 0;
	private int maxCount = 5;

	// 内容部分的y坐标
	private float contentY, zanY;
	// 顶部图片区域的原始宽、高
	private int contentWidth = 0, contentHeight = 0;

	/**
	 * The context must be a CommonActivity, because initView casts it.
	 */
	public MovieDetailRecommendView(Context context) {
		super(context);
		initView(context);
		initListeners();
	}

	private void initView(Context context) {
		this.context = context;
		// Throws ClassCastException if the view is built with any other kind of Context.
		activity = (CommonActivity) this.context;
		posterUrls = new ArrayList<String>();

		// Passing this as the root attaches the inflated children directly to this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.activity_movie_detail_recommend, this);

		topFrame = (FrameLayout) findViewById(R.id.fl_movie_top);
		zanLayout = (LinearLayout) findViewById(R.id.ll_zan_btn);
		movieTopLayout = (RelativeLayout) findViewById(R.id.rl_movie_top);
		movieTopContainer = (LinearLayout) findViewById(R.id.ll_movie_top);

		movieLayout = (LinearLayout) findViewById(R.id.ll_movie);
		titleView = (TextView) findViewById(R.id.tv_movie_details_title);
		originalTitleView = (TextView) findViewById(R.id.tv_movie_details_title2);
		genreView = (TextView) findViewById(R.id.tv_movie_details_type);
		countriesView = (TextView) findViewById(R.id.tv_movie_details_countries);
		durationView = (TextView) findViewById(R.id.tv_movie_details_time);
		doubanScoreView = (TextView) findViewById(R.id.tv_movie_details_douban_source);
		doubanIconView = (ImageView) findViewById(R.id.iv_movie_details_douban_source);
		pubdateView = (TextView) findViewById(R.id.tv_movie_details_pubdate);
		posterView = (ImageView) findViewById(R.id.iv_movie_details);
		posterView.setOnClickListener(this);
		bgFrame = (FrameLayout) findViewById(R.id.rl_details_bg);

		wantSeeButton = findViewById(R.id.ll_movie_details_wantsee);
		haveSeeButton = findViewById(R.id.ll_movie_details_havesee);
		wantSeeText = (TextView) findViewById(R.id.tv_movie_details_wantsee);
		wantSeeIcon = (ImageView) findViewById(R.id.iv_movie_details_wantsee);
		wantSeeBackgroundIcon = (ImageView) findViewById(R.id.iv_movie_details_wantsee_sp);

		detailsBgView = findViewById(R.id.v_details_bg);
		recommendModel = new MoviedetailRecommendModel();
		recommendModel.register(this);

		// Registered through a static setter, so the activity's pull events reach setImgHeight and
		// the cancel restore.
		MovieDetailsActivity.setNotifyImgHeightListener(imgHeightListener);
		// 想看/看过状态变化通知
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		// onAttachedToWindow and onDetachedFromWindow register and unregister this same listener
		// again, so delivery follows the view's window attachment.
		NotifyManager.getInstance().registerListener(notifyListener);
	}

	private void initListeners() {

		wantSeeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user opens the want-see page only while the flag is "0". When it is
				// "1" the click does nothing. When nobody is logged in, a "movie_details_login"
				// notification is posted for listeners elsewhere.
				if (LoginManager.getInstance().isLoginIn()) {
					if ("0".equals(wantToWatchFlag)) {
						SwitchPageUtils.jumpMovieWantseeActivity(context, movieId, detailEntity, "");
					}
				} else {
					NotifyManager.getInstance().notify(null, "movie_details_login");
				}
			}
		});

		haveSeeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().isLoginIn()) {
					// Unlike the want-see button, this opens the have-see page whatever the
					// current flags are.
					SwitchPageUtils.jumpMovieHaveseeActivity(context, movieId, detailEntity, "", "", 0);
				} else {
					NotifyManager.getInstance().notify(null, "movie_details_login");
				}
			}
		});
	}

	/**
	 * Reads detailEntity before its null check, so it needs a non-null entity. Each instance keeps
	 * its own two flags.
	 */
	private void showMovieInfo() {

		// 设置电影的各项信息
		wantToWatchFlag = detailEntity.getIsWantToWatch();
		// Any flag other than "1", including null, shows the not-wanted icon and text.
		wantSeeIcon.setImageResource("1".equals(wantToWatchFlag) ? R.drawable.iv_details_santtsee_y
				: R.drawable.iv_details_santtsee);
		wantSeeText.setText("1".equals(wantToWatchFlag) ? "已想看" : "想看");

		watchedFlag = detailEntity.getIsWatched();
		// INVISIBLE hides the want button but keeps its space, so the layout does not shift when
		// the movie is marked watched.
		if ("1".equals(watchedFlag)) {
			wantSeeButton.setVisibility(View.INVISIBLE);
		} else {
			wantSeeButton.setVisibility(View.VISIBLE);
		}
		if (detailEntity != null) {
			if (detailEntity.getMovieInfo() != null) {
				if (detailEntity.getMovieInfo().get_source() != null) {

					// 电影名字
					String movieTitle = detailEntity.getMovieInfo().get_source().getTitle();
					// The year goes in parentheses after the title, so "Alien" with year "1979"
					// becomes "Alien(1979)".
					if (!TextUtils.isEmpty(detailEntity.getMovieInfo().get_source().getYear())) {
						movieTitle = movieTitle + "(" + detailEntity.getMovieInfo().get_source().getYear() + ")";
					}
					// When both are empty, the title view keeps whatever text it already had.
					if (!TextUtils.isEmpty(movieTitle)) {
						titleView.setText(movieTitle);
					}
					// 别名
					if (detailEntity.getMovieInfo().get_source().getOriginal_title() != null) {
						originalTitleView.setText(detailEntity.getMovieInfo().get_source().getOriginal_title());
					}
					// 设置电影类型
					if (detailEntity.getMovieInfo().get_source().getGenres() != null) {
						// The list's toString is reshaped: "[Drama, Crime]" becomes " Drama, Crime
						// " after the bracket replacements, then " Drama Crime " once the commas
						// are removed.
						String genres = detailEntity.getMovieInfo().get_source().getGenres().toString();
						genres = genres.replace("[", " ");
						genres = genres.replace("]", " ");
						genres = genres.replaceAll(",", "");
						genreView.setText(genres);
					}
					// 设置国家
					if (detailEntity.getMovieInfo().get_source().getCountries() != null) {
						// The commas become " /" here, so "[USA, UK]" turns into " USA / UK ".
						String countries = detailEntity.getMovieInfo().get_source().getCountries().toString();
						countries = countries.replace("[", " ");
						countries = countries.replace("]", " ");
						countries = countries.replaceAll(",", " /");
						countriesView.setText(countries);
					}
					// 电影时长
					if (detailEntity.getMovieInfo().get_source().getDurations() != null
							&& detailEntity.getMovieInfo().get_source().getDurations().size() > 0) {
						// Only the first duration string is shown, even when the list has several.
						durationView.setText(detailEntity.getMovieInfo().get_source().getDurations().get(0));
					}
					// 设置电影豆瓣评分
					if (detailEntity.getMovieInfo().get_source().getRating() != null
							&& detailEntity.getMovieInfo().get_source().getRating().getAverage() != null
							&& !"".equals(detailEntity.getMovieInfo().get_source().getRating().getAverage())
							&& !"0.0".equals(detailEntity.getMovieInfo().get_source().getRating().getAverage())
							&& !"0".equals(detailEntity.getMovieInfo().get_source().getRating().getAverage())) {
						// The score and its icon show only for a non-empty average other than "0"
						// or "0.0". Those values count as no rating and hide both views.
						doubanIconView.setVisibility(VISIBLE);
						doubanScoreView.setVisibility(VISIBLE);
						doubanScoreView.setText(detailEntity.getMovieInfo().get_source().getRating().getAverage());
					} else {
						doubanIconView.setVisibility(GONE);
						doubanScoreView.setVisibility(GONE);
					}
					// 电影上映时间
					if (detailEntity.getMovieInfo().get_source().getPubdates() != null
							&& detailEntity.getMovieInfo().get_source().getPubdates().size() > 0) {
						// Only the first release date in the list is shown.
						pubdateView.setText(detailEntity.getMovieInfo().get_source().getPubdates().get(0));
					}
					// 电影海报
					if (detailEntity.getMovieInfo().get_source().getImages() != null
							&& detailEntity.getMovieInfo().get_source().getPosters() != null
							&& detailEntity.getMovieInfo().get_source().getPosters().getLarge() != null) {

						// The images object must be non-null, but the URL itself comes from
						// getPosters.
						posterUrls.add(detailEntity.getMovieInfo().get_source().getPosters().getLarge());

						// The placeholder matches night or day mode. A non-null drawable in the
						// callback starts the background blur and captures the sizes and positions
						// that notifyCancel restores later.
						ImageFetcher.getInstance().loadImage(
								activity,
								detailEntity.getMovieInfo().get_source().getPosters().getLarge(),
								posterView,
								activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night
										: R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {

									@Override
									public void onImageLoadFinish(boolean success, Drawable d) {
										if (d != null) {
											blurredBitmap = ImageUtils.drawableToBitmap(d);

											blurBackground(blurredBitmap);
											// 图片高度内容部分的高度
											contentHeight = topFrame.getMeasuredHeight();
											contentWidth = topFrame.getMeasuredWidth();
											// 内容部分的y坐标
											contentY = movieLayout.getY();
											zanY = zanLayout.getY();
										}
									}
								});
					} else {
						// With no poster, fixed geometry is used in place of measured values:
						// height 690, screen width, contentY 150 and zanY 850. notifyCancel
						// restores these.
						posterView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night
								: R.drawable.iv_moive_default_white);
						// 图片高度内容部分的高度
						contentHeight = 690;
						contentWidth = AppUIUtils.getScreenWidth(context);
						contentY = 150;
						zanY = 850;
					}
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so
	 * handleMessage can touch bgFrame on that thread.
	 */
	private Handler blurHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_UPDATE_BACKGROUND:
				Drawable blurred = (Drawable) msg.obj;
				// Receives the BitmapDrawable built on the blur thread.
				bgFrame.setBackgroundDrawable(blurred);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Marks a message as carrying a finished blurred background drawable.
	 */
	private static final int MSG_UPDATE_BACKGROUND = 1;

	/**
	 * 标题图进行模糊化处理
	 */
	private void blurBackground(final Bitmap src) {
		// The blur runs on a new thread so it stays off the UI thread. Each call starts its own
		// thread.
		new Thread() {
			@Override
			public void run() {
				// The bitmap is first passed through centerSquareScaleBitmap with 150, and the
				// result goes to fastblur with 15.
				Bitmap blurred = GaussianBlurUtil.fastblur(BitmapUtils.centerSquareScaleBitmap(src, 150), 15);
				BitmapDrawable bd = new BitmapDrawable(blurred);
				Message msg = new Message();
				msg.what = MSG_UPDATE_BACKGROUND;
				msg.obj = bd;
				// The Handler delivers this on its own thread, where the background is set.
				blurHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void bindData(Object data, int position) {
		// A null value is ignored. Any other value must be a HashMap whose "DetailsEntity" is a
		// MoviedetailRecommendEntity and whose "mID" is a String, or the casts throw.
		// showMovieInfo also needs that entity to be non-null. The position argument is not used.
		if (data != null) {
			dataMap = (HashMap<String, Object>) data;
			detailEntity = (MoviedetailRecommendEntity) dataMap.get("DetailsEntity");
			movieId = (String) dataMap.get("mID");
			showMovieInfo();
		}

	}

	@Override
	public void release() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering again on attach means notifications resume each time the view returns to a
		// window.
		NotifyManager.getInstance().registerListener(notifyListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Once detached, notifications no longer change this view's flags or buttons.
		NotifyManager.getInstance().unRegisterListener(notifyListener);
	}

	@Override
	public void onLoadFinish(BaseModel model, int statusCode, String errorMsg, boolean isEmpty, boolean isFail,
			boolean isFromCache) {
		// Acts only on success while pendingAction is 1. The flag is toggled first, and the toast
		// then reports the new state.
		if (statusCode == ErrorCode.SUCCESS && pendingAction == 1) {
			toggleWantSee(wantSeeIcon, wantSeeBackgroundIcon);
			// After the toggle, "0" means the movie was just removed from want-to-watch.
			if (wantToWatchFlag.equals("0")) {
				CommonToast.showToastShort("删除想看成功");
			} else {
				CommonToast.showToastShort("添加想看成功");
				// These static fields share the new state with MovieDetailsActivity.
				MovieDetailsActivity.mIswatchedwatch = "0";
				MovieDetailsActivity.mIswanttowatch = "1";
			}
			// Asks listeners of "mine_list_refresh" to reload after either change.
			NotifyManager.getInstance().notify(null, "mine_list_refresh");
		}
	}

	/**
	 * Doubles the size around the centre while fading from opaque to clear over 800 ms. true makes
	 * the two animations share one interpolator.
	 */
	private AnimationSet createScaleFadeAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		// 初始化动画（起始点都是正中心）
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画持续时间
		scaleAnimation.setDuration(800);
		// 将该动画添加到动画组合中
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(800);
		animationSet.addAnimation(animation);

		return animationSet;

	}

	/**
	 * Grows the view to 1.5 times its size around its centre over 800 ms.
	 */
	private AnimationSet createScaleAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		// 初始化动画（起始点都是正中心）
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画持续时间
		scaleAnimation.setDuration(800);
		// 将该动画添加到动画组合中
		animationSet.addAnimation(scaleAnimation);
		return animationSet;

	}

	private void toggleWantSee(ImageView imageView, ImageView imageBackground) {
		// Only a call with wantSeeIcon has any effect. Other image views are ignored.
		if (imageView == wantSeeIcon) {

			Log.d("", "--------------setani=iswanttowatch" + "" + wantToWatchFlag);
			if ("0".equals(wantToWatchFlag)) {
				// Wanting a movie clears watched, because the two states are kept apart. Any flag
				// other than "0" flips to "0".
				wantToWatchFlag = "1";
				watchedFlag = "0";
			} else {
				wantToWatchFlag = "0";
			}
			wantSeeIcon.setImageResource("1".equals(wantToWatchFlag) ? R.drawable.iv_details_santtsee_y
					: R.drawable.iv_details_santtsee);

			// The background shape follows the new flag, red when wanted.
			wantSeeBackgroundIcon.setBackgroundResource("1".equals(wantToWatchFlag) ? R.drawable.shape_movie_iv_red
					: R.drawable.shape_movie_iv_h);

		}
	}

	/**
	 * 
	 * 通知图片下拉监听
	 */
	private MovieDetailsActivity.NotifyImgHeightListener imgHeightListener = new MovieDetailsActivity.NotifyImgHeightListener() {

		@Override
		public void notifyXY(int y) {
			// y is the pull offset that setImgHeight takes from the frame heights.
			setImgHeight(y);
		}

		@Override
		public void notifyCancel(PullToRefreshSimpleListView plv) {
			// 内容部分选择初始位置
			movieLayout.setY(contentY);
			zanLayout.setY(zanY);
			// 背景图恢复原状态
			ViewGroup.LayoutParams params = bgFrame.getLayoutParams();
			params.width = contentWidth;
			params.height = contentHeight;
			bgFrame.setLayoutParams(params);
			// 图片view背景变化
			ViewGroup.LayoutParams topFrameParams = topFrame.getLayoutParams();
			topFrameParams.width = contentWidth;
			topFrameParams.height = contentHeight;
			topFrame.setLayoutParams(topFrameParams);
		}
	};

	/** 刷新界面元素，模仿下拉选项卡的效果 */
	private void setImgHeight(int offset) {
		// 背景图高度随下拉变化
		ViewGroup.LayoutParams params = bgFrame.getLayoutParams();
		params.width = contentWidth;
		// With contentHeight 690 and offset 100, the three frames become 590 tall.
		params.height = contentHeight - offset;
		Log.d("a", "------setImgHeight,width=" + contentWidth + ",height=" + contentHeight + ",s=" + offset);
		bgFrame.setLayoutParams(params);
		// 内容部分随下拉移动
		movieLayout.setY(-(offset - 130));
		zanLayout.setY(-(offset - 800));
		// 图片view的背景
		ViewGroup.LayoutParams topFrameParams = topFrame.getLayoutParams();
		topFrameParams.width = contentWidth;
		topFrameParams.height = contentHeight - offset;
		Log.d("a", "-----------setImgHeight,width=" + topFrame.getMeasuredWidth() + ",height="
				+ topFrame.getMeasuredHeight() + ",s=" + offset);
		topFrame.setLayoutParams(topFrameParams);
		// type文字背景
		ViewGroup.LayoutParams detailsBgViewParams = detailsBgView.getLayoutParams();
		detailsBgViewParams.width = contentWidth;
		detailsBgViewParams.height = contentHeight - offset;
		detailsBgView.setLayoutParams(detailsBgViewParams);
	}

	/**
	 * 想看状态通知
	 */
	NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object obj, String notifyId) {
			Log.d("a", "------MOVIE_DETAILS_FILM_ISWANT");
			// A "1" payload means watched, which clears want. Any other value, including null,
			// means wanted and not watched. The payload must be a String or the cast throws.
			if (notifyId.equals("movie_details_film_iswant")) {
				String value = (String) obj;
				if ("1".equals(value)) {
					watchedFlag = "1";
					wantToWatchFlag = "0";

				} else {
					// 未看
					watchedFlag = "0";
					wantToWatchFlag = "1";
				}
				// Icon, text and background are all redrawn from the new flag.
				wantSeeIcon.setImageResource("1".equals(wantToWatchFlag) ? R.drawable.iv_details_santtsee_y
						: R.drawable.iv_details_santtsee);
				wantSeeText.setText("1".equals(wantToWatchFlag) ? "已想看" : "想看");

				wantSeeBackgroundIcon.setBackgroundResource("1".equals(wantToWatchFlag) ? R.drawable.shape_movie_iv_red
						: R.drawable.shape_movie_iv_h);
			} else if (notifyId.equals("moviedetail_delete_havesee")) {
				// Hides the want button and keeps its space, as in showMovieInfo.
				wantSeeButton.setVisibility(View.INVISIBLE);
			}

		}

	};

	@Override
	public void onClick(View v) {
		// Only the poster registers this listener. It opens the preview at index 0 of posterUrls.
		switch (v.getId()) {
		case R.id.iv_movie_details:
			SwitchPageUtils.openPhotoPreviewActivity(context, 0, posterUrls);
			break;
		}

	}
}
