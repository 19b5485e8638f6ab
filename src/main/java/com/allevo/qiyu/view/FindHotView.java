/*
 * Displays one post in a feed list: writer avatar, name and follow control, time, location, text
 * with an optional clickable topic prefix, a linked film card, a horizontal picture row, watch
 * state with rating, and like and comment counts. bindData fills every part from a FindFeedItem.
 * Three models register this view as their listener, so onLoadFinish handles their results and
 * uses actionType, set when a dialog button was pressed, to choose its toast. Listeners on
 * NotifyManager, LikePrefrenceUtils and LoginManager keep counts and follow and like state in step
 * with events raised elsewhere. Deleting collapses the view's height before the owner is told to
 * remove it.
 */
package com.allevo.qiyu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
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
import com.allevo.qiyu.ui.fragment.FindHotFragment;
import com.allevo.qiyu.ui.model.DeleteFindModel;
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
 * Implements OnClickListener for the bottom dialog buttons and IModelListener so the three models
 * created in initView report back through onLoadFinish.
 */
public class FindHotView extends RelativeLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {
	/**
	 * Values for actionType, which records the last dialog action so onLoadFinish can pick its
	 * toast: FLAG_NONE is add to want-to-see, FLAG_ONE is add to seen, FLAG_TWO is report and
	 * FLAG_THREE is delete.
	 */
	private static final int FLAG_NONE = 0;
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;

	private static final int FLAG_THREE = 3;

	private static final String TAG = FindHotView.class.getSimpleName();
	/**
	 * The item currently bound. Click handlers and listeners read this field when the event fires
	 * instead of capturing a value, so rebinding a recycled view also redirects them to the new
	 * item.
	 */
	private FindFeedItem feedItem;
	private Context context;
	/**
	 * Set in initView by casting the constructor context, so this view can only be built with a
	 * CommonActivity context; its mBaseApp supplies the night-mode flag used for icons and
	 * placeholders.
	 */
	private CommonActivity activity;
	private LinearLayout sourceLayout;
    private RecyclerView imgRecyclerView;
	private LinearLayout imgLayout;
	private FilmImgRecyclerAdapter imgAdapter;
	private RecommListAdapter sameInterestsAdapter;
	private View contentLayout;
	private View bottomSpaceView;
	private View filmLayout;
	private AlertDialog actionDialog;
	/**
	 * Starts at FLAG_NONE and is overwritten by onClick or showReportDialog before any model
	 * request goes out.
	 */
	private int actionType = FLAG_NONE;
	/**
	 * Handles the want-to-see and seen requests; registered in initView so its result arrives in
	 * onLoadFinish.
	 */
	private MoviedetailRecommendModel filmCollectModel;
	/**
	 * Sends the delete request from the report dialog.
	 */
	private FindDeleteModel feedDeleteModel;
	/**
	 * Sends the follow request when the follow text or icon is tapped.
	 */
	private FocusModel followModel;

	private LinearLayout commentCountLayout;
	/**
	 * Only the constructor that takes a fragment sets this; with the other constructors it stays
	 * null. onLoadFinish calls refresh on it after a delete.
	 */
	private FindHotFragment hostFragment;

	/**
	 * Plain constructor; leaves hostFragment null.
	 */
	public FindHotView(Context context) {
		super(context);
		initView(context);

	}

	public FindHotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Constructor used when the view must be able to refresh its host fragment after a delete.
	 */
	public FindHotView(Context context, FindHotFragment mFragment) {
		super(context);
		this.hostFragment = mFragment;
		initView(context);
	}
	
	//更多控件
	private StarRatingView ratingView;
	/**
	 * Container that receives the StarRatingView built in initView.
	 */
	private RelativeLayout ratingLayout;
	/**
	 * Shows how many times the film was watched; only visible for type 2 items.
	 */
	private TextView watchCountText;
	/**
	 * Shows the want-to-see or seen label picked from the item type.
	 */
	private TextView watchStateText;

	/**
	 * Inflates item_find_layout with this view as the root, looks up every child view, builds the
	 * read-only star rating and the horizontal picture list, registers the three models and wires
	 * the click handlers that do not depend on the bound item.
	 */
	private void initView(Context context) {
		this.context = context;
		this.activity = (CommonActivity) this.context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_find_layout, this);
		sourceLayout = (LinearLayout) findViewById(R.id.rl_find_source);
		ratingLayout = (RelativeLayout) findViewById(R.id.rl_star_movie);
		ratingView = new StarRatingView(context, 15, 6);
		// Display only: the stars show the item's rating and do not accept input.
		ratingView.setRatable(false);
		ratingLayout.addView(ratingView);
		watchCountText = (TextView) findViewById(R.id.tv_movie_count);
		watchStateText = (TextView) findViewById(R.id.tv_movie_name);
		imgLayout = (LinearLayout) findViewById(R.id.ll_find_imgs);
		imgRecyclerView = (RecyclerView) view.findViewById(R.id.rlv_find_imgs);
		// Horizontal layout manager so the pictures scroll sideways inside one row.
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imgRecyclerView.setLayoutManager(layoutManager);
		// Puts 6dp, converted to pixels for this screen, between the pictures.
		SpaceItemDecoration decoration = new SpaceItemDecoration(AppUIUtils.dpToPx(context,6));
		imgRecyclerView.addItemDecoration(decoration);

        followText = (TextView) view.findViewById(R.id.tv_find_follow);
        followIcon = (ImageView) view.findViewById(R.id.iv_find_follow);
		commentCountLayout = (LinearLayout) findViewById(R.id.ll_item_find_commentcount);


		avatarView = (CircularImageView) view.findViewById(R.id.ifl_avatar_iv);
		nameText = (TextView) view.findViewById(R.id.name_tv);
		timeText = (TextView) view.findViewById(R.id.time_tv);

        commentHintText = (TextView) view.findViewById(R.id.tv_item_find_comment_count);
		contentText = (TextView) view.findViewById(R.id.content_tv);
		contentLayout = findViewById(R.id.fl_find_content);
		coverView = (ImageView) view.findViewById(R.id.film_cover_iv);
		videoIcon = (ImageView) view.findViewById(R.id.iv_hasvideo);
		filmNameText = (TextView) view.findViewById(R.id.film_name_tv);
		castText = (TextView) view.findViewById(R.id.film_cast_tv);
		doubanText = (TextView) view.findViewById(R.id.film_source_douban);

		likeIcon = (ImageView) view.findViewById(R.id.like_iv);
		likeIconSp = (ImageView) view.findViewById(R.id.like_iv_sp);
		commentCountText = (TextView) view.findViewById(R.id.comment_count_tv);
		likeCountText = (TextView) view.findViewById(R.id.like_count_tv);
		locationText = (TextView) view.findViewById(R.id.ifl_location);
		locationIcon = (ImageView) view.findViewById(R.id.ifl_iv_location);

        filmLayout = findViewById(R.id.film_layout);
		
        // Each model is registered with this view, so its results come back through onLoadFinish.
        this.filmCollectModel = new MoviedetailRecommendModel();
        filmCollectModel.register(this);
        this.feedDeleteModel = new FindDeleteModel();
        feedDeleteModel.register(this);

        followModel = new FocusModel();
        followModel.register(this);
        
        likeFrame = (FrameLayout) view.findViewById(R.id.article_zan_image);
        bottomSpaceView = view.findViewById(R.id.bottom_space_view2);
        
        // Tapping the text area opens the comment detail for the bound item's id.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//跳转到评论详情
				SwitchPageUtils.openMovieCommentDetailActivity(FindHotView.this.context,feedItem.getId());
            }
        });

		// The comment-count row leads to the same comment detail screen as the text.
		commentCountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到评论详情
				SwitchPageUtils.openMovieCommentDetailActivity(FindHotView.this.context,feedItem.getId());
			}
		});

        // Tells the view not to keep a drawing cache.
        setWillNotCacheDrawing(true);
		// Follows the writer only when isAttention is "0". A logged-in user sends the request,
		// passing the writer id as both arguments, and the result is handled in the FocusModel
		// branch of onLoadFinish. A logged-out user is sent to login instead.
		followText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(feedItem==null || feedItem.getWriterInfo()==null){
					return;
				}
				//关注
				if (feedItem.getWriterInfo().getIsAttention().equals("0")) {
					if (LoginManager.getInstance().isLoginIn()) {
						followModel.requestFocus(feedItem.getWriterInfo().getId(),feedItem.getWriterInfo().getId());
					} else {
						LoginManager.getInstance().doLogin(context);
					}
				}
			}
		});


		// The follow icon does the same as the follow text, so either one can be tapped.
		followIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(feedItem==null || feedItem.getWriterInfo()==null){
					return;
				}
				//关注作者
				if (feedItem.getWriterInfo().getIsAttention().equals("0")) {
					//点击图片 直接关注
					if (LoginManager.getInstance().isLoginIn()) {
						followModel.requestFocus(feedItem.getWriterInfo().getId(),feedItem.getWriterInfo().getId());
					} else {
						LoginManager.getInstance().doLogin(context);
					}
				}
			}
		});
	}

	@Override
	public void bindData(Object itemData, int position) {
		if(itemData==null){
			return ;
		}
		// Skips all the filling work when the same object is bound again, for example when a list
		// rebinds an unchanged row on scroll. If an avatar or poster load failed earlier,
		// imageLoadFailed forces a full rebind so the image is requested again.
		if(itemData instanceof FindFeedItem && (itemData != feedItem || imageLoadFailed)) {
			this.feedItem = (FindFeedItem) itemData;
			// Location text and its icon are shown together, and only when the location is not
			// empty.
			if (!TextUtils.isEmpty(feedItem.getLocation())) {
				locationText.setText(feedItem.getLocation());
				locationText.setVisibility(View.VISIBLE);
				locationIcon.setVisibility(View.VISIBLE);
			} else {
				locationText.setVisibility(View.GONE);
				locationIcon.setVisibility(View.GONE);
			}

			FindFeedItem.WriterInfo writerInfo = feedItem.getWriterInfo();
			if (writerInfo != null) {
				String avatarUrl = writerInfo.getHeadImgUrl();
				if (!TextUtils.isEmpty(avatarUrl)) {
					// Loads the avatar over the default circle image. A failed load sets
					// imageLoadFailed so the next bindData of the same item retries.
					ImageFetcher.getInstance().loadImage(context, avatarUrl, avatarView, R.drawable.default_circle_avatar,
							new ImageFetcher.ImageLoadListener() {

								@Override
								public void onImageLoadFinish(boolean success, Drawable drawable) {
									if (!success) {
										imageLoadFailed = true;
									}
								}
							});
				} else {
					avatarView.setImageResource(R.drawable.default_circle_avatar);
				}
				nameText.setText(writerInfo.getNickname());
				//标识我已关注这个人
				if (writerInfo.getIsAttention().equals("1")) {
					followText.setText("已关注");
					followIcon.setVisibility(View.INVISIBLE);
				} else {
					followText.setText("关注");
					followIcon.setVisibility(View.VISIBLE);
				}
				// The label colour follows the same flag: the muted night text colour when
				// followed, yellow otherwise.
				followText.setTextColor(writerInfo.getIsAttention().equals("1") ? getResources().getColor(R.color.qiyi_text_color_night) : getResources().getColor(R.color.fanmovie_text_yellow));
			} else {
				// With no writer info the name is cleared and the follow control is reset to its
				// unfollowed look.
				nameText.setText("");
				followText.setText("关注");
				followIcon.setVisibility(View.VISIBLE);
				followText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
			}

			// On the user's own post the follow controls are hidden, judged by comparing the
			// writer id with the logged-in user id.
			if (writerInfo != null && writerInfo.getId().equals(LoginManager.getInstance().getUserId())) {
				followText.setVisibility(View.GONE);
				followIcon.setVisibility(View.INVISIBLE);
			} else {

				// For anyone else's post the icon visibility is set again here because the branch
				// above may have hidden it; a missing writer shows the icon.
				if (writerInfo != null && writerInfo.getIsAttention().equals("1")) {
					followIcon.setVisibility(View.INVISIBLE);
				} else {
					followIcon.setVisibility(View.VISIBLE);
				}
				followText.setVisibility(View.VISIBLE);
			}


			// The avatar leads to the writer's home page through writerClickListener.
			avatarView.setOnClickListener(writerClickListener);
			// The creation date is turned into relative text by TimeUtils.
			timeText.setText(TimeUtils.changeTimeToDesc(feedItem.getCreateDate()));

			JumpSpan.JumpObject jumpObject = new JumpSpan.JumpObject();
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			// The topic prefix and the body are only built when the post has recommend text; with
			// no text the view shows an empty string even if a topic is set.
			if (!TextUtils.isEmpty(feedItem.getRecommend())) {
				//是否存在话题
				if (!TextUtils.isEmpty(feedItem.getSubjectTitle())) {
					// The topic id and title go into the JumpSpan as a map with jumpType 14, which
					// jumpSpanCallback turns into a topic page jump.
					HashMap<String, String> valueMap = new HashMap<>();
					valueMap.put("subjectId", feedItem.getSubjectId());
					valueMap.put("subjectTitle", feedItem.getSubjectTitle());
					jumpObject.jumpValue = valueMap;
					jumpObject.jumpType = 14;
					// The prefix is added only when the topic also has an id.
					if (!TextUtils.isEmpty(feedItem.getSubjectId())) {
					//在内容左侧拼接话题标题
						stringBuilder.append("#" + feedItem.getSubjectTitle() + "#");
						// The span covers the title plus the two '#' marks: a title "abc" becomes
						// "#abc#" and the span runs from 0 to 5.
						stringBuilder.setSpan(new JumpSpan(jumpObject, jumpSpanCallback), 0, feedItem.getSubjectTitle().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					stringBuilder.append("");
				}

				String content = "";
				// Long text is cut short. When more than 6 newlines fall in the first 100
				// characters, only 60 characters are kept, otherwise 100. Then " ..." and the
				// find_comment string formatted with "全文" (full text) are added. For example, a
				// 150-character text with 8 newlines in its first 100 characters keeps 60.
				if (feedItem.getRecommend().length() > 100) {
					int contentNewlineCount = countMatches(feedItem.getRecommend().substring(0, 100), "\n");
					// The post text is HTML-escaped before Html.fromHtml, so characters such as
					// '<' in it show literally. The find_comment string is appended unescaped, so
					// any markup it holds is rendered.
					content += TextUtils.htmlEncode(feedItem.getRecommend().substring(0, contentNewlineCount > 6 ? 60 : 100));
					content += " ...";
					content += String.format(activity.getString(R.string.find_comment), "全文");
				} else {
					content = "" + TextUtils.htmlEncode(feedItem.getRecommend());
				}
				// Html.fromHtml treats raw newlines as plain whitespace, so they become <br> tags
				// to keep the line breaks.
				content =  content.replace("\n", "<br>");

				SpannableString contentString = new SpannableString(Html.fromHtml(content));
				// The whole body, but not the topic prefix, opens the comment detail when tapped;
				// the prefix keeps its own JumpSpan because the two parts are appended separately.
				contentString.setSpan(new ClickSpanWrapper(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转到评论详情
						SwitchPageUtils.openMovieCommentDetailActivity(FindHotView.this.context,feedItem.getId());
					}
				}),0,Html.fromHtml(content).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(contentString);
				contentText.setText(stringBuilder);
			} else {
				contentText.setText("");
			}

			FilmResource filmResources = feedItem.getFilmResources();
			// The film card is shown only when the item has film resources; otherwise the card is
			// hidden.
			if (filmResources != null) {
                filmLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(filmResources.getTitle())) {
					filmNameText.setText(filmResources.getTitle());
				} else {
					filmNameText.setText("");
				}

				if (!TextUtils.isEmpty(filmResources.getCastNames())) {
					castText.setText("主演："+ filmResources.getCastNames());
				} else {
					castText.setText("");
				}

				// The rating average is shown only when it is present, not empty and not "0".
				if(filmResources.getRating()!=null
						&& filmResources.getRating().getAverage()!=null
						&&!"".equals(filmResources.getRating().getAverage())
						&&!"0".equals(filmResources.getRating().getAverage())){
					doubanText.setText(""+filmResources.getRating().getAverage());
					doubanText.setVisibility(View.VISIBLE);
				}else{
					doubanText.setVisibility(View.GONE);
				}

				if (filmResources.isHas_video()) {
					videoIcon.setVisibility(View.VISIBLE);
				} else {
					videoIcon.setVisibility(View.GONE);
				}
				// A poster is loaded only when a medium image exists, and the large one is used
				// instead when it is present. The placeholder follows night mode, and a failed
				// load sets imageLoadFailed for a retry on the next bind.
				if (filmResources.getPosters() != null && !TextUtils.isEmpty(filmResources.getPosters().getMedium())) {
					ImageFetcher.getInstance().loadImage(context, TextUtils.isEmpty(filmResources.getPosters().getLarge()) ? filmResources.getPosters().getMedium() : filmResources.getPosters().getLarge(), coverView,(activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night: R.drawable.default_history_article_image_white),
							new ImageFetcher.ImageLoadListener() {

								@Override
								public void onImageLoadFinish(boolean success, Drawable drawable) {
									if (!success) {
										imageLoadFailed = true;
									}
								}
							});
				} else {
					coverView.setImageResource(R.drawable.default_img_vertical);
				}
			} else {
                filmLayout.setVisibility(View.GONE);
			}

			// Sets the like count, icon and like click handler from the item's praise fields.
			refreshLikeState();
			if (commentCountText != null) {
				commentCountText.setText("" + feedItem.getCommentCount());
			}
			// The film card opens movie details for the item's film resource id, and does nothing
			// when that id is null.
			filmLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (feedItem.getFilmResourcesId() != null) {
						SwitchPageUtils.openMovieDetailsActivity(context, feedItem.getFilmResourcesId());
					}
				}
			});

			// Builds a RecommListAdapter over the writer's same-interest list when the item has
			// one.
			if (feedItem.getWriterInfoSameInterests() != null) {
				ArrayList<WriterInfoSameInterests> writerInfoSameInterestsList = feedItem.getWriterInfoSameInterests();
				sameInterestsAdapter = new RecommListAdapter(context, writerInfoSameInterestsList);
				if (writerInfoSameInterestsList.size() > 5) {
					writerInfoSameInterestsList.size();
				} else {
					writerInfoSameInterestsList.size();
				}
			}

			// The comment hint shows the count, or "评论" (comment) when there are none.
			if (feedItem.getCommentCount() > 0) {
				commentHintText.setText(""+feedItem.getCommentCount());
			} else {
				commentHintText.setText("评论");
			}

			// Sizes the picture row. Each cell is (screen width − 60dp) / 4, the container is one
			// cell per picture wide and a cell plus 25dp high, and the list itself is (screen
			// width − 78dp) / 4 high. On a 1080px screen at density 3, a cell is 225px, so three
			// pictures give 675 × 300px and the list is 211px high.
			if (feedItem.getPicUrls() != null && feedItem.getPicUrls().size() > 0) {
				imgLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams imgLayoutParams = imgLayout.getLayoutParams();
                int imgWidth = (AppUIUtils.getScreenWidth(context)- AppUIUtils.dpToPx(context, 60)) / 4;
				imgLayoutParams.width = imgWidth * feedItem.getPicUrls().size();
				imgLayoutParams.height = imgWidth + AppUIUtils.dpToPx(context,25);
				imgLayout.setLayoutParams(imgLayoutParams);
                ViewGroup.LayoutParams recyclerViewParams = imgRecyclerView.getLayoutParams();
                recyclerViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerViewParams.height = (AppUIUtils.getScreenWidth(context)-AppUIUtils.dpToPx(context, 78)) / 4;
				imgRecyclerView.setLayoutParams(recyclerViewParams);
				// A new adapter is made on each full bind. Tapping a picture opens the photo
				// preview at that position over the whole URL list.
				imgAdapter = new FilmImgRecyclerAdapter(context,feedItem.getPicUrls(), new FilmImgRecyclerAdapter.OnFilmImgClickListener() {


					@Override
					public void onItemClick(int position) {
						SwitchPageUtils.openPhotoPreviewActivity(context,position,(ArrayList)feedItem.getPicUrls());
					}
				},78);
				imgRecyclerView.setAdapter(imgAdapter);
				imgAdapter.notifyDataSetChanged();
            } else {
				imgLayout.setVisibility(View.GONE);
            }

			// Type 1 shows "想看" (want to see), type 2 shows "看过" (seen), and any other type shows
			// no label.
			watchStateText.setText(feedItem.getType() == 1 ? "想看" : feedItem.getType() == 2 ? "看过" : "");
			if (feedItem.getType() == 2) {
				watchStateText.setVisibility(View.VISIBLE);
				watchCountText.setVisibility(View.VISIBLE);
				int watchN = feedItem.getWatchN();
				// A seen item with a watch count of 0 is shown as watched once, so the label never
				// reads zero.
				if (watchN == 0) {
					watchN += 1;
				}
				watchCountText.setText(NumberFromatUtil.numberToChinese(watchN) + "刷");
				// A rating of 0 hides the stars instead of showing an empty rating.
				if(feedItem.getRating()==0){
					ratingView.setVisibility(View.GONE);
				}else{
					ratingView.setVisibility(View.VISIBLE);
					ratingView.setRate(feedItem.getRating());
				}
			} else {
				watchCountText.setVisibility(View.GONE);
				ratingView.setVisibility(View.GONE);
				// Want-to-see items show only the state label; other types hide it along with the
				// count and stars.
				if(feedItem.getType() == 1){
					watchStateText.setVisibility(View.VISIBLE);
				}else{ 
					watchStateText.setVisibility(View.GONE);
				} 
			}
		}
		// Registration runs on every call, outside the rebind check, so a view whose item was
		// unchanged still registers. This is the only place likeListener is registered.
		NotifyManager.getInstance().registerListener(notifyListener);
		LikePrefrenceUtils.registerListener(likeListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	/**
	 * Counts non-overlapping matches of the regex in str by stepping find() to the end. bindData
	 * uses it with "\n" to count line breaks, and the pattern is compiled on each call.
	 */
	public int countMatches(String str, String regex) {
        Pattern pattern = Pattern.compile(regex);
		Matcher matcher =  pattern.matcher(str);
		int count = 0;
		while (matcher.find()) {
			count ++;
		}
		return count;
	}

	/**
	 * Shows the bottom action dialog, creating it with the given style only when none is held.
	 * show() runs before setContentView so that AlertDialog's onCreate has already installed its
	 * own content, which the given layout then replaces. The four buttons all route to this view's
	 * onClick.
	 */
	private void showActionDialog(int style, int recourceId) {
		if (actionDialog == null) {
			createDialog(style);
		}
		Window window = actionDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);//设置弹出的位置为底部
		window.setWindowAnimations(R.style.film_add);
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.setCancelable(true);//可以使用back键关闭
		actionDialog.show();
		window.setContentView(recourceId);
		window.findViewById(R.id.dfa_recommend_film).setOnClickListener(this);
		window.findViewById(R.id.dfa_tv_add_seen_film).setOnClickListener(this);
		window.findViewById(R.id.dfa_tv_add_want_see_film).setOnClickListener(this);
		window.findViewById(R.id.dfa_tv_cancel).setOnClickListener(this);
	}

	/**
	 * Shows the bottom report dialog the same way. It needs a bound item with writer info.
	 * actionType starts as FLAG_TWO (report). When a logged-in user's nickname equals the
	 * writer's, the button is relabelled "删除" (delete) and actionType becomes FLAG_THREE, which
	 * onClick reads when the button is tapped.
	 */
	private void showReportDialog(int style, int recourceId) {
		if (actionDialog == null) {
			createDialog(style);
		}
		Window window = actionDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);//设置弹出的位置为底部
		window.setWindowAnimations(R.style.film_add);
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.setCancelable(true);//可以使用back键关闭
		actionDialog.show();
		window.setContentView(recourceId);
		TextView tView = (TextView) window.findViewById(R.id.dr_report_film);
		actionType = FLAG_TWO;
		if(feedItem.getWriterInfo().getNickname()!=null){
			String reportNickName = feedItem.getWriterInfo().getNickname();
			//作者和登录名相同时进行删除
			if(LoginManager.getInstance().isLoginIn()
					&& LoginManager.getInstance().getNickName().equals(reportNickName)) {
				tView.setText("删除");
				actionType = FLAG_THREE;
			}
		}
		tView.setOnClickListener(this);
		window.findViewById(R.id.dr_cancel).setOnClickListener(this);
	}

	/**
	 * Builds the dialog as an AlertDialog whose window, once created, fills the screen width and
	 * wraps its content height, so it sits as a full-width bottom sheet.
	 */
	private void createDialog(int style) {
		actionDialog = new AlertDialog(context, style) {
			@Override
			protected void onCreate(final Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams lay = getWindow().getAttributes();
				lay.width = WindowManager.LayoutParams.MATCH_PARENT;
				lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(lay);
			}
		};
	}

	private TextView timeText, commentHintText;
	private TextView contentText;
	private ImageView coverView;
	private ImageView videoIcon;
	private TextView filmNameText;
	private TextView castText;
	private TextView doubanText;
	private ImageView likeIcon,likeIconSp;
	private TextView commentCountText;
	private TextView likeCountText;
	private TextView locationText;
	private ImageView locationIcon;
	private TextView followText;
	private ImageView followIcon;
	private CircularImageView avatarView;
	private TextView nameText;
	/**
	 * Set when an avatar or poster load fails; bindData then refills the view even for the same
	 * item.
	 */
	private boolean imageLoadFailed = false;

	/**
	 * Shows the more menu, or the login screen for a logged-out user. The popup is created on
	 * first use from the view's Activity context, or from the top activity when the context is not
	 * an Activity.
	 */
	private void showMoreMenu(View view) {
		
		if (!LoginManager.getInstance().isLoginIn()) {
			LoginManager.getInstance().doLogin(context);
		} else {
			int type = FindItemPopup.TYPE_REPORT;
			// TYPE_DELETE offers delete on the user's own post, and TYPE_REPORT offers report on
			// anyone else's. The popup is built once and reused, with the type passed on each show.
			if (feedItem.getWriterInfo() != null && feedItem.getWriterInfo().getId()!=null && feedItem.getWriterInfo().getId().equals(LoginManager.getInstance().getUserId())) {
				type = FindItemPopup.TYPE_DELETE;
			}

			if (moreMenu == null) {
				if (context instanceof Activity) {
					moreMenu = new FindItemPopup((Activity) context);
				} else {
					moreMenu = new FindItemPopup(MainApplication.getTopActivity());
				}
			}
			// The click callback checks login again because the login state can change while the
			// popup is open.
			moreMenu.show(view, type, new FindItemPopup.PopupItemClickListener() {

				@Override
				public void onClick(int type) {
					if (LoginManager.getInstance().isLoginIn()) {
						if (type == FindItemPopup.TYPE_REPORT) {
							ReportModel fanmovieModel = new ReportModel();
							fanmovieModel.report(feedItem.getId(), new ResultCallback() {
								@Override
								public void onResult(int responseCode, Object result) {
									if (responseCode == ErrorCode.SUCCESS) {
										CommonToast.showToastShort(R.string.report_suc);
									}
								}
							});
						} else if (type == FindItemPopup.TYPE_DELETE) {
							// The row is removed locally through deleteFeed before the server
							// request is sent; only a successful response shows a toast.
							deleteFeed();
							DeleteFindModel deleteFeedModel = new DeleteFindModel();
							deleteFeedModel.deleteFind(feedItem.getId(), new ResultCallback() {
								@Override
								public void onResult(int responseCode, Object result) {
									if (responseCode == ErrorCode.SUCCESS) {
										CommonToast.showToastShort(R.string.delete_suc);
									}
								}
							});
						}
					} else {
						LoginManager.getInstance().doLogin(context);
					}

				}
			});
		}
	}

	/**
	 * Owner callback that removes a deleted item's row; deleteFeed passes the bound item and this
	 * view.
	 */
	public interface OnDeleteListener {

		void onDelete(ItemData itemData, View itemView);
	}

	private FindItemPopup moreMenu;
	private OnDeleteListener deleteListener;
	/**
	 * Cleared by disableDeleteAnimation to make deletes skip the collapse animation.
	 */
	private boolean animateOnDelete = true;

	/**
	 * Collapses the view if allowed, then hands the current item and this view to deleteListener.
	 * The inner listener ignores the null arguments that deleteWithAnimation passes to it.
	 */
	public void deleteFeed() {
		deleteWithAnimation(new OnDeleteListener() {

			@Override
			public void onDelete(ItemData itemData, View itemView) {
				if (deleteListener != null) {
					deleteListener.onDelete(feedItem, FindHotView.this);
				}
			}
		});
	}

	/**
	 * Hides the spacer at the bottom of the item.
	 */
	public void hideBottomSpace() {
		bottomSpaceView.setVisibility(View.GONE);
	}

	private FrameLayout likeFrame;

	/**
	 * Does nothing until an item is bound. A count of 0 or less shows "赞" (like). A liked item
	 * gets the pressed icon, shows at least "1", and a tap cancels the like. An unliked item gets
	 * the night-aware icon, and a tap sets the like. Taps only call LikePrefrenceUtils; this view
	 * changes its count only in likeListener.
	 */
	private void refreshLikeState() {
		if (feedItem == null){
			return;
		}
		if (feedItem.getPraiseCount() <= 0) {
			likeCountText.setText("赞");
		} else {
			likeCountText.setText(""+feedItem.getPraiseCount());
		}
		if ("1".equals(feedItem.getIsPraise())) {
			likeIcon.setImageResource(R.drawable.fanmovie_zan_press_new);
			likeFrame.setOnClickListener(null);
			if (feedItem.getPraiseCount() <= 0) {
				likeCountText.setText("1");
			}
			likeFrame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LikePrefrenceUtils.cancelLike(feedItem.getId());
				}
			});
		} else {
			likeIcon.setImageResource(activity.mBaseApp.isNightMode() ?  R.drawable.zan_new_night :  R.drawable.fanmovie_zan);
			likeFrame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LikePrefrenceUtils.setLiked(feedItem.getId());
				}
			});
		}
	}

	/**
	 * Effect for the burst image: grows from 1× to 2× about its centre while fading from opaque to
	 * clear over 300ms. AnimationSet(true) makes both parts share one interpolator.
	 */
	private AnimationSet createDismissAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		//生成缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);
		//生成alpha渐变动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * Pulse for the main like icon: grows to 1.5× about its centre over 300ms. No fill is set, so
	 * the icon returns to its normal size when it ends.
	 */
	private AnimationSet createScaleAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		//生成缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}

	/**
	 * Switches both like images to the given state, pulses the main icon, then shows the second
	 * image, expands and fades it, and hides it again when the fade ends so it does not sit over
	 * the icon.
	 */
	private void updateLikeState(String isPraise, final ImageView imageView, final ImageView bottomImageView) {
		likeIcon.setImageResource("1".equals(isPraise) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
		likeIconSp.setBackgroundResource("1".equals(isPraise) ? R.drawable.shape_fanmovie_iv : R.drawable.shape_movie_iv_h);
		imageView.startAnimation(createScaleAnimation());
		AnimationSet animationSet = createDismissAnimation();
		bottomImageView.setVisibility(View.VISIBLE);
		bottomImageView.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomImageView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Handles taps on the topic prefix. Only jumpType 14 acts: it opens the topic page with the id
	 * and title stored in bindData.
	 */
	private JumpSpan.OnJumpSpanCallBack jumpSpanCallback = new JumpSpan.OnJumpSpanCallBack() {

		@Override
		public void onClick(JumpSpan.JumpObject jumpObject) {
			if (jumpObject != null) {
				switch (jumpObject.jumpType) {
				case 14:
					HashMap<String, String> valueMap = (HashMap<String, String>) jumpObject.jumpValue;
					if (valueMap != null) {
						SwitchPageUtils.jumpSubjectDetailActivity(context, valueMap.get("subjectId"), valueMap.get("subjectTitle"));
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Opens the writer's home page; ignores taps before an item with writer info is bound.
	 */
	private OnClickListener writerClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (feedItem != null && feedItem.getWriterInfo() != null) {
				SwitchPageUtils.jumpUserHomeActivity(context, feedItem.getWriterInfo().getId());
			}
		}
	};
	/**
	 * Redraws the like state after login or logout, since the like controls depend on the current
	 * user.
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

	/**
	 * Every registered item view hears each like event, so the id check limits changes to the view
	 * showing that item. Adding raises the count by one, for example from 4 to 5, marks the item
	 * liked, plays the animation and redraws.
	 */
	private LikePrefrenceUtils.OnLikeClickListener likeListener = new LikePrefrenceUtils.OnLikeClickListener() {

		@Override
		public void onAddLike(String recommendId) {
			if (feedItem == null || recommendId == null || !recommendId.equals(feedItem.getId())) {
				return;
			}
			feedItem.setPraiseCount(feedItem.getPraiseCount() + 1);
			feedItem.setIsPraise("1");
			updateLikeState("1", likeIcon, likeIconSp);
			refreshLikeState();
		}

		@Override
		public void onCancelLike(String recommendId) {
			// Cancelling lowers the count by one and marks the item unliked; a result of 0 or less
			// is shown as "赞" by refreshLikeState.
			if (feedItem == null || recommendId == null || !recommendId.equals(feedItem.getId())) {
				return;
			}
			feedItem.setPraiseCount(feedItem.getPraiseCount() - 1);
			feedItem.setIsPraise("0");
			updateLikeState("0", likeIcon, likeIconSp);
			refreshLikeState();
		}
	};

	/**
	 * Reacts to app-wide notifications by tag. For comment_add and comment_delete the object is a
	 * feed id; other tags carry their own payloads.
	 */
	private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object object, String tag) {
			if ("comment_add".equals(tag) || "comment_delete".equals(tag)) {
				if (object != null && feedItem != null && object.equals(feedItem.getId())) {
					if ("comment_add".equals(tag)) {
						feedItem.setCommentCount(feedItem.getCommentCount() + 1);
					} else if ("comment_delete".equals(tag)) {
						// A delete never leaves a negative count: 0 minus one becomes −1, which is
						// reset to 0.
						feedItem.setCommentCount(feedItem.getCommentCount() - 1);
						if(feedItem.getCommentCount() < 0 ){
							feedItem.setCommentCount(0);
						}
					}
					// The label update is posted to the main looper so a notification sent from
					// another thread still touches the view on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							commentCountText.setText(""+feedItem.getCommentCount());
						}
					});
				}
			}else if(tag.equals("movie_comment_details_count")){
				// The payload is a map whose "TotalCount" holds the count as a string; its
				// "FilmResourcesId" entry is compared with the item's id. After 100ms the hint
				// shows the count, or is cleared when it is 0 or less.
				HashMap<String, Object> params = (HashMap<String, Object>) object;
				if(feedItem!=null && feedItem.getId().equals(params.get("FilmResourcesId"))){
					final int count = Integer.parseInt((String)params.get("TotalCount"));
					if(count > 0){
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								commentHintText.setText(""+count);
							}
						},100);
					}else{
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								commentHintText.setText("");
							}
						},100);
					}
				}
			}else if(tag.equals("find_recomment_host_follow_adapter")){
				// Another view followed this writer: mark the item followed and give the button
				// the followed text, colours and background.
				if(feedItem.getWriterInfo() != null && feedItem.getWriterInfo().getId().equals(object)){
					followText.setText("已关注");
					followIcon.setVisibility(View.INVISIBLE);
					feedItem.getWriterInfo().setIsAttention("1");
					followText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));

					if (activity.mBaseApp.isNightMode()) {
						followText.setBackgroundColor(getResources().getColor(R.color.qiyi_item_bg_night));
					} else {
						followText.setBackgroundColor(getResources().getColor(R.color.white));
					}
				}
			}else if ("find_recomment_host_follow_adapter_cancel".equals(tag)){
				// Reverses the follow styling when a cancel-follow notice names this writer.
				if(feedItem.getWriterInfo().getId().equals(object)){
					followText.setText("关注");
					followIcon.setVisibility(View.VISIBLE);
					feedItem.getWriterInfo().setIsAttention("0");
					followText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
					if (activity.mBaseApp.isNightMode()) {
						followText.setBackgroundColor(getResources().getColor(R.color.qiyi_back_bg_night));
					} else {
						followText.setBackgroundColor(getResources().getColor(R.color.white_dark));
					}
				}
			}
		}
	};

	/**
	 * Sets the owner callback that deleteFeed uses to remove this row.
	 */
	public void setOnDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * When animation is on and the platform is Honeycomb or later, animates the "height" property
	 * through a ViewWrapper from the current height to 0, for example 400px to 0 in 300ms at a
	 * steady rate. The listener runs on both end and cancel, so the row is still removed if the
	 * animation is cut short. Otherwise the listener is called at once.
	 */
	private void deleteWithAnimation(final OnDeleteListener listener) {
		if (animateOnDelete && AndroidUtils.hasHoneycomb()) {
			int h = getHeight();
			ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(FindHotView.this), "height", new int[] { h, 0 });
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
				public void onAnimationCancel(Animator animation) {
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
	 * Makes later deletes remove the row at once, without the collapse.
	 */
	public void disableDeleteAnimation() {
		animateOnDelete = false;
	}

	@Override
	public void release() {
	}

	@Override
	protected void onAttachedToWindow() {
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

	public void onDetachedCleanup() {
		
	}

	/**
	 * Sends a report for the bound item's id, or an empty id when none is bound. Only success
	 * shows a toast; a logged-out user is sent to login.
	 */
	private void reportFeed() {
		if (LoginManager.getInstance().isLoginIn()) {
			ReportModel fanmovieModel = new ReportModel();
			String id = "";
			if(feedItem!=null){
				id = feedItem.getId();
			}
			fanmovieModel.report(id, new ResultCallback() {

				@Override
				public void onResult(int responseCode, Object result) {
					if (responseCode == ErrorCode.SUCCESS) {
						CommonToast.showToastShort(R.string.report_suc);
					}
				}
			});
		} else {
			LoginManager.getInstance().doLogin(context);
		}
	}

	/**
	 * Dismisses the dialog and drops it, so the next show builds a fresh one with the requested
	 * style.
	 */
	private void dismissDialog() {
		actionDialog.dismiss();
		actionDialog = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dfa_tv_cancel:
		case R.id.dr_cancel:
			dismissDialog();
			break;
			// //////////////////add film ////////////////////
		case R.id.dfa_tv_add_want_see_film:
			if (LoginManager.getInstance().isLoginIn()) {
				actionType = FLAG_NONE;
				String filmResourcesId = "";
				if(feedItem!=null){
					filmResourcesId = feedItem.getFilmResourcesId();
				}
                // Want-to-see is sent with 0 and seen with 1 as the second argument.
                filmCollectModel.requestWishOrSeen(filmResourcesId,0);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissDialog();
			break;
		case R.id.dfa_tv_add_seen_film:
			if (LoginManager.getInstance().isLoginIn()) {
				actionType = FLAG_ONE;
				String filmResourcesId = "";
				if(feedItem!=null){
					filmResourcesId =feedItem.getFilmResourcesId();
				}
				filmCollectModel.requestWishOrSeen(filmResourcesId,1);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissDialog();
			break;
		case R.id.dfa_recommend_film:
			if (LoginManager.getInstance().isLoginIn()) {
				// The item is handed to FilmRecommendActivity through its static field before the
				// activity starts.
				FilmRecommendActivity.findFeedItem = feedItem;
				Intent intent = new Intent(context,FilmRecommendActivity.class);
				context.startActivity(intent);
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissDialog();
			break;
		case R.id.dr_report_film:
			if (LoginManager.getInstance().isLoginIn()) {
				// actionType was set by showReportDialog: FLAG_THREE deletes the post, FLAG_TWO
				// reports it.
				if(actionType == FLAG_THREE){
					String id = "";
					if(feedItem!=null){
						id = feedItem.getId();
					}
					feedDeleteModel.deleteFind(id);
				}else if(actionType == FLAG_TWO){
					reportFeed();
				}
			} else {
				LoginManager.getInstance().doLogin(context);
			}
			dismissDialog();
			break;
		}
	}

	@Override
	public void onLoadFinish(BaseModel model, int code, String errorInfo, boolean errorMsgShowed, boolean isCache, boolean hasNext) {
		 if(code==ErrorCode.SUCCESS){
			 if(model instanceof MoviedetailRecommendModel){
				if (actionType == FLAG_NONE) {
					CommonToast.showToastShort("添加想看成功");
					//通知收藏列表刷新
					NotifyManager.getInstance().notify(null, "mine_list_refresh");
				} else if (actionType == FLAG_ONE) {
					CommonToast.showToastShort("添加已看成功");
					//通知收藏列表刷新
					NotifyManager.getInstance().notify(null, "mine_list_refresh");
				} else if(actionType == FLAG_TWO){
					CommonToast.showToastShort("举报成功");
				} else if(actionType == FLAG_THREE){
					hostFragment.refresh();
					CommonToast.showToastShort("删除成功");
				}
			}else if(model instanceof FocusModel) {
				//将关注按钮置为取消关注的样式
				 followText.setText("已关注");
				 followIcon.setVisibility(View.INVISIBLE);
				 followText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
				 if (activity.mBaseApp.isNightMode()) {
					 followText.setBackgroundColor(getResources().getColor(R.color.qiyi_item_bg_night));
				 } else {
					 followText.setBackgroundColor(getResources().getColor(R.color.white));
				 }

				 //通知找热点，关注状态
				 NotifyManager.getInstance().notify(feedItem.getWriterInfo().getId(), "find_recomment_host_follow_adapter");
				 NotifyManager.getInstance().notify(feedItem.getWriterInfo().getId(), "find_recomment_newest_follow_adapter");
			 }
		 }else if(model instanceof FocusModel){
			 CommonToast.showToastShort("关注失败");
		 }else{
			 // "添加想看失败" means adding to want-to-see failed, and "添加已看失败" means adding to seen
			 // failed.
			 if (actionType == FLAG_NONE) {
				 CommonToast.showToastShort("添加想看失败");
			 } else if (actionType == FLAG_ONE) {
				 CommonToast.showToastShort("添加已看失败");
			 }else if(actionType == FLAG_THREE){
				 hostFragment.refresh();
				 CommonToast.showToastShort("删除失败");
			 }else if(actionType == FLAG_TWO){
				 CommonToast.showToastShort("举报失败");
			 }
		 }
	}
	 
}
