/*
 * Displays one feed entry: the author header with a follow control, the post text, a film card, a
 * picture strip, the watch type with rating, and the like and comment counters. bindData fills
 * these views from a FindFeedItem kept in feedItem, and the click listeners, the notify, like and
 * login listeners, and the model callback all read or update that same item. The follow,
 * want-to-see and seen actions send requests through models that report back to onLoadFinish.
 * onLoadFinish picks its message from the shared actionType field, so that field must be set
 * before each request. Deleting collapses the view's height, then hands the item to the registered
 * OnDeleteListener.
 */
package com.allevo.qiyu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonTextView;
import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AndroidUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.JumpSpan;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.ClickSpanWrapper;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.FilmRecommendActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.FilmImgRecyclerAdapter;
import com.allevo.qiyu.ui.adapter.RecommListAdapter;
import com.allevo.qiyu.ui.fragment.find.FindNewestFragment;
import com.allevo.qiyu.ui.model.FindDeleteModel;
import com.allevo.qiyu.ui.model.FocusModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.ReportModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.ui.model.entity.WriterInfoSameInterests;
import com.allevo.qiyu.utils.LikePrefrenceUtils;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.utils.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays three roles: click handler for the action dialog buttons, listener for the results of its
 * three models, and a BindableView that a list adapter fills through bindData.
 */
public class FindFeedView extends RelativeLayout implements View.OnClickListener,
		BaseModel.IModelListener, BindableView {
	private static final String TAG = FindFeedView.class.getSimpleName();
	private OnDeleteListener deleteListener;
	/**
	 * Set to false only by disableDeleteAnimation; animateRemove then calls its listener at once
	 * instead of collapsing the height.
	 */
	private boolean acceptUpdates = true;// 删除时是否播放动画
	private Context context;
	private RelativeLayout contentLayout;

	private ImageView followIcon;// 黄色加号
	private TextView followButton;// 关注
	private TextView locationText;// 地点
	private ImageView locationIcon;// 地点显示
	/**
	 * Set to true by the avatar and poster load callbacks when a load fails, so a later bindData
	 * with the same item object still rebinds.
	 */
	private boolean imageLoadFailed = false;// 图片加载有问题
	private CircularImageView avatarView;// 头像
	private LinearLayout nameLayout;
	private TextView nameText;// 昵称
	private TextView timeText;
	private TextView commentHintText;// 评论
	private EmoticonTextView contentText;// 内容
	private View contentContainer;// 预告内容获取焦点
	private LinearLayout commentCountLayout;

	private View filmLayout;
	private LinearLayout sourceLayout;// 来源黄线
	private RelativeLayout starContainer;// 星星
	private StarRatingView ratingView;// 星星宽高
	private TextView watchCountText;// 观看次数
	private ImageView filmCoverView;// 影片图
	private ImageView hasVideoIcon;
	private TextView filmNameText;// 影片名称
	private LinearLayout picLayout;
	private RecyclerView picRecyclerView;// 横着大图图片列表
	private LinearLayout picContainerV1;
	private LinearLayout picContainerV2;
	private FilmImgRecyclerAdapter picAdapter;// 横着大图图片列表适配器
	private TextView filmCastText;// 主演
	private TextView doubanSourceText;// 评分
	private TextView movieTypeText;// 看过
	private ImageView likeIcon;// 喜欢
	private ImageView likeAnimIcon;// 点击赞
	private TextView commentCountText;
	private TextView likeCountText;
	private FrameLayout likeAnimView;

	private View bottomSpaceView;// 底部空格
	/**
	 * The currently bound item, compared by identity in bindData to skip rebinding; every listener
	 * in this class reads it, so clicks are expected only after a bind.
	 */
	private FindFeedItem feedItem;// 数据行
	private MoviedetailRecommendModel filmWatchModel;// 想看/已看
	private FindDeleteModel filmReportModel;// 删除
	private FocusModel followModel;// 关注
	private RecommListAdapter recommAdapter;
	private AlertDialog actionDialog;
	private CommonActivity activity;
	private static final int TYPE_ADD_WANT_SEE = 0;// 想看
	private static final int TYPE_ADD_SEEN = 1;// 已看
	private static final int TYPE_REPORT = 2;// 举报
	private static final int TYPE_DELETE = 3;// 删除
	/**
	 * Shared by the watch and delete models: onLoadFinish reads it to choose the toast, so a
	 * branch must set it before it sends its request.
	 */
	private int actionType = TYPE_ADD_WANT_SEE;
	private FindItemPopup onDeleteHolder;
	private FindNewestFragment newestFragment;
	/**
	 * When true, taps on the topic prefix in the post text do nothing.
	 */
	private boolean lookOnly;// 是否只看

	public FindFeedView(Context context) {
		super(context);
		initView(context);
	}

	public FindFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public FindFeedView(Context context, FindNewestFragment fragment) {
		super(context);
		newestFragment = fragment;
		initView(context);
	}

	public FindFeedView(Context context, boolean lookOnly) {
		super(context);
		this.lookOnly = lookOnly;
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The context must be a CommonActivity, or this cast throws; its mBaseApp supplies the
		// night-mode flag used for icons and colors.
		this.activity = (CommonActivity) this.context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout's children directly, so lookups
		// on view and on this reach the same children.
		View view = layoutInflater
				.inflate(R.layout.item_find_layout, this);
		sourceLayout = (LinearLayout) findViewById(R.id.rl_find_source);// 来时间下的黄线
		starContainer = (RelativeLayout) findViewById(R.id.rl_star_movie);// 星星
		// A display-only star widget built in code and added to the star container; bindData sets
		// its rate and visibility for seen items.
		ratingView = new StarRatingView(context, 15, 6);
		ratingView.setRatable(false);
		starContainer.addView(ratingView);
		watchCountText = (TextView) findViewById(R.id.tv_movie_count);// 观看次数
		movieTypeText = (TextView) findViewById(R.id.tv_movie_name);// 看过
		picLayout = (LinearLayout) findViewById(R.id.ll_find_imgs);// 横着大图图片列表线条
		picRecyclerView = (RecyclerView) view.findViewById(R.id.rlv_find_imgs);// 横着大图图片列表
		picContainerV1 = (LinearLayout) view.findViewById(R.id.ll_find_imgs_v1);// 横着大图图片列表线条布局
		picContainerV2 = (LinearLayout) view.findViewById(R.id.ll_find_imgs_v1);// 横着大图图片列表线条布局
		// A horizontal manager lets the pictures scroll sideways, with 6dp of spacing added
		// between items.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				activity);// 布局
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		picRecyclerView.setLayoutManager(linearLayoutManager);// 添加到布局
		picRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUIUtils
				.dpToPx(context, 6)));// 设置分割线
		contentLayout = (RelativeLayout) view
				.findViewById(R.id.rl_find_view);// 内容
		followButton = (TextView) view.findViewById(R.id.tv_find_follow);// 关注
		followIcon = (ImageView) view.findViewById(R.id.iv_find_follow);// 黄色加号
		locationText = (TextView) view.findViewById(R.id.ifl_location);// 地点
		locationIcon = (ImageView) view.findViewById(R.id.ifl_iv_location);// 地点显示
		avatarView = (CircularImageView) view
				.findViewById(R.id.ifl_avatar_iv);// 头像
		nameLayout = (LinearLayout) findViewById(R.id.ll_findview_name);
		nameText = (TextView) view.findViewById(R.id.name_tv);// 昵称
		timeText = (TextView) view.findViewById(R.id.time_tv);
		commentHintText = (TextView) view.findViewById(R.id.tv_item_find_comment_count);// 评论
		contentText = (EmoticonTextView) view
				.findViewById(R.id.content_tv);// 内容
		contentContainer = findViewById(R.id.fl_find_content);// 预告内容获取焦点
		commentCountLayout = (LinearLayout) findViewById(R.id.ll_item_find_commentcount);
		filmCoverView = (ImageView) view.findViewById(R.id.film_cover_iv);// 影片图
		hasVideoIcon = (ImageView) view.findViewById(R.id.iv_hasvideo);
		filmNameText = (TextView) view.findViewById(R.id.film_name_tv);// 影片名称
		filmCastText = (TextView) view.findViewById(R.id.film_cast_tv);// 主演
		doubanSourceText = (TextView) view.findViewById(R.id.film_source_douban);// 评分
		likeIcon = (ImageView) view.findViewById(R.id.like_iv);// 喜欢
		likeAnimIcon = (ImageView) view.findViewById(R.id.like_iv_sp);// 点击赞
		commentCountText = (TextView) view.findViewById(R.id.comment_count_tv);
		likeCountText = (TextView) view.findViewById(R.id.like_count_tv);
		filmLayout = findViewById(R.id.film_layout);
		// All three models report to this view's onLoadFinish, which tells them apart with
		// instanceof checks.
		filmWatchModel = new MoviedetailRecommendModel();
		filmWatchModel.register(this);
		filmReportModel = new FindDeleteModel();
		filmReportModel.register(this);
		followModel = new FocusModel();
		followModel.register(this);
		likeAnimView = (FrameLayout) view
				.findViewById(R.id.article_zan_image);
		bottomSpaceView = view.findViewById(R.id.bottom_space_view2);// item底部
		// Opens the comment detail for the bound item unless isWrite is set; it relies on bindData
		// having set feedItem before the tap.
		commentCountLayout.setOnClickListener(new OnClickListener() {// 点击进入评论列表
					@Override
					public void onClick(View v) {
						if (!feedItem.isWrite()) {
							SwitchPageUtils.openMovieCommentDetailActivity(
									context, feedItem.getId());
						}
					}
				});
		setWillNotCacheDrawing(true);
		// Follows only when the writer's isAttention is "0". A logged-out user gets the login flow
		// instead. The writer id is passed to requestFocus as both arguments, and the result
		// arrives in onLoadFinish's FocusModel branch.
		followButton.setOnClickListener(new OnClickListener() {// 黄色字：关注
					@Override
					public void onClick(View v) {
						if (feedItem != null
								&& feedItem.getWriterInfo() != null
								&& feedItem.getWriterInfo().getIsAttention()
										.equals("0")) {
							if (LoginManager.getInstance().isLoginIn()) {
								followModel.requestFocus(feedItem
										.getWriterInfo().getId(), feedItem
										.getWriterInfo().getId());
							} else {
								LoginManager.getInstance().doLogin(context);
							}
						}
					}
				});
		// Same follow rule as the text button, applied to the plus icon.
		followIcon.setOnClickListener(new OnClickListener() {// 黄色加号，关注
					@Override
					public void onClick(View v) {
						if (feedItem != null
								&& feedItem.getWriterInfo() != null
								&& feedItem.getWriterInfo().getIsAttention()
										.equals("0")) {
							if (LoginManager.getInstance().isLoginIn()) {
								followModel.requestFocus(feedItem
										.getWriterInfo().getId(), feedItem
										.getWriterInfo().getId());
							} else {
								LoginManager.getInstance().doLogin(context);
							}
						}
					}
				});
	}

	/**
	 * Treats sub as a regular expression and counts non-overlapping matches, so characters such as
	 * '.' or '(' keep their regex meaning. For example, "a\nb\nc" with "\n" gives 2, and an empty
	 * str gives 0.
	 */
	public int countMatches(String str, String sub) {
		int count = 0;
		Matcher matcher = Pattern.compile(sub).matcher(str);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	@Override
	public void bindData(Object itemData, int position) {
		if (itemData == null) {
			return;
		}
		if (itemData instanceof FindFeedItem
				&& (itemData != feedItem || imageLoadFailed)) {
			feedItem = (FindFeedItem) itemData;// 内容数据行

			// Location text and its icon are shown or hidden together.
			if (!TextUtils.isEmpty(feedItem.getLocation())) {// 如果地点不为空
				locationText.setText(feedItem.getLocation());// 地点
				locationText.setVisibility(VISIBLE);// 现实
				locationIcon.setVisibility(VISIBLE);// 现实地点显示
			} else {
				locationText.setVisibility(GONE);
				locationIcon.setVisibility(GONE);
			}
			FindFeedItem.WriterInfo writerInfo = feedItem.getWriterInfo();// 用户信息类
			if (writerInfo != null) {// 如果不为空
				String headImgUrl = writerInfo.getHeadImgUrl();// headImgUrl获取到
				if (!TextUtils.isEmpty(headImgUrl)) {// 如果headImgUrl不为空
					// The default avatar is the placeholder; a failed load only flips
					// imageLoadFailed, so the next bind of the same item retries.
					com.common.imageUtil.ImageFetcher.getInstance()
							.loadImage(
									context,
									headImgUrl,
									avatarView,
									R.drawable.default_circle_avatar,
									new ImageFetcher.ImageLoadListener() {
										public void onImageLoadFinish(
												boolean result, Drawable d) {
											if (result) {

											} else {
												imageLoadFailed = true;
											}
										}
									});
				} else {
					avatarView
							.setImageResource(R.drawable.default_circle_avatar);
				}
				nameText.setText(writerInfo.getNickname());
				// An isAttention of "1" means followed: the follow button gets the night text
				// color and the followed label, and the plus icon is hidden. Any other value shows
				// the follow label in yellow with the plus icon.
				followButton
						.setTextColor(writerInfo.getIsAttention().equals(
								"1") ? getResources().getColor(
								R.color.qiyi_text_color_night)
								: getResources().getColor(
										R.color.fanmovie_text_yellow));
				if (writerInfo.getIsAttention().equals("1")) {
					followButton.setText("已关注");// 底部黄色关注
					followIcon.setVisibility(INVISIBLE);
				} else {
					followButton.setText("关注");// 底部黄色关注
					followIcon.setVisibility(VISIBLE);
				}
			} else {
				// Without writer info the name is cleared and the follow state is shown.
				nameText.setText("");
				followButton.setText("关注");// 底部黄色关注
				followIcon.setVisibility(VISIBLE);
				followButton.setTextColor(getResources().getColor(
						R.color.fanmovie_text_yellow));
			}
			// When the author's id equals the logged-in user's id, both follow controls are
			// hidden, overriding the visibility set above; otherwise the plus icon is recomputed
			// and the button is shown.
			if (feedItem.getWriterInfo() != null
					&& feedItem.getWriterInfo().getId()
							.equals(LoginManager.getInstance().getUserId())) {// 作者是当前用户
				followButton.setVisibility(GONE);
				followIcon.setVisibility(INVISIBLE);
			} else {
				if (feedItem.getWriterInfo() != null
						&& feedItem.getWriterInfo().getIsAttention().equals("1")) {
					followIcon.setVisibility(INVISIBLE);
				} else {
					followIcon.setVisibility(VISIBLE);
				}
				followButton.setVisibility(VISIBLE);
			}
			avatarView.setOnClickListener(openHomeListener);
			nameLayout.setOnClickListener(openHomeListener);
			timeText.setText(TimeUtils.changeTimeToDesc(feedItem
					.getCreateDate()));// 发评论的时间
			// A topic prefix is built only when the post text is non-empty and the subject title
			// and id are both non-empty. The span covers the title plus its two '#' marks: title
			// "Dune" gives "#Dune#" with a span from 0 to 6. Jump type 14 and the id/title map are
			// what jumpSpanCallBack reads.
			JumpSpan.JumpObject jumpObject = new JumpSpan.JumpObject();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (!TextUtils.isEmpty(feedItem.getRecommend())) {// 判断内容是否为空
				if (!TextUtils.isEmpty(feedItem.getSubjectTitle())) {// 专题标题不为空
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("subjectId", feedItem.getSubjectId());
					values.put("subjectTitle", feedItem.getSubjectTitle());
					jumpObject.jumpValue = values;
					jumpObject.jumpType = 14;
					if (feedItem.getSubjectId() != null
							&& !feedItem.getSubjectId().equals("")) {
						builder.append("#" + feedItem.getSubjectTitle()
								+ "#");
					JumpSpan jumpSpan = new JumpSpan(jumpObject,
							jumpSpanCallBack);
					builder.setSpan(jumpSpan, 0, feedItem.getSubjectTitle()
							.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}else{
					builder.append("");
				}

				String text;
				// Posts over 100 characters are cut. If the first 100 contain more than 6
				// newlines, only 60 characters are kept, to limit the line count; otherwise 100
				// are kept. For example, 150 characters with 8 newlines in the first 100 keep 60
				// characters. The text is HTML-encoded so user markup shows literally, but the
				// appended resource string is not encoded, so any markup in it is rendered.
				if (feedItem.getRecommend().length() > 100) {
					int lineCount = countMatches(feedItem.getRecommend().substring(
							0, 100), "\n");
					text = "" + TextUtils.htmlEncode(feedItem.getRecommend().substring(0, lineCount > 6 ? 60 : 100))
							+ " ..."
							+ String.format(
									activity.getString(R.string.find_comment),
									"全文");
				} else {
					text = TextUtils.htmlEncode(feedItem.getRecommend());
				}
				SpannableString spannableString=null;
				// Html.fromHtml treats raw newlines as whitespace, so they become <br> first to
				// keep line breaks.
				if(text.contains("\n")){
					String extraction = text.replace("\n", "<br>");
					spannableString = new SpannableString(
							Html.fromHtml(extraction));	
					// The span length is taken from the parsed text, not the encoded string,
					// because entities shrink. For example, "a&lt;b" parses to 3 characters.
					spannableString.setSpan(new ClickSpanWrapper( new OnClickListener() {
						@Override
						public void onClick(View v) {
							SwitchPageUtils.openMovieCommentDetailActivity(
									context, feedItem.getId());
						}
					}), 0, Html.fromHtml(extraction).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spannableString = new SpannableString(
							Html.fromHtml(text));	
					spannableString.setSpan(new ClickSpanWrapper( new OnClickListener() {
						@Override
						public void onClick(View v) {
							SwitchPageUtils.openMovieCommentDetailActivity(
									context, feedItem.getId());
						}
					}), 0, Html.fromHtml(text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				builder.append(spannableString);
				contentText.setText(builder);
				
			} else {
				contentText.setText("");
			}

			// The film card shows only when film resources exist; missing title or cast clears the
			// text.
			FilmResource filmResources = feedItem.getFilmResources();
			if (filmResources != null) {
				filmLayout.setVisibility(VISIBLE);
				if (!TextUtils.isEmpty(filmResources.getTitle())) {
					filmNameText.setText(filmResources.getTitle());
				} else {
					filmNameText.setText("");
				}

				if (!TextUtils.isEmpty(filmResources.getCastNames())) {
					filmCastText.setText("主演：" + filmResources.getCastNames());
				} else {
					filmCastText.setText("");
				}
				/** 电影评分 */
				boolean isScore = !(filmResources.getRating() == null
						|| filmResources.getRating().getAverage() == null
						|| "".equals(filmResources.getRating().getAverage()) || "0"
							.equals(filmResources.getRating().getAverage()));
				if (!isScore) {
					doubanSourceText.setVisibility(GONE);
				} else {
					doubanSourceText.setText(filmResources.getRating()
							.getAverage());
					doubanSourceText.setVisibility(VISIBLE);
				}
				/** 视频（或预告显示） */
				if (filmResources.isHas_video()) {
					hasVideoIcon.setVisibility(VISIBLE);
				} else {
					hasVideoIcon.setVisibility(GONE);
				}
				// The poster loads only when a medium URL exists; the large URL is used instead
				// when it is non-empty. Without a medium URL, the vertical default image is shown
				// even if a large URL exists.
				if (filmResources.getPosters() != null
						&& !TextUtils.isEmpty(filmResources.getPosters()
								.getMedium())) {
					com.common.imageUtil.ImageFetcher.getInstance()
							.loadImage(
									context,
									TextUtils.isEmpty(filmResources.getPosters().getLarge())
											? filmResources.getPosters().getMedium()
											: filmResources.getPosters().getLarge(),
									filmCoverView,
									activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night
											: R.drawable.default_history_article_image_white,
									new ImageFetcher.ImageLoadListener() {
										public void onImageLoadFinish(
												boolean result, Drawable d) {
											if (result) {

											} else {
												imageLoadFailed = true;
											}
										}
									});
				} else {
					filmCoverView
							.setImageResource(R.drawable.default_img_vertical);
				}
			} else {
				filmLayout.setVisibility(GONE);
			}
			// Sets the like label, icon and tap action from the item's praise state.
			refreshLikeState();
			if (commentCountText != null) {
				commentCountText.setText(feedItem.getCommentCount() + "");
			}

			// The listener is replaced on each rebind and opens the film only when it has an id
			// and isWrite is not set.
			filmLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (feedItem.getFilmResourcesId() != null
							&& !feedItem.isWrite()) {
						SwitchPageUtils.openMovieDetailsActivity(
								context, feedItem.getFilmResourcesId());
					}
				}
			});

			if (feedItem.getWriterInfoSameInterests() != null) {// 处理推荐关注列表
				ArrayList<WriterInfoSameInterests> writeInfoSame = feedItem
						.getWriterInfoSameInterests();
				recommAdapter = new RecommListAdapter(context, writeInfoSame);
				if (writeInfoSame.size() <= 5) {
				}
			}
			// Shows the number when there are comments and the comment label at zero, whereas
			// commentCountText above always shows the raw number.
			if (feedItem.getCommentCount() > 0) {
				commentHintText.setText(feedItem.getCommentCount() + "");
			} else {
				commentHintText.setText("评论");
			}
			// Each picture gets one quarter of the screen minus 60dp. For example, with a 1080px
			// screen at density 3: (1080 - 180) / 4 = 225px per picture, so 3 pictures make the
			// strip 675px wide and 225 + 75 = 300px tall.
			if (feedItem.getPicUrls() != null
					&& feedItem.getPicUrls().size() > 0) {// 图片列表
				picLayout.setVisibility(VISIBLE);// 设置可见
				ViewGroup.LayoutParams picLayoutParams = picLayout.getLayoutParams();
				int width = (AppUIUtils.getScreenWidth(context) - AppUIUtils
						.dpToPx(context, 60)) / 4;
				
				picLayoutParams.width = width * feedItem.getPicUrls().size();
				picLayoutParams.height = width + AppUIUtils.dpToPx(context, 25);
				picLayout.setLayoutParams(picLayoutParams);
				
				ViewGroup.LayoutParams v2LayoutParams = picContainerV2
						.getLayoutParams();
				// The width is reduced by the height value the params held before that height is
				// overwritten on the next line, so these two statements must stay in this order.
				v2LayoutParams.width = width * feedItem.getPicUrls().size()
						- v2LayoutParams.height;
				v2LayoutParams.height = LayoutParams.WRAP_CONTENT;
				picContainerV2.setLayoutParams(v2LayoutParams);

				ViewGroup.LayoutParams v1LayoutParams = picContainerV1
						.getLayoutParams();
				v1LayoutParams.width = width * feedItem.getPicUrls().size()
						- v1LayoutParams.height;
				v1LayoutParams.height = LayoutParams.WRAP_CONTENT;
				picContainerV1.setLayoutParams(v1LayoutParams);
				
				ViewGroup.LayoutParams picRecyclerViewParams = picRecyclerView
						.getLayoutParams();
				picRecyclerViewParams.width = LayoutParams.MATCH_PARENT;

				// The list height uses 78dp of margins, matching the 78 passed to the adapter. For
				// example, (1080 - 234) / 4 = 211px after integer division.
				picRecyclerViewParams.height = (AppUIUtils
						.getScreenWidth(context) - AppUIUtils.dpToPx(
						context, 78)) / 4;
				picRecyclerView.setLayoutParams(picRecyclerViewParams);
				
				// A new adapter is built on each bind. On tap, the preview opens at the tapped
				// position; the cast requires getPicUrls to return an ArrayList at runtime.
				picAdapter = new FilmImgRecyclerAdapter(context,
						feedItem.getPicUrls(),
						new FilmImgRecyclerAdapter.OnFilmImgClickListener() {

							@Override
							public void onItemClick(int position) {
								SwitchPageUtils.openPhotoPreviewActivity(
										context, position,
										(ArrayList<String>) feedItem
												.getPicUrls());
							}
						}, 78);
				picRecyclerView.setAdapter(picAdapter);
				picAdapter.notifyDataSetChanged();
			} else {
				picLayout.setVisibility(GONE);
			}
			// Type 1 shows the want-to-see label, type 2 the seen label, and any other type hides
			// it.
			movieTypeText
					.setText(feedItem.getType() == 1 ? "想看"
							: feedItem.getType() == 2 ? "看过" : "");
			if (feedItem.getType() == 2) {
				movieTypeText.setVisibility(VISIBLE);
				watchCountText.setVisibility(VISIBLE);
				// A stored count of 0 is shown as 1. The count is written out with numberToChinese
				// plus a suffix, and a rating of 0 hides the stars.
				int watchN = feedItem.getWatchN();
				if (watchN == 0) {
					watchN += 1;
				}
				watchCountText.setText(NumberFromatUtil
						.numberToChinese(watchN) + "刷");
				if (feedItem.getRating() == 0) {
					ratingView.setVisibility(GONE);
				} else {
					ratingView.setVisibility(VISIBLE);
					ratingView.setRate(feedItem.getRating());
				}
			} else {
				watchCountText.setVisibility(GONE);
				ratingView.setVisibility(GONE);
				if (feedItem.getType() == 1) {
					movieTypeText.setVisibility(VISIBLE);
				} else {
					movieTypeText.setVisibility(GONE);
				}
			}
		}
		// These registrations run after every bind, even when the item was unchanged.
		NotifyManager.getInstance().registerListener(notifyListener);
		LikePrefrenceUtils.registerListener(likeListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	/**
	 * Redraws the like state after login or logout so the icon and tap action match the new
	 * session.
	 */
	private ILoginListener loginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {
			refreshLikeState();
		}

		@Override
		public void onLoginFailed() {

		}

		@Override
		public void onLoginOutSuccess() {
			refreshLikeState();
		}
	};

	private JumpSpan.OnJumpSpanCallBack jumpSpanCallBack = new JumpSpan.OnJumpSpanCallBack() {
		@Override
		public void onClick(JumpSpan.JumpObject object) {
			// Only jump type 14 is handled; it reads the subject id and title that bindData put in
			// the map.
			if (object != null && !lookOnly) {
				if (object.jumpType == 14) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) object.jumpValue;
					if (map != null) {
						SwitchPageUtils.jumpSubjectDetailActivity(context,
								map.get("subjectId"), map.get("subjectTitle"));
					}
				}
			}
		}
	};
	/**
	 * 赞，黄色，没有赞的
	 */
	private LikePrefrenceUtils.OnLikeClickListener likeListener = new LikePrefrenceUtils.OnLikeClickListener() {

		@Override
		public void onAddLike(String articleId) {
			// Reacts only to the bound item's id: it raises the count, marks it praised and plays
			// the like animation. refreshLikeState then switches the tap action to cancel.
			if (feedItem != null && articleId != null
					&& articleId.equals(feedItem.getId())) {
				feedItem.setPraiseCount(feedItem.getPraiseCount() + 1);
				feedItem.setIsPraise("1");
				updateLikeView("1", likeIcon, likeAnimIcon);
				refreshLikeState();
			}
		}

		@Override
		public void onCancelLike(String articleId) {
			// Mirror of onAddLike. refreshLikeState shows the plain label once the count drops to
			// zero or below.
			if (feedItem != null && articleId != null
					&& articleId.equals(feedItem.getId())) {
				feedItem.setPraiseCount(feedItem.getPraiseCount() - 1);
				feedItem.setIsPraise("0");
				updateLikeView("0", likeIcon, likeAnimIcon);
				refreshLikeState();
			}
		}
	};
	private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() /**
	 * 通知
	 */
	{
		/**
		 * 通知评论关注信息改变
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onNotify(Object object, String key) {
			// Comment add and delete events carry the item id; the count is clamped at 0 on
			// delete. The label update is posted to the main looper, so it runs on the UI thread
			// whichever thread sent the event.
			if ("comment_add".equals(key) || "comment_delete".equals(key)) {// 评论有变化
				if (object != null && feedItem != null
						&& object.equals(feedItem.getId())) {
					if ("comment_add".equals(key)) {// 评论有
						feedItem.setCommentCount(feedItem.getCommentCount() + 1);
					} else if ("comment_delete".equals(key)) {// 评论没有
						feedItem.setCommentCount(feedItem.getCommentCount() - 1);
						if (feedItem.getCommentCount() < 0) {
							feedItem.setCommentCount(0);
						}
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							commentCountText.setText(feedItem.getCommentCount()
									+ "");
						}
					});
				}
			} else if (key.equals("movie_comment_details_count")) {
				// The object must be a map with a FilmResourcesId and a numeric TotalCount, or the
				// cast or parseInt throws. The hint is updated 100ms later on the calling thread's
				// looper, which that thread must have.
				HashMap<String, String> map = (HashMap<String, String>) object;
				if (feedItem != null
						&& feedItem.getId().equals(map.get("FilmResourcesId"))) {
					int commentNumber = Integer.parseInt(map.get("TotalCount"));
					if (commentNumber > 0) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								commentHintText
										.setText(commentNumber + "");
							}
						}, 100);
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								commentHintText.setText("");
							}
						}, 100);
					}
				}
			} else if ("find_recomment_newest_follow_adapter".equals(key)) {// 添加关注
				// The object is the writer id that was followed elsewhere. An item without writer
				// info is left as it is.
				if (feedItem != null && feedItem.getWriterInfo() != null
						&& feedItem.getWriterInfo().getId().equals(object)) {
					// Storing "1" in the writer info keeps the followed state for a later rebind
					// of the same item. The background color follows night mode.
					followButton.setText("已关注");
					followIcon.setVisibility(INVISIBLE);
					feedItem.getWriterInfo().setIsAttention("1");
					followButton.setTextColor(getResources().getColor(
							R.color.qiyi_text_color_night));
					if (activity.mBaseApp.isNightMode()) {
						followButton.setBackgroundColor(getResources().getColor(
								R.color.qiyi_item_bg_night));
					} else {
						followButton.setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}
			} else if ("find_recomment_newest_follow_adapter_cancel"
					.equals(key)) {// 取消关注
				// Reverses the follow state, including the stored isAttention of "0", when the
				// unfollowed writer matches.
				if (feedItem.getWriterInfo().getId().equals(object)) {
					followButton.setText("关注");
					followIcon.setVisibility(VISIBLE);
					feedItem.getWriterInfo().setIsAttention("0");
					followButton.setTextColor(getResources().getColor(
							R.color.fanmovie_text_yellow));
					if (activity.mBaseApp.isNightMode()) {
						followButton.setBackgroundColor(getResources().getColor(
								R.color.qiyi_back_bg_night));
					} else {
						followButton.setBackgroundColor(getResources().getColor(
								R.color.white_dark));
					}
				}
			}
		}
	};
	private View.OnClickListener openHomeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the author's home page unless isWrite is set or there is no writer info.
			if (feedItem != null && !feedItem.isWrite()
					&& feedItem.getWriterInfo() != null) {
				SwitchPageUtils.jumpUserHomeActivity(context, feedItem
						.getWriterInfo().getId());
			}
		}
	};

	public void deleteItem() {
		// After the collapse, the null arguments from animateRemove are ignored and the registered
		// listener gets the current item and this view.
		animateRemove(new OnDeleteListener() {// 带动画删除

					@Override
					public void onDelete(ItemData itemData, View performView) {
						if (deleteListener != null) {
							deleteListener.onDelete(feedItem, FindFeedView.this);
						}
					}
				});
	}

	public void hideBottomSpace() {
		bottomSpaceView.setVisibility(GONE);
	}

	/**
	 * 刷新点击赞图片
	 */
	private void refreshLikeState() {
		if (feedItem != null) {// 数据不为空
			if (feedItem.getPraiseCount() <= 0) {
				likeCountText.setText("赞");// 默认为zan
			} else {
				likeCountText.setText(feedItem.getPraiseCount() + "");
			}
			if ("1".equals(feedItem.getIsPraise())) {
				likeIcon.setImageResource(R.drawable.fanmovie_zan_press_new);
				likeAnimView.setOnClickListener(null);
				if (feedItem.getPraiseCount() <= 0) {
					likeCountText.setText("1");
				}
				likeAnimView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!feedItem.isWrite()) {
							LikePrefrenceUtils.cancelLike(feedItem.getId());
						}
					}
				});
			} else {// 没有点过赞
				likeIcon.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night
						: R.drawable.fanmovie_zan);
				likeAnimView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!feedItem.isWrite()) {
							LikePrefrenceUtils.setLiked(feedItem.getId());
						}
					}
				});
			}
		}
	}

	private AnimationSet createDismissAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 2f, 1f, 2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnim.setDuration(300);
		animationSet.addAnimation(scaleAnim);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(300);
		animationSet.addAnimation(alphaAnim);
		return animationSet;
	}

	private AnimationSet createPressAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnim.setDuration(300);
		animationSet.addAnimation(scaleAnim);

		return animationSet;
	}

	private void updateLikeView(String status, final ImageView likeIcon,
			final ImageView animIcon) {
		this.likeIcon.setImageResource("1".equals(status) ? R.drawable.fanmovie_zan_press_new
				: activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night
						: R.drawable.fanmovie_zan);
		likeAnimIcon.setBackgroundResource("1".equals(status) ? R.drawable.shape_fanmovie_iv
				: R.drawable.shape_movie_iv_h);
		likeIcon.startAnimation(createPressAnimation());
		AnimationSet dismissAnim = createDismissAnimation();
		animIcon.setVisibility(ImageView.VISIBLE);
		animIcon.startAnimation(dismissAnim);
		dismissAnim.setAnimationListener(new Animation.AnimationListener() {// 动画监听

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animIcon.setVisibility(ImageView.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}

	/**
	 * 设置删除回调
	 */
	public void setOnDeleteListener(OnDeleteListener listener) {
		// Only one listener is kept; a later call replaces it, and with null the collapse still
		// plays but nothing is removed.
		this.deleteListener = listener;
	}

	/**
	 * Receives null for both arguments when called straight from animateRemove; deleteItem's
	 * wrapper supplies the real item and view.
	 */
	public interface OnDeleteListener {
		/**
		 * Called when an activity was deleted
		 *
		 * @param status
		 *            the status to be removed
		 * @param performView
		 *            the view which triggered the delete
		 */
		void onDelete(ItemData status, View performView);
	}

	/**
	 * handles the activity deleted callback animation
	 * 
	 * @param listener
	 *            the listener to be invoked on animation end
	 */
	private void animateRemove(final OnDeleteListener listener) {
		// ObjectAnimator needs Honeycomb. The height, read through ViewWrapper, goes from its
		// current value to 0 over 300ms at a constant rate, and both the end and cancel callbacks
		// forward to the listener.
		if (acceptUpdates && AndroidUtils.hasHoneycomb()) {
			// getHeight is the laid-out height; a view not yet laid out animates from 0 to 0.
			int initialHeight = getHeight();
			final ObjectAnimator animator = ObjectAnimator.ofInt(
					new ViewWrapper(this), "height",
					new int[] { initialHeight, 0 });
			animator.setDuration(300);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.onDelete(null, null);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {// 中断
					if (listener != null) {
						listener.onDelete(null, null);
					}
				}
			});
			animator.start();

		} else {
			if (listener != null) {
				listener.onDelete(null, null);
			}
		}
	}

	/**
	 * 删除时不再播放收起动画
	 */
	public void disableDeleteAnimation() {
		// Nothing shown sets the flag back, so the change is one-way.
		acceptUpdates = false;
	}

	public void onAttachedCallback() {
	}

	public void release() {
	}

	@Override
	protected void onAttachedToWindow() {
		// Together with onDetachedFromWindow, this keeps the notify and login listeners tied to
		// window attachment; the like listener is registered only in bindData.
		super.onAttachedToWindow();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		LoginManager.getInstance().unregisterListener(loginListener);
	}

	@SuppressLint("NewApi")
	private void removeLayoutListener(ViewTreeObserver vto,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// A null observer is ignored; older platforms (below Jelly Bean) need the older method
		// name for removal.
		if (vto != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				vto.removeGlobalOnLayoutListener(listener);
			} else {
				vto.removeOnGlobalLayoutListener(listener);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the action dialog buttons. A logged-out user gets the login flow; want-to-see
		// and seen set actionType before requesting with 0 or 1, and the report button deletes or
		// reports depending on actionType. Every handled button closes the dialog.
		switch (v.getId()) {
		case R.id.dr_report_film:
			if (!LoginManager.getInstance().isLoginIn()) {
				LoginManager.getInstance().doLogin(context);
				dismissActionDialog();
				return;
			}
			if (actionType == TYPE_DELETE) {
				// With no bound item an empty id is sent.
				String fId = (feedItem != null) ? feedItem.getId() : "";
				filmReportModel.deleteFind(fId);
			} else if (actionType == TYPE_REPORT) {
				reportComment();
			}
			dismissActionDialog();
			break;
		case R.id.dr_cancel:
		case R.id.dfa_tv_cancel:
			dismissActionDialog();
			break;
		case R.id.dfa_tv_add_want_see_film:// 想看
			if (LoginManager.getInstance().isLoginIn()) {
				actionType = TYPE_ADD_WANT_SEE;// 想看
				String filmId = (feedItem != null) ? feedItem
						.getFilmResourcesId() : "";
				filmWatchModel.requestWishOrSeen(filmId, 0);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissActionDialog();
			break;
		case R.id.dfa_tv_add_seen_film:
			if (LoginManager.getInstance().isLoginIn()) {
				actionType = TYPE_ADD_SEEN;// 已看
				String filmId = (feedItem != null) ? feedItem
						.getFilmResourcesId() : "";
				filmWatchModel.requestWishOrSeen(filmId, 1);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissActionDialog();
			break;
		case R.id.dfa_recommend_film:
			/** 推荐的电影 */
			if (LoginManager.getInstance().isLoginIn()) {
				// The item is handed over through a static field rather than the Intent, so it is
				// set before the activity starts.
				FilmRecommendActivity.findFeedItem = feedItem;
				Intent intent = new Intent(context, FilmRecommendActivity.class);
				context.startActivity(intent);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissActionDialog();
			break;
		default:
			break;
		}
	}

	private void dismissActionDialog() {
		// Dismisses and drops the dialog reference.
		actionDialog.dismiss();
		actionDialog = null;
	}

	/**
	 * 举报电影
	 */
	private void reportComment() {
		// Only success shows a toast; a failed report is silent. An empty id is used when nothing
		// is bound.
		if (LoginManager.getInstance().isLoginIn()) {
			ReportModel reportModel = new ReportModel();
			reportModel.report(feedItem != null ? feedItem.getId() : "",
					new ResultCallback() {
						public void onResult(int result, Object data) {
							if (result == ErrorCode.SUCCESS) {// 请求操作完成
								CommonToast
										.showToastShort(R.string.report_suc);
							}
						}
					});
		} else {
			LoginManager.getInstance().doLogin(context);
		}
	}

	@Override
	public void onLoadFinish(BaseModel bm, int resultCode, String content,
			boolean success, boolean isEnd, boolean antoLoad) {
		// For the watch and delete models, actionType picks the message; want-to-see and seen also
		// broadcast a list refresh, and delete refreshes the fragment. A follow success updates
		// the button and broadcasts the writer id under two keys; this view's own notifyListener
		// receives the first key and stores isAttention "1". On failure, a FocusModel result is
		// checked first, then actionType.
		if (resultCode == ErrorCode.SUCCESS) {
			if (bm instanceof MoviedetailRecommendModel || bm instanceof FindDeleteModel) {
				if (actionType == TYPE_ADD_WANT_SEE) {
					CommonToast.showToastShort("添加想看成功");
					NotifyManager.getInstance().notify(null,
							"mine_list_refresh");
				} else if (actionType == TYPE_ADD_SEEN) {
					CommonToast.showToastShort("添加已看成功");
					NotifyManager.getInstance().notify(null,
							"mine_list_refresh");
				} else if (actionType == TYPE_REPORT) {
					CommonToast.showToastShort("举报成功");
				} else if (actionType == TYPE_DELETE) {
					newestFragment.refresh();
					CommonToast.showToastShort("删除成功");
				}
			} else if (bm instanceof FocusModel) {
				followButton.setText("已关注");
				followIcon.setVisibility(INVISIBLE);
				followButton.setTextColor(getResources().getColor(
						R.color.qiyi_text_color_night));
				if (activity.mBaseApp.isNightMode()) {
					followButton.setBackgroundColor(getResources().getColor(
							R.color.qiyi_item_bg_night));
				} else {
					followButton.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				NotifyManager.getInstance().notify(
						feedItem.getWriterInfo().getId(),
						"find_recomment_newest_follow_adapter");
				NotifyManager.getInstance().notify(
						feedItem.getWriterInfo().getId(),
						"find_recomment_host_follow_adapter");
			}
		} else {
			if (bm instanceof FocusModel) {
				CommonToast.showToastShort("关注失败");
			} else if (actionType == TYPE_ADD_WANT_SEE) {
				CommonToast.showToastShort("添加想看失败");
			} else if (actionType == TYPE_ADD_SEEN) {
				CommonToast.showToastShort("添加已看失败");
			} else if (actionType == TYPE_DELETE) {
				newestFragment.refresh();
				CommonToast.showToastShort("删除失败");
			} else if (actionType == TYPE_REPORT) {
				CommonToast.showToastShort("举报失败");
			}
		}
	}
}
