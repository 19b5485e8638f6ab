/*
 * Renders one entry of a follow feed as a RelativeLayout row: author avatar and name, location,
 * relative time, recommendation text with an optional clickable topic tag, a film card, a
 * horizontal picture strip, want/seen status with stars and watch count, and like and comment
 * counts. bindData fills every view from a FindFeedItem and registers listeners with
 * NotifyManager, LikePrefrenceUtils and LoginManager, so counts and like state update in place
 * when other screens change them. Bottom dialogs and a popup menu record the chosen action in
 * pendingAction, and onLoadFinish reads that field to pick the toast for a model result. Deleting
 * collapses the row with animateRemove before the outer OnDeleteListener is told.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.allevo.qiyu.ui.fragment.find.FindFollowFragment;
import com.allevo.qiyu.ui.model.DeleteFindModel;
import com.allevo.qiyu.ui.model.FindDeleteModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.ReportModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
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
 * Acts as click listener for the dialog buttons, as model listener for the two models registered
 * in initView, and as a BindableView fed through bindData.
 */
public class FindFollowView extends RelativeLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {
	private static final String TAG = FindFollowView.class.getSimpleName();
	/**
	 * Codes stored in pendingAction; onLoadFinish receives results from both filmInterestModel and
	 * feedDeleteModel through one callback and uses this code alone to tell them apart.
	 */
	private static final int ACTION_WANT_SEE = 0;
	private static final int ACTION_SEEN = 1;
	private static final int ACTION_REPORT = 2;
	private static final int ACTION_DELETE = 3;
	private Context mContext;

	private ImageView locationIcon;
	private TextView locationTv;
	private CircularImageView avatarView;//头像
	private TextView nameTv;//姓名
	private TextView timeTv;//时间
	private TextView contentTv;//内容
	private TextView commentCountTv;//评论数
	private View contentLayout;
	private ImageView filmCoverIv;
	private ImageView hasVideoIv;
	private TextView filmNameTv;
	private TextView filmCastTv;
	private TextView doubanRatingTv;
	private ImageView likeIv;
	private TextView commentTotalTv;
	private FrameLayout zanLayout;
	private View filmLayout;
	private LinearLayout commentCountLayout;
	private RecyclerView imagesRecycler;
	private FilmImgRecyclerAdapter imageAdapter;
	private CommonActivity activity;
	private AlertDialog dialog;
	private FindItemPopup actionMenu;
	/**
	 * Set to true by the avatar and poster load callbacks so that bindData re-binds the same item
	 * and retries the images; nothing here resets it to false.
	 */
	private boolean imageLoadFailed = false;
	private FindFeedItem feedItem;
	/**
	 * True by default; disableRemoveAnimation clears it, after which animateRemove calls its
	 * listener at once without collapsing the row.
	 */
	private boolean animateRemoval=true;
	private OnDeleteListener onDeleteListener;
	/**
	 * Set only by the constructor that takes a fragment; onLoadFinish calls refresh on it after
	 * any delete result.
	 */
	private FindFollowFragment fragment;
	private LinearLayout sourceLayout;       //底部资源
	private RelativeLayout starContainer;    //星级评分
	private StarRatingView ratingView;
	private TextView watchCountTv   ;   //看过几刷
	private TextView typeTv;                 //想看，看过
	private LinearLayout imagesLayout;       //多图层
	private RecommListAdapter recommAdapter; //同兴趣用户推荐adapter
	private MoviedetailRecommendModel filmInterestModel;
	private FindDeleteModel feedDeleteModel;
	private TextView likeCountTv;
	private View bottomSpaceView;

	public FindFollowView(Context context) {
		super(context);
		initView(context);
	}

	public FindFollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The fragment is stored before initView so it is in place before any listener or model is
	 * wired up.
	 */
	public FindFollowView(Context context, FindFollowFragment fragment) {
		super(context);
		this.fragment = fragment;
		initView(context);
	}

	/**
	 * 初始化UI
	 */
	private void initView(Context context) {
		mContext = context;
		// The context must be a CommonActivity, or this cast throws ClassCastException; the
		// activity is later used for strings and the picture strip layout manager.
		activity = (CommonActivity) mContext;
		Log.v("FindSonView", "*****FindFollowView*******ac= (HomeActivity) mContext;************ac=***" + activity);
		// Inflating with this view as root attaches the layout's children directly to this
		// RelativeLayout, so findViewById on either this or the returned view finds them.
		View view = LayoutInflater.from(context).inflate(R.layout.item_find_layout, this);
		sourceLayout = (LinearLayout) findViewById(R.id.rl_find_source);
		
		starContainer = (RelativeLayout) findViewById(R.id.rl_star_movie);
		// The star view is built in code, added into its container, and made non-ratable so it
		// only displays the item's rating.
		ratingView = new StarRatingView(mContext,15,6);
		ratingView.setRatable(false);
		starContainer.addView(ratingView);
		watchCountTv = (TextView) findViewById(R.id.tv_movie_count);
		typeTv = (TextView) findViewById(R.id.tv_movie_name);
		imagesLayout = (LinearLayout) findViewById(R.id.ll_find_imgs);
		imagesRecycler = (RecyclerView) view.findViewById(R.id.rlv_find_imgs);
		// A horizontal layout manager turns the picture recycler into a single scrolling row, with
		// 6dp between items from the decoration.
		LinearLayoutManager llm = new LinearLayoutManager(activity);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		imagesRecycler.setLayoutManager(llm);
		imagesRecycler.addItemDecoration(new SpaceItemDecoration(AppUIUtils.dpToPx(mContext, 6)));
		commentCountLayout = (LinearLayout) findViewById(R.id.ll_item_find_commentcount);
		
		avatarView = (CircularImageView) view.findViewById(R.id.ifl_avatar_iv);
		nameTv = (TextView) view.findViewById(R.id.name_tv);
		locationTv=(TextView)view.findViewById(R.id.ifl_location);
		locationIcon=(ImageView)view.findViewById(R.id.ifl_iv_location);
		timeTv = (TextView) view.findViewById(R.id.time_tv);
		commentCountTv = (TextView) view.findViewById(R.id.tv_item_find_comment_count);
		contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentLayout = findViewById(R.id.fl_find_content);
		// feedItem is read when the click happens, so the handler always follows the item bound
		// last; bindData must have run before a click.
		contentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchPageUtils.openMovieCommentDetailActivity(mContext, feedItem.getId());
			}
		});
		filmCoverIv = (ImageView) view.findViewById(R.id.film_cover_iv);
		hasVideoIv = (ImageView) view.findViewById(R.id.iv_hasvideo);
		filmNameTv = (TextView) view.findViewById(R.id.film_name_tv);
		filmCastTv = (TextView) view.findViewById(R.id.film_cast_tv);
		doubanRatingTv = (TextView) view.findViewById(R.id.film_source_douban);
		likeIv = (ImageView) view.findViewById(R.id.like_iv);
		likeIconSp = (ImageView) view.findViewById(R.id.like_iv_sp);
		commentTotalTv = (TextView) view.findViewById(R.id.comment_count_tv);
		likeCountTv = (TextView)view.findViewById(R.id.like_count_tv);
		filmLayout = findViewById(R.id.film_layout);

		// Both models report to this view's onLoadFinish; registration happens once here and is
		// never undone in this class.
		filmInterestModel  = new MoviedetailRecommendModel();
		filmInterestModel.register(this);
		feedDeleteModel = new FindDeleteModel();
		feedDeleteModel.register(this);
		zanLayout=(FrameLayout)view.findViewById(R.id.article_zan_image);
		bottomSpaceView = view.findViewById(R.id.bottom_space_view2);
		commentCountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchPageUtils.openMovieCommentDetailActivity(mContext, feedItem.getId());
			}
		});
		setWillNotCacheDrawing(true);
	}



	 /**
	  * Counts non-overlapping regex matches by stepping Matcher.find; the pattern is compiled on
	  * every call. For example "a\nb\nc" with "\n" returns 2. bindData uses it to count line
	  * breaks in the first 100 characters of the text.
	  */
	 public int countMatches(String text, String regex) {
		int countInt = 0;
		Pattern mPattern = Pattern.compile(regex);
		Matcher mMatcher = mPattern.matcher(text);
		while(mMatcher.find()) {
			countInt++;
		}
		return countInt;
	}

	@Override
	public void bindData(Object data, int position) {
		// A null or foreign object returns without touching any view, so the previously bound
		// content stays on screen.
		if (data == null || !(data instanceof FindFeedItem)) {
			//数据为空
			return;
		}

		// The comparison is by reference: the very same object is skipped unless an image load
		// failed, while a new object with equal content is always re-bound.
		if (data == feedItem && !imageLoadFailed) {
			//数据未发生变化且图片没有加载失败的情况下不用重新bind
			return;
		}
		feedItem = (FindFeedItem) data;

		if(!TextUtils.isEmpty(feedItem.getLocation()))
		{
			locationTv.setText(feedItem.getLocation());
			locationTv.setVisibility(View.VISIBLE);
			locationIcon.setVisibility(View.VISIBLE);
		}else {
			locationTv.setVisibility(View.GONE);
			locationIcon.setVisibility(View.GONE);
		}
		FindFeedItem.WriterInfo writerInfo = feedItem.getWriterInfo();
		if (writerInfo != null) {//头像和姓名
			String avatarUrl = writerInfo.getHeadImgUrl();
			if (!TextUtils.isEmpty(avatarUrl)) {
				// The default circle avatar is the placeholder; a failed load sets imageLoadFailed
				// so the next bindData with this item loads again.
				ImageFetcher.getInstance().loadImage(mContext, avatarUrl, avatarView, R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {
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
			nameTv.setText(writerInfo.getNickname());
		}
		//头像点击事件
		avatarView.setOnClickListener(writerClickListener);
		timeTv.setText(TimeUtils.changeTimeToDesc(feedItem.getCreateDate()));


		//内容
		JumpSpan.JumpObject jo = new JumpSpan.JumpObject();
		// Builds the visible text as an optional "#title#" topic span followed by the
		// recommendation span.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(feedItem.getRecommend())) {
			if (!TextUtils.isEmpty(feedItem.getSubjectTitle())) {
				//话题
				HashMap hashMap = new HashMap();
				hashMap.put("subjectId", feedItem.getSubjectId());
				hashMap.put("subjectTitle", feedItem.getSubjectTitle());
				jo.jumpValue=hashMap;
				// Type 14 is the value jumpCallback checks before opening the subject page with
				// the two map entries.
				jo.jumpType = 14;//专题,话题跳转
				if (!TextUtils.isEmpty(feedItem.getSubjectId())) {
				// The span covers the title plus both '#' marks: a title "abc" gives "#abc#", span
				// 0 to 5. The tag is added only when a subject id exists, though the jump object
				// is filled either way.
				builder.append("#"+feedItem.getSubjectTitle()+"#");
				builder.setSpan(new JumpSpan(jo, jumpCallback), 0, feedItem.getSubjectTitle().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				builder.append("");
			}

			String recommend = "";
			// Long text is cut before encoding: when the first 100 characters hold more than 6
			// line breaks only 60 characters are kept, else 100. A 150-character text with 8
			// breaks early on shows its first 60 characters, " ...", then the formatted
			// find_comment string with "全文".
			if (feedItem.getRecommend().length() > 100) {
				//超过100字时截断展示，前100字中换行超过6个时只展示前60字
				int lineNum = countMatches(feedItem.getRecommend().substring(0,100), "\n");
				// The user text is HTML-encoded before the newlines become <br> tags, so
				// Html.fromHtml keeps the user's own characters literally while still breaking
				// lines; the appended find_comment string is not encoded, so any markup it carries
				// is parsed.
				recommend += TextUtils.htmlEncode(feedItem.getRecommend().substring(0,lineNum>6?60:100));
				recommend += " ...";
				String format = activity.getString(R.string.find_comment);
				recommend += String.format(format, "全文");	


			} else {
				recommend += TextUtils.htmlEncode(feedItem.getRecommend());
			}
			recommend = recommend.replace("\n","<br>");
			SpannableString spannableString = new SpannableString(Html.fromHtml(recommend));

			// A single click span over the whole converted text opens the comment detail page; the
			// end index comes from parsing the same HTML again, which yields the same length as
			// spannableString.
			spannableString.setSpan(new ClickSpanWrapper(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchPageUtils.openMovieCommentDetailActivity(mContext, feedItem.getId());
				}
			}), 0, Html.fromHtml(recommend).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			builder.append(spannableString);


			contentTv.setText(builder);
		} else {
			contentTv.setText("");
		}
		//影片信息
		FilmResource filmResource = feedItem.getFilmResources();
		if (filmResource != null) {
			filmLayout.setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(filmResource.getTitle())) {
				filmNameTv.setText(filmResource.getTitle());
			} else {
				filmNameTv.setText("");
			}
			if (!TextUtils.isEmpty(filmResource.getCastNames())) {
				filmCastTv.setText("主演：" + filmResource.getCastNames());
			} else {
				filmCastTv.setText("");
			}
			// The rating shows only when present, non-empty and not the string "0"; a value such
			// as "0.0" is not equal to "0" and is shown.
			if (filmResource.getRating() != null && filmResource.getRating().getAverage() != null
					&& !"".equals(filmResource.getRating().getAverage()) && !"0".equals(filmResource.getRating().getAverage())) {
				doubanRatingTv.setText(filmResource.getRating().getAverage());
				doubanRatingTv.setVisibility(VISIBLE);
			} else {
				doubanRatingTv.setVisibility(GONE);
			}
			if (filmResource.isHas_video()) {
				hasVideoIv.setVisibility(VISIBLE);
			} else {
				hasVideoIv.setVisibility(GONE);
			}
			// A poster is loaded only when a medium URL exists; the large URL is preferred when
			// non-empty. The placeholder follows night mode.
			if (filmResource.getPosters() != null && !TextUtils.isEmpty(filmResource.getPosters().getMedium())) {
				ImageFetcher.getInstance().loadImage(mContext, TextUtils.isEmpty(filmResource.getPosters().getLarge()) ? filmResource.getPosters().getMedium() : filmResource.getPosters().getLarge(), filmCoverIv, 
						CommonActivity.mBaseApp.isNightMode()?R.drawable.default_history_article_image_night:R.drawable.default_history_article_image_white, new ImageFetcher.ImageLoadListener() {
					@Override
					public void onImageLoadFinish(boolean success, Drawable drawable) {
						if (!success) {
							imageLoadFailed = true;
						}
					}
				});
			} else {
				// Without a medium URL the vertical default image is used even if a large URL
				// exists.
				filmCoverIv.setImageResource(R.drawable.default_img_vertical);
			}
		} else {
			filmLayout.setVisibility(GONE);
		}
		//赞
		refreshLikeState();
		if(commentTotalTv!=null) commentTotalTv.setText(""+feedItem.getCommentCount());
		//电影信息
		filmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedItem.getFilmResourcesId() != null) {
					SwitchPageUtils.openMovieDetailsActivity(mContext, feedItem.getFilmResourcesId());
				}
			}
		});
		//好友推荐
		if (feedItem.getWriterInfoSameInterests() != null) {
			ArrayList<WriterInfoSameInterests> recommList = feedItem.getWriterInfoSameInterests();
			recommAdapter = new RecommListAdapter(mContext,recommList);
		}
		// A zero or negative count shows the label "评论" instead of a number.
		if(feedItem.getCommentCount()>0){
			commentCountTv.setText(feedItem.getCommentCount()+"");
		}else {
			commentCountTv.setText("评论");
		}
	//多图
		if (feedItem.getPicUrls() != null && feedItem.getPicUrls().size() > 0) {
			imagesLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = imagesLayout.getLayoutParams();
			int itemHeight = (AppUIUtils.getScreenWidth(mContext) - AppUIUtils.dpToPx(mContext, 60)) / 4;
			params.width = feedItem.getPicUrls().size() * itemHeight;
			params.height = itemHeight + AppUIUtils.dpToPx(mContext, 25);
			imagesLayout.setLayoutParams(params);

			ViewGroup.LayoutParams recyclerviewParams = imagesRecycler.getLayoutParams();
			recyclerviewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The recycler's height uses 78dp instead, matching the 78 passed to the adapter:
			// (1080 - 234) / 4 = 211px with integer division on the same screen.
			recyclerviewParams.height = (AppUIUtils.getScreenWidth(mContext) - AppUIUtils.dpToPx(mContext, 78)) / 4;
			imagesRecycler.setLayoutParams(recyclerviewParams);
			// Each tap opens the photo preview at the tapped index over the full URL list of the
			// item.
			imageAdapter = new FilmImgRecyclerAdapter(mContext, feedItem.getPicUrls(), new FilmImgRecyclerAdapter.OnFilmImgClickListener() {
				@Override
				public void onItemClick(int position) {
					SwitchPageUtils.openPhotoPreviewActivity(mContext, position, (ArrayList) feedItem.getPicUrls());
				}
			},78);
			imagesRecycler.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
		} else {
			imagesLayout.setVisibility(View.GONE);
		}
		String desc = "";
		// Type 1 shows "想看", type 2 shows "看过", any other type hides the label.
		desc = feedItem.getType()==1?"想看":(feedItem.getType()==2?"看过":"");
		typeTv.setText(desc);
		if(feedItem.getType()==2){
			typeTv.setVisibility(VISIBLE);
			watchCountTv.setVisibility(VISIBLE);
			int watchCount = feedItem.getWatchN();
			// A watch count of 0 is displayed as 1, so a seen film always shows at least one
			// viewing.
			watchCount = watchCount==0?watchCount+1:watchCount;
			watchCountTv.setText(NumberFromatUtil.numberToChinese(watchCount)+"刷");
			// A rating of 0 hides the stars instead of drawing an empty row.
			if(feedItem.getRating()==0){
				ratingView.setVisibility(GONE);                    //评价等级为0时， 不显示星级
			}else {
				ratingView.setVisibility(VISIBLE);
				ratingView.setRate(feedItem.getRating());
			}
		}else {
			watchCountTv.setVisibility(GONE);
			ratingView.setVisibility(GONE);
			if(feedItem.getType()==1){
				typeTv.setVisibility(VISIBLE);
			}else {
				typeTv.setVisibility(GONE);
			}

		}

		//评论数变化的监听
		NotifyManager.getInstance().registerListener(notifyListener);
		//点赞数变化的监听
		LikePrefrenceUtils.registerListener(likeListener);
		//登录状态变化的监听
		LoginManager.getInstance().registerListener(loginListener);

	}

	/**
	 * 展示添加电影的dialog
	 */
	private void showFilmAddDialog(int filmAddStyle,int layoutId){
		if(dialog == null){
			createDialog(filmAddStyle);
		}
		Window filmRecommDialogWin = dialog.getWindow();
		filmRecommDialogWin.setGravity(Gravity.BOTTOM);
		filmRecommDialogWin.setWindowAnimations(R.style.film_add);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		// The content is set after show(), once the dialog's onCreate has run, so this layout
		// replaces what onCreate installed and the button lookups below find its views; every
		// button routes to this view's onClick.
		filmRecommDialogWin.setContentView(layoutId);
		filmRecommDialogWin.findViewById(R.id.dfa_recommend_film).setOnClickListener(this);
		filmRecommDialogWin.findViewById(R.id.dfa_tv_add_seen_film).setOnClickListener(this);
		filmRecommDialogWin.findViewById(R.id.dfa_tv_add_want_see_film).setOnClickListener(this);
		filmRecommDialogWin.findViewById(R.id.dfa_tv_cancel).setOnClickListener(this);
	}
	/**
	 * Shows the same bottom dialog with a report layout; its single action button defaults to
	 * report and becomes "删除" when the logged-in nickname equals the writer's nickname.
	 */
	private void showReportDialog(int filmAddStyle,int layoutId){
		if(dialog == null){
			createDialog(filmAddStyle);
		}
		Window filmRecommDialogWin = dialog.getWindow();
		filmRecommDialogWin.setGravity(Gravity.BOTTOM);
		filmRecommDialogWin.setWindowAnimations(R.style.film_add);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		filmRecommDialogWin.setContentView(layoutId);
		TextView reportView = (TextView)filmRecommDialogWin.findViewById(R.id.dr_report_film);
		// pendingAction is set while the dialog opens, so the later button tap in onClick knows
		// whether to report or delete.
		pendingAction = ACTION_REPORT;
		if(feedItem.getWriterInfo().getNickname()!=null){
			String nickName = feedItem.getWriterInfo().getNickname();
			// When no one is logged in the action stays as report.
			if(!LoginManager.getInstance().isLoginIn()){
			}else{
				String mine = LoginManager.getInstance().getNickName();
				if(mine.equals(nickName)){
					reportView.setText("删除");
					pendingAction = ACTION_DELETE ;
				}
			}
		}

		reportView.setOnClickListener(this);
		filmRecommDialogWin.findViewById(R.id.dr_cancel).setOnClickListener(this);
	}

	/**
	 * The overridden onCreate stretches the window to full width with wrapped height, which
	 * together with the bottom gravity set by the callers lays the dialog along the bottom edge.
	 */
	private void createDialog(int filmAddStyle){
		dialog = new AlertDialog(mContext,filmAddStyle){
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(params);
			}
		};
	}

	/**
	 * 显示举报/删除弹出菜单
	 */
	private void showActionMenu(View anchor) {
		if (!LoginManager.getInstance().isLoginIn()) {
			LoginManager.getInstance().doLogin(mContext);
			return;
		}
		// The item counts as the user's own when the writer id equals the logged-in user id.
		// TYPE_DELETE (own) offers deletion and TYPE_REPORT offers reporting.
		boolean isMyFind = false;
		if (feedItem.getWriterInfo() != null && feedItem.getWriterInfo().getId() != null) {
			String id = feedItem.getWriterInfo().getId();
			if (id.equals(LoginManager.getInstance().getUserId())) {
				isMyFind = true;
			}
		}
		int type;
		if (!isMyFind) {
			type = FindItemPopup.TYPE_REPORT;
		} else {
			type = FindItemPopup.TYPE_DELETE;
		}
		// The popup is created once and reused; it needs an Activity, falling back to the
		// application's top activity when this view's context is not one.
		if (actionMenu == null) {
			if (mContext instanceof Activity) {
				actionMenu = new FindItemPopup((Activity) mContext);
			} else {
				actionMenu = new FindItemPopup(MainApplication.getTopActivity());
			}
		}


		actionMenu.show(anchor, type, new FindItemPopup.PopupItemClickListener() {

			@Override
			public void onClick(int type) {

				// Login is checked again when an entry is chosen, since it can change while the
				// popup is open.
				if (LoginManager.getInstance().isLoginIn()) {
					if (type == FindItemPopup.TYPE_REPORT) {
						//举报
						ReportModel model = new ReportModel();
						model.report(feedItem.getId(), new ResultCallback() {

							@Override
							public void onResult(int statusCode, Object statusArg) {
								if (statusCode == ErrorCode.SUCCESS) { //返回成功
									CommonToast.showToastShort(R.string.report_suc);
								} else {//返回失败
								}
							}
						});
					} else if (type == FindItemPopup.TYPE_DELETE) {
						// The row is removed locally before the server answers, and the delete
						// request below runs regardless; only a successful result shows a toast.
						requestDelete();

						//删除
						DeleteFindModel model = new DeleteFindModel();
						model.deleteFind(feedItem.getId(), new ResultCallback() {
							@Override
							public void onResult(int statusCode, Object statusArg) {
								if (statusCode == ErrorCode.SUCCESS) { //返回成功
									CommonToast.showToastShort(R.string.delete_suc);
								} else {//返回失败
								}
							}
						});
					}
				} else {
					LoginManager.getInstance().doLogin(mContext);
				}

			}
		});
	}

	/**
	 * 请求删除
	 */
	public void requestDelete() {
		animateRemove(new OnDeleteListener() {
			@Override
			public void onDelete(FindFeedItem feedItem, View view) {
				if(onDeleteListener!=null)
					onDeleteListener.onDelete(FindFollowView.this.feedItem, FindFollowView.this);
			}
		});
	}

	public void hideBottomSpace(){
		bottomSpaceView.setVisibility(View.GONE);
	}



	/**
	 * 刷新点赞状态
	 */
	private void refreshLikeState() {
		// A count of 0 or less shows the word "赞"; when the item is liked with such a count "1" is
		// shown instead, so a liked item never reads zero.
		if(feedItem.getPraiseCount()<=0){
			likeCountTv.setText("赞");
		}else {
			likeCountTv.setText(feedItem.getPraiseCount()+"");
		}
		if ("1".equals(feedItem.getIsPraise())) {
			//已点赞
			likeIv.setImageResource(R.drawable.fanmovie_zan_press_new);
			zanLayout.setOnClickListener(null);
			if(feedItem.getPraiseCount()<=0){
				likeCountTv.setText("1");
			}
			// The handlers only ask LikePrefrenceUtils to change the like; the item itself is
			// updated when that utility calls back into likeListener.
			zanLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LikePrefrenceUtils.cancelLike(feedItem.getId());
				}
			});
		} else {
			//未点赞
			likeIv.setImageResource(CommonActivity.mBaseApp.isNightMode()?R.drawable.zan_new_night:R.drawable.fanmovie_zan);
			zanLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LikePrefrenceUtils.setLiked(feedItem.getId());
				}
			});
		}
	}

	/**
	 * 监听评论数变化
	 */
	private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object arg, String what) {
			// Add and delete change the stored count by one, with deletion clamped at 0; only ids
			// equal to the bound item's id count.
			if("comment_add".equals(what)||"comment_delete".equals(what)){
				//评论数变化
				if (arg != null && feedItem != null && arg.equals(feedItem.getId())) {
					//是当前findItem评论数的变化
					if("comment_add".equals(what)){
						feedItem.setCommentCount(feedItem.getCommentCount() + 1);
					}else if("comment_delete".equals(what)){
						feedItem.setCommentCount(feedItem.getCommentCount() - 1);
						if(feedItem.getCommentCount()<0){
							feedItem.setCommentCount(0);
						}
					}
					// The text change is posted to the main looper, so the TextView is touched on
					// the UI thread whichever thread sent the notification.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							commentTotalTv.setText("" + feedItem.getCommentCount());
						}
					});
				}
			}else if(what.equals("movie_comment_details_count")){
				//影记详情评论数变化
				HashMap map = (HashMap) arg;
				if(feedItem!=null&&feedItem.getId().equals(map.get("FilmResourcesId"))){
					String count = (String)map.get("TotalCount");
					final int tempCount =Integer.parseInt(count);
					if(tempCount>0){//大于0展示数值

						// new Handler() binds to the calling thread's looper, so this branch needs
						// a thread with a Looper; the text changes 100 ms later.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								commentCountTv.setText(""+tempCount);
							}
						}, 100);

					}else{
						//等于0展示评论
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								commentCountTv.setText("评论");
							}
						}, 100);

					}
				}
			}
		}
	};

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

	public void onResumeView() {

	}

	/**
	 * Receives the bound item and this view once its removal has finished.
	 */
	public interface OnDeleteListener{
		public void onDelete(FindFeedItem feedItem, View view);
	}
	public void setOnDeleteListener(OnDeleteListener listener){
		onDeleteListener = listener;
	}

	//跳转处理
	private JumpSpan.OnJumpSpanCallBack jumpCallback = new JumpSpan.OnJumpSpanCallBack() {
		@Override
		public void onClick(JumpSpan.JumpObject jumpObject) {
			if (jumpObject == null) {
				return;
			}
			if (jumpObject.jumpType == 14) { //专题,话题条目跳转
				
				HashMap<String,String> hashMap = (HashMap<String, String>) jumpObject.jumpValue;
				if(hashMap!=null)
				SwitchPageUtils.jumpSubjectDetailActivity(mContext, hashMap.get("subjectId"), hashMap.get("subjectTitle"));
			}

		}
	};

	/**
	 * 登录状态监听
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
	 * 点赞监听
	 */
	private LikePrefrenceUtils.OnLikeClickListener likeListener = new LikePrefrenceUtils.OnLikeClickListener() {
		@Override
		public void onAddLike(String id) {
			// Events for other items are ignored; a matching add raises the count by one, marks
			// the item liked, plays the animation and redraws.
			if (id == null || !id.equals(feedItem.getId())) {
				return;
			}
			feedItem.setPraiseCount(feedItem.getPraiseCount() + 1);
			feedItem.setIsPraise("1");
			updateLikeAnimation("1", likeIv,likeIconSp);
			refreshLikeState();
		}

		@Override
		public void onCancelLike(String id) {
			if (id == null || !id.equals(feedItem.getId())) {
				return;
			}
			// A cancel lowers the count by one and marks the item unliked; refreshLikeState shows
			// "赞" once the count reaches 0 or below.
			feedItem.setPraiseCount(feedItem.getPraiseCount() - 1);
			feedItem.setIsPraise("0");
			updateLikeAnimation("0", likeIv,likeIconSp);
			refreshLikeState();
		}
	};
	/**
	 * 头像点击事件
	 */
	private OnClickListener writerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (feedItem.getWriterInfo() != null) {
				SwitchPageUtils.jumpUserHomeActivity(mContext, feedItem.getWriterInfo().getId());
			}
		}
	};

	/**
	 * When enabled and on Honeycomb or later, the row's height is animated through ViewWrapper
	 * from its current value to 0 over 300 ms; both end and cancel call the listener, so removal
	 * finishes even if the animation is interrupted.
	 */
	private void animateRemove(final OnDeleteListener listener) {
		if (animateRemoval && AndroidUtils.hasHoneycomb()) {
			final int length = getHeight();
			ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(this), "height", length, 0);
			anim.setDuration(300);
			anim.setInterpolator(new LinearInterpolator());
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(listener!=null)
						listener.onDelete(null,null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if(listener!=null)
						listener.onDelete(null,null);
				}
			});
			anim.start();
		}else {
			if(listener!=null)
				listener.onDelete(null,null);
		}

	}

	/**
	 * 禁用item消失动画
	 */
	public void disableRemoveAnimation() {
		animateRemoval = false;
	}
	/**
	 * The overlay icon behind the like icon; assigned in initView and used by updateLikeAnimation.
	 */
	private android.widget.ImageView likeIconSp;
	/**
	 * The parameters refer to the same two views as the fields; the main icon grows to 1.5x, while
	 * the overlay, given a background by like state, is shown, doubles in size while fading out
	 * over 300 ms and is hidden when done.
	 */
	private void updateLikeAnimation(String isPraise, final ImageView likeIv, final ImageView likeiconSd){
		if ("1".equals(isPraise)) {
			this.likeIv.setImageResource(R.drawable.fanmovie_zan_press_new);
		} else {
			this.likeIv.setImageResource(CommonActivity.mBaseApp.isNightMode()?R.drawable.zan_new_night:R.drawable.fanmovie_zan);
		}
		likeIconSp.setBackgroundResource("1".equals(isPraise)?R.drawable.shape_fanmovie_iv:R.drawable.shape_movie_iv_h);
		likeIv.startAnimation(createScaleAnimation());
		AnimationSet animationSet = createScaleFadeAnimation();
		likeiconSd.setVisibility(VISIBLE);
		likeiconSd.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				likeiconSd.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
	private AnimationSet createScaleFadeAnimation() {
		// Passing true makes the scale and fade share one interpolator; both scale about the
		// view's centre.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(300);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	private AnimationSet createScaleAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}

	/**
	 * 举报
	 */
	private void reportFilm(){
		if(LoginManager.getInstance().isLoginIn()){
			ReportModel model = new ReportModel();
			model.report(feedItem.getId(), new ResultCallback() {

				@Override
				public void onResult(int statusCode, Object statusArg) {
					if (statusCode == ErrorCode.SUCCESS) { //返回成功
						CommonToast.showToastShort(R.string.report_suc);
					} else {//返回失败
					}
				}
			});
				}else{
			LoginManager.getInstance().doLogin(mContext);
				}
	}
	/**
	 * Clearing the field makes the next show build a new dialog with the style it is given.
	 */
	private void dismissDialog(){
		dialog.dismiss();
		dialog = null;
	}
	/**
	 * Shared by every action, so a second action started before a result arrives changes which
	 * message onLoadFinish shows for the first.
	 */
	private int pendingAction=ACTION_WANT_SEE;
	@Override
	public void onClick(View v) {
		// Every dialog button closes the dialog after acting, logged in or not.
		switch (v.getId()) {
		case R.id.dfa_tv_add_want_see_film:
			if(LoginManager.getInstance().isLoginIn()){
				// pendingAction is set before the request so onLoadFinish, triggered by its
				// result, sees the right action; 0 asks for want-to-see and 1 for seen.
				pendingAction=ACTION_WANT_SEE;
				filmInterestModel.requestWishOrSeen(feedItem.getFilmResourcesId(), 0);				
					}else{
				LoginManager.getInstance().doLogin(mContext);
					}
			dismissDialog();
			break;
		case R.id.dfa_tv_add_seen_film:
			if(LoginManager.getInstance().isLoginIn()){
				pendingAction=ACTION_SEEN;
				filmInterestModel.requestWishOrSeen(feedItem.getFilmResourcesId(), 1);				
					}else{
				LoginManager.getInstance().doLogin(mContext);
					}
			dismissDialog();
			break;
		case R.id.dfa_recommend_film:
			if(LoginManager.getInstance().isLoginIn()){				
			// The item reaches the recommend screen through a static field on that activity, not
			// through intent extras.
			FilmRecommendActivity.findFeedItem = feedItem;
			Intent intent = new Intent(mContext,FilmRecommendActivity.class);
			mContext.startActivity(intent);
					}else{
			LoginManager.getInstance().doLogin(mContext);
					}
			dismissDialog();
			break;
		case R.id.dfa_tv_cancel:
		case R.id.dr_cancel:
			dismissDialog();
			break;
		case R.id.dr_report_film:
			if(!LoginManager.getInstance().isLoginIn()){
				LoginManager.getInstance().doLogin(mContext);
					}else{
				// Delete goes through feedDeleteModel and reports to onLoadFinish; report goes
				// through reportFilm with its own callback.
				if(pendingAction==ACTION_DELETE){
					feedDeleteModel.deleteFind(feedItem.getId());	
				}else if(pendingAction==ACTION_REPORT){
					reportFilm();
				}
					}
			dismissDialog();
			break;
		}
	}

	/**
	 * Picks the toast from pendingAction; successful want or seen additions also broadcast
	 * "mine_list_refresh", and any delete result, success or failure, refreshes the fragment.
	 */
	@Override
	public void onLoadFinish(BaseModel model, int statusCode, String statusArg,
			boolean isChange, boolean flag1, boolean flag2) {
		if (statusCode == ErrorCode.SUCCESS) {//返回成功
			if(pendingAction==ACTION_WANT_SEE){
				CommonToast.showToastShort("添加想看成功");
				NotifyManager.getInstance().notify(null, "mine_list_refresh");
			}else if(pendingAction==ACTION_SEEN){
				CommonToast.showToastShort("添加已看成功");
				NotifyManager.getInstance().notify(null, "mine_list_refresh");
			}else if(pendingAction==ACTION_REPORT){
				CommonToast.showToastShort("举报成功");
			}else if(pendingAction==ACTION_DELETE){
				fragment.refresh();
				CommonToast.showToastShort("删除成功");
			}
		} else {
			if(pendingAction==ACTION_WANT_SEE){
				CommonToast.showToastShort("添加想看失败");
			}else if(pendingAction==ACTION_SEEN){
				CommonToast.showToastShort("添加已看失败");
			}else if(pendingAction==ACTION_DELETE){
				fragment.refresh();
				CommonToast.showToastShort("删除失败");
			}else if(pendingAction==ACTION_REPORT){
				CommonToast.showToastShort("举报失败");
			}
		}
	}
}
