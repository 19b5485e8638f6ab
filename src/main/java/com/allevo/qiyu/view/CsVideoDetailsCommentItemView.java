/*
 * A list row that shows one comment, which may be any of three entity kinds, and handles praise,
 * copy, delete and report for it. bindData sets itemType by the model's runtime class: 1
 * (VIDEO_TYPE) for Usercommentlist, 0 (MOVIE_TYPE) for the moviedetailsbean Commentlist, and 2 for
 * anything else, which is cast to the moviedetailscommentbean Commentlist. A praise tap flips the
 * icon at once and sends a request through CommentPraiseModel2; modelListener then writes the new
 * flag and count into the tapped entity. A NotifyManager "show_report_dialog" broadcast carrying
 * this row's position opens a bottom dialog, and its buttons come back to onClick. These paths
 * share itemType, the three entity fields, praiseTarget, pendingPraise and ownerFlag, so bindData
 * must have run before any tap or notification reads them.
 */
package com.allevo.qiyu.view;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.CommentPraiseModel2;
import com.allevo.qiyu.ui.model.CommentReportModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.VideoCommentModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Commentinfo;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Replyuserinfo;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Userinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * Implements BindableView so an adapter can rebind one instance to a new model and position. The
 * instance is also the click listener for the dialog buttons that showDialog wires.
 */
public class CsVideoDetailsCommentItemView extends LinearLayout implements
		View.OnClickListener, BindableView {

	private Context context;
	private CircularImageView avatarView;
	private TextView nameView, contentView, moreView, replyView;
	private TextView timeView, praiseCountView;
	private ImageView praiseIcon, recommendIcon,moreIcon;
	private View praiseLayout;
	/**
	 * Holds the praise flag only for the tap animation. Each praise tap seeds it from the entity
	 * and playPraiseAnimation flips it. The entity's own flag changes only when a success reply
	 * arrives.
	 */
	private String praiseState = "0";
	/**
	 * Only the entity field that matches itemType is read. The other two may still point at items
	 * from earlier binds.
	 */
	private Usercommentlist userCommentList;
	private com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist movieCommentList;
	private Commentlist commentList;
	/**
	 * ownerFlag is set by showDialog and read by onClick to choose between delete and report.
	 */
	private int itemType, ownerFlag;
	private VideoCommentModel videoCommentModel;
	/**
	 * One model per row. It is registered with modelListener in initView, so every praise reply
	 * for this row arrives in onLoadFinish.
	 */
	private CommentPraiseModel2 commentPraiseModel;
	/**
	 * Direction of the last praise request sent: true for praise, false for cancel. onLoadFinish
	 * reads it to decide whether the count goes up or down.
	 */
	private boolean pendingPraise = false;
	/**
	 * praiseItemType and praiseTarget record which item the last tap was for. The reply can then
	 * update that entity even if the row has since been bound to another one.
	 */
	private int praiseItemType;
	private Object praiseTarget;
	private CommonActivity activity;
	/**
	 * Created on the constructing thread's Looper. It delays the line-count check in bindData
	 * until the content text has been laid out.
	 */
	private Handler handler;
	/**
	 * Shared by all three "more" toggles. Each bind resets it to false so a reused row starts
	 * collapsed.
	 */
	private boolean contentExpanded = false;
	private final int MOVIE_TYPE = 0;
	private final int VIDEO_TYPE = 1;
	/**
	 * Compared with the Integer carried by a "show_report_dialog" broadcast.
	 */
	private int position;
	private CommentPublishModel movieCommentModel;
	/**
	 * Created lazily by showDialog. dismissDialog sets it back to null, so the next show builds a
	 * new dialog.
	 */
	private AlertDialog dialog;
	private View itemLayout;

	/**
	 * All three constructors defer to initView. It casts the context to CommonActivity, so any
	 * other context throws ClassCastException.
	 */
	public CsVideoDetailsCommentItemView(Context context) {
		super(context);
		initView(context);
	}

	public CsVideoDetailsCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CsVideoDetailsCommentItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The activity is kept for its mBaseApp night-mode flag, which the icon choices read.
		activity = (CommonActivity) this.context;
		// Inflates the row layout into this LinearLayout. The findViewById lookups below depend on
		// it.
		LayoutInflater.from(context).inflate(
				R.layout.item_movie_details_comment_layout, this);
		// Each instance registers with the NotifyManager singleton here and on each attach. It
		// stays registered until it leaves its window or an "unregister_notify" broadcast arrives.
		NotifyManager.getInstance().registerListener(notifyListener);
		// The praise model must be registered before any tap sends a request, or the reply would
		// not reach this row.
		commentPraiseModel = new CommentPraiseModel2();
		commentPraiseModel.register(modelListener);
		handler = new Handler();
		avatarView = (CircularImageView) findViewById(R.id.cv_item_movie_userconmmnet);
		nameView = (TextView) findViewById(R.id.tv_item_movie_usercomment_name);
		contentView = (TextView) findViewById(R.id.tv_item_movie_usercomment_content);
		moreView = (TextView) findViewById(R.id.more_tv);
		replyView = (TextView) findViewById(R.id.reply_tv);
		timeView = (TextView) findViewById(R.id.tv_item_movie_usercomment_time);
		praiseCountView = (TextView) findViewById(R.id.tv_item_movie_usercomment_praisecount);
		praiseIcon = (ImageView) findViewById(R.id.iv_item_movie_usercomment_praise);
		recommendIcon = (ImageView) findViewById(R.id.iv_movie_recommend_sp);
		praiseLayout = findViewById(R.id.ll_item_movie_usercomment_praise);
		itemLayout = findViewById(R.id.v_item_movie_usercomment);
		// Runs last because the listeners dereference praiseLayout and avatarView, which were
		// looked up just above.
		setClickListeners();
	}

	/**
	 * Wires the praise and avatar taps once per instance. The "more" toggle is wired later, on
	 * each bind, only when the content overflows.
	 */
	private void setClickListeners() {

		praiseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which item this request is for before it is sent. onLoadFinish later
				// compares this with the current binding to detect a rebind.
				praiseItemType = itemType;
				praiseTarget = itemType == VIDEO_TYPE ? userCommentList
						: itemType == 2 ? commentList : movieCommentList;
				// Each branch works the same way. The entity flag is read, with empty treated as
				// "0", and the animation flips it so the icon shows the new state at once. Then a
				// cancel request is sent if the entity flag is "1", otherwise a praise request.
				// Example: flag "" gives praiseState "0"; the animation sets "1", a praise request
				// is sent and pendingPraise becomes true. The entity flag stays unchanged until a
				// reply, so a second tap before then sends the same direction again.
				if (itemType == VIDEO_TYPE) {
					praiseState = TextUtils.isEmpty(userCommentList
							.getIsPraise()) ? "0" : userCommentList
							.getIsPraise();
					playPraiseAnimation(praiseIcon, recommendIcon);
					if ("1".equals(userCommentList.getIsPraise())) {
						// The video request takes the whole Commentinfo. The other two kinds send
						// only the comment id.
						commentPraiseModel.cancelPraiseVideoComment(userCommentList.getCommentinfo());
						pendingPraise = false;
					} else {
						commentPraiseModel.praiseVideoComment(userCommentList.getCommentinfo());
						pendingPraise = true;
					}
				} else if (itemType == 2) {
					praiseState = TextUtils.isEmpty(commentList.getIspraise()) ? "0"
							: commentList.getIspraise();
					playPraiseAnimation(praiseIcon, recommendIcon);
					if ("1".equals(commentList.getIspraise())) {
						commentPraiseModel.cancelPraiseMovieComments(commentList
								.getCommentinfo().getCommentid());
						pendingPraise = false;
					} else {
						commentPraiseModel.praiseMovieComments(commentList
								.getCommentinfo().getCommentid());
						pendingPraise = true;
					}
				} else {
					praiseState = TextUtils.isEmpty(movieCommentList
							.getIspraise()) ? "0" : movieCommentList
							.getIspraise();
					playPraiseAnimation(praiseIcon, recommendIcon);
					if ("1".equals(movieCommentList.getIspraise())) {
						commentPraiseModel.cancelPraiseMovieDetailsComments(movieCommentList
								.getCommentinfo().getCommentid());
						pendingPraise = false;
					} else {
						commentPraiseModel.praiseMovieDetailsComments(movieCommentList
								.getCommentinfo().getCommentid());
						pendingPraise = true;
					}
				}
			}
		});

		// Opens the author's home page only when the entity, its user info and the user id are all
		// non-null. Otherwise the tap does nothing.
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemType == VIDEO_TYPE) {
					if (userCommentList != null
							&& userCommentList.getUserInfo() != null
							&& userCommentList.getUserInfo().getId() != null) {
						SwitchPageUtils.jumpUserHomeActivity(context,
								userCommentList.getUserInfo().getId());
					}
				} else if (itemType == 2) {
					if (commentList != null && commentList.getUserinfo() != null
							&& commentList.getUserinfo().getId() != null) {
						SwitchPageUtils.jumpUserHomeActivity(context,
								commentList.getUserinfo().getId());
					}
				} else if (itemType == MOVIE_TYPE) {
					if (movieCommentList != null
							&& movieCommentList.getUserinfo() != null
							&& movieCommentList.getUserinfo().getId() != null) {
						SwitchPageUtils.jumpUserHomeActivity(context,
								movieCommentList.getUserinfo().getId());
					}
				}
			}
		});
	}

	@Override
	public void bindData(Object model, int position) {
		// A null model fails both instanceof checks and takes the else branch. There itemType
		// becomes 2, commentList becomes null and nothing is rendered.
		if (model instanceof Usercommentlist) {
			itemType = VIDEO_TYPE;
			userCommentList = (Usercommentlist) model;
			if (userCommentList != null) {
				bindData();
			}
		} else if (model instanceof com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist) {
			itemType = MOVIE_TYPE;
			movieCommentList = (com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist) model;
			if (movieCommentList != null) {
				bindData();
			}
		} else {
			// Any model that is not one of the two checked classes ends up here. A type other than
			// the moviedetailscommentbean Commentlist throws ClassCastException.
			commentList = (Commentlist) model;
			itemType = 2;
			if (commentList != null) {
				bindData();
			}
		}
		// Stored after rendering, and for every model including null. The report broadcast matches
		// rows by this value.
		this.position = position;
	}

	@Override
	public void release() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers because detaching unregisters. A row that is detached and then attached
		// again starts receiving broadcasts once more.
		NotifyManager.getInstance().registerListener(notifyListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the listener when the row leaves the window stops a detached row from opening a
		// dialog.
		NotifyManager.getInstance().unRegisterListener(notifyListener);
	}

	/**
	 * Renders the entity chosen by itemType. The three branches repeat the same steps with the
	 * differently named getters of each entity class. The steps are: hide the "more" toggle; set
	 * the avatar or a default; set the name; cap the content at five lines; schedule an overflow
	 * check; build the reply line; set the relative time; set the praise count and its visibility;
	 * set the praise icon.
	 */
	private void bindData() {
		if (itemType == VIDEO_TYPE) {
			moreView.setVisibility(View.GONE);
			Userinfo userinfo = userCommentList.getUserInfo();
			Replyuserinfo replyuserinfo = userCommentList.getReplyuserinfo();
			Commentinfo commentinfo = userCommentList.getCommentinfo();
			// Only this branch null-checks the user info. If the nickname is empty, the name view
			// keeps whatever text it already had.
			if (userinfo != null) {
				if (!TextUtils.isEmpty(userinfo.getHeadImgUrl())) {
					ImageFetcher.getInstance().loadImage(context,
							userinfo.getHeadImgUrl(), avatarView,
							R.drawable.default_circle_avatar);
				} else {
					avatarView.setImageResource(R.drawable.default_circle_avatar);
				}
				if (!TextUtils.isEmpty(userinfo.getNickname())) {
					nameView.setText(userinfo.getNickname());
				}
			}
			// The cap and the collapsed flag are reset together so the toggle's state matches what
			// is shown.
			contentView.setMaxLines(5);
			contentExpanded = false;
			contentView.setText(commentinfo.getContent());
			// getLineCount is 0 until the TextView has a layout, so the check waits 100 ms. If the
			// content needs, say, 8 lines, the toggle appears. Tapping it raises the cap to 100
			// lines and swaps its label; tapping again returns to 5. With 5 lines or fewer, the
			// toggle stays GONE from the earlier step.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isTextOverflow(contentView)) {
						moreView.setVisibility(View.VISIBLE);
						moreView.setText(R.string.show_more);
						moreView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contentExpanded) {
									moreView.setText(R.string.show_more);
									contentView.setMaxLines(5);
									contentExpanded = false;
								} else {
									moreView.setText(R.string.hide_more);
									contentView.setMaxLines(100);
									contentExpanded = true;
								}
							}
						});
					}
				}
			}, 100);
			// The reply line appears only when the replied-to text is non-empty. Nickname "A" and
			// text "hi" render as "@A:hi". Otherwise the line is cleared and hidden so a reused
			// row shows no old reply.
			if (replyuserinfo != null
					&& !TextUtils.isEmpty(replyuserinfo.getReplyusercomment())) {
				replyView.setText("@" + replyuserinfo.getNickname() + ":"
						+ replyuserinfo.getReplyusercomment());
				replyView.setVisibility(View.VISIBLE);
			} else {
				replyView.setText("");
				replyView.setVisibility(View.GONE);
			}
			String time = commentinfo.getCreateDate();
			// The stored time must be a numeric string; Long.parseLong throws
			// NumberFormatException for anything else, including null. TimeUtils turns the value
			// into the relative text shown.
			long date = Long.parseLong(time);
			String timeDesc = TimeUtils.changeTimeToDesc(date);
			timeView.setText(timeDesc);
			// An empty count is shown as "0".
			praiseCountView
					.setText("".equals(commentinfo.getPraiseNum()) ? "0"
							: commentinfo.getPraiseNum());
			// Counts "0" and "" hide the view with INVISIBLE rather than GONE, so the count keeps
			// its space in the layout.
			if (!"0".equals(userCommentList.getCommentinfo().getPraiseNum())
					&& !"".equals(userCommentList.getCommentinfo()
							.getPraiseNum())) {
				praiseCountView.setVisibility(View.VISIBLE);
			} else {
				praiseCountView.setVisibility(View.INVISIBLE);
			}
			// The pressed drawable is used only when the flag is exactly "1". Any other value,
			// including null, gets the plain icon.
			praiseIcon.setImageResource("1".equals(userCommentList
					.getIsPraise()) ? R.drawable.icon_comment_zan_press
					: activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan
							: R.drawable.icon_comment_zan);
		} else if (itemType == 2) {
			moreView.setVisibility(View.GONE);
			com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Userinfo userinfo = commentList
					.getUserinfo();
			com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Replyuserinfo replyuserinfo = commentList
					.getReplyuserinfo();
			com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentinfo commentinfo = commentList
					.getCommentinfo();
			// Unlike the video branch, this one dereferences the user info directly, so the entity
			// must carry one.
			if (userinfo.getHeadimgurl() != null
					&& !userinfo.getHeadimgurl().equals("")) {
				ImageFetcher.getInstance().loadImage(context,
						userinfo.getHeadimgurl(), avatarView,
						R.drawable.default_circle_avatar);
			} else {
				avatarView.setImageResource(R.drawable.default_circle_avatar);
			}
			nameView.setText(userinfo.getNickname());
			contentView.setMaxLines(5);
			contentExpanded = false;
			contentView.setText(commentinfo.getContent());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isTextOverflow(contentView)) {
						moreView.setVisibility(View.VISIBLE);
						moreView.setText(R.string.show_more);
						moreView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contentExpanded) {
									moreView.setText(R.string.show_more);
									contentView.setMaxLines(5);
									contentExpanded = false;
								} else {
									moreView.setText(R.string.hide_more);
									contentView.setMaxLines(100);
									contentExpanded = true;
								}
							}
						});
					}
				}
			}, 100);
			if (replyuserinfo != null
					&& !TextUtils.isEmpty(replyuserinfo.getReplyusercomment())) {
				replyView.setText("@" + replyuserinfo.getNickname() + ":"
						+ replyuserinfo.getReplyusercomment());
				replyView.setVisibility(View.VISIBLE);
			} else {
				replyView.setText("");
				replyView.setVisibility(View.GONE);
			}

			// These entities store their time under getCommenttime rather than getCreateDate. The
			// same numeric rule applies.
			String time = commentinfo.getCommenttime();
			long date = Long.parseLong(time);
			String timeDesc = TimeUtils.changeTimeToDesc(date);
			timeView.setText(timeDesc);
			praiseCountView
					.setText("".equals(commentinfo.getPraisenum()) ? "0"
							: commentinfo.getPraisenum());
			if (!"0".equals(commentList.getCommentinfo().getPraisenum())
					&& !"".equals(commentList.getCommentinfo().getPraisenum())) {
				praiseCountView.setVisibility(View.VISIBLE);
			} else {
				praiseCountView.setVisibility(View.INVISIBLE);
			}
			praiseIcon.setImageResource("1".equals(commentList.getIspraise()) ? R.drawable.icon_comment_zan_press
					: activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan
							: R.drawable.icon_comment_zan);
		} else if (itemType == MOVIE_TYPE) {
			moreView.setVisibility(View.GONE);
			// Same steps for the moviedetailsbean classes. As in the type 2 branch, the user info
			// is used without a null check.
			com.allevo.qiyu.ui.model.entity.moviedetailsbean.Userinfo userinfo = movieCommentList
					.getUserinfo();
			com.allevo.qiyu.ui.model.entity.moviedetailsbean.Replyuserinfo replyuserinfo = movieCommentList
					.getReplyuserinfo();
			com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentinfo commentinfo = movieCommentList
					.getCommentinfo();
			if (userinfo.getHeadimgurl() != null
					&& !userinfo.getHeadimgurl().equals("")) {
				ImageFetcher.getInstance().loadImage(context,
						userinfo.getHeadimgurl(), avatarView,
						R.drawable.default_circle_avatar);
			} else {
				avatarView.setImageResource(R.drawable.default_circle_avatar);
			}
			nameView.setText(userinfo.getNickname());
			contentView.setMaxLines(5);
			contentExpanded = false;
			contentView.setText(commentinfo.getContent());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isTextOverflow(contentView)) {
						moreView.setVisibility(View.VISIBLE);
						moreView.setText(R.string.show_more);
						moreView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contentExpanded) {
									moreView.setText(R.string.show_more);
									contentView.setMaxLines(5);
									contentExpanded = false;
								} else {
									moreView.setText(R.string.hide_more);
									contentView.setMaxLines(100);
									contentExpanded = true;
								}
							}
						});
					}
				}
			}, 100);
			if (replyuserinfo != null
					&& !TextUtils.isEmpty(replyuserinfo.getReplyusercomment())) {
				replyView.setText("@" + replyuserinfo.getNickname() + ":"
						+ replyuserinfo.getReplyusercomment());
				replyView.setVisibility(View.VISIBLE);
			} else {
				replyView.setText("");
				replyView.setVisibility(View.GONE);
			}

			String time = commentinfo.getCommenttime();
			long date = Long.parseLong(time);
			String timeDesc = TimeUtils.changeTimeToDesc(date);
			timeView.setText(timeDesc);
			praiseCountView
					.setText("".equals(commentinfo.getPraisenum()) ? "0"
							: commentinfo.getPraisenum());
			if (!"0".equals(movieCommentList.getCommentinfo().getPraisenum())
					&& !"".equals(movieCommentList.getCommentinfo()
							.getPraisenum())) {
				praiseCountView.setVisibility(View.VISIBLE);
			} else {
				praiseCountView.setVisibility(View.INVISIBLE);
			}
			praiseIcon.setImageResource("1".equals(movieCommentList
					.getIspraise()) ? R.drawable.icon_comment_zan_press
					: activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan
							: R.drawable.icon_comment_zan);
		}

	}

	/**
	 * Called with the praiseIcon and recommendIcon fields. It flips praiseState first, so the icon
	 * and the burst background show the state the tap is asking for. The icon then pulses while
	 * the burst image appears, grows and fades. The burst image is hidden again when its fade
	 * ends.
	 */
	private void playPraiseAnimation(final ImageView praiseIcon2,
			final ImageView recommendIcon2) {
		if ("0".equals(praiseState)) {
			praiseState = "1";
		} else {
			praiseState = "0";
		}
		praiseIcon2.setImageResource("1".equals(praiseState) ? R.drawable.icon_comment_zan_press
				: activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan
						: R.drawable.icon_comment_zan);
		// The burst background follows the new state: one shape for praised and another for
		// unpraised.
		recommendIcon2
				.setBackgroundResource("1".equals(praiseState) ? R.drawable.shape_fanmovie_iv
						: R.drawable.shape_movie_iv_h);
		AnimationSet scaleAnimationSet = createScaleAnimation();
		praiseIcon2.startAnimation(scaleAnimationSet);
		recommendIcon2.setVisibility(View.VISIBLE);
		AnimationSet fadeOutAnimationSet = createFadeOutAnimation();
		recommendIcon2.startAnimation(fadeOutAnimationSet);
		// Only the fade's end matters. It hides the burst image so the image does not stay on
		// screen after the effect.
		fadeOutAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				recommendIcon2.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * AnimationSet(true) makes both parts share one interpolator. The image scales from 1x to 2x
	 * about its center while its alpha goes from 1 to 0, both over 800 ms.
	 */
	private AnimationSet createFadeOutAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,
				2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * Scales 1x to 1.5x about the center over 800 ms. Without fillAfter, the icon returns to
	 * normal size when the animation finishes.
	 */
	private AnimationSet createScaleAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f,
				1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}

	/**
	 * 判断文字内容是否超出指定行数
	 * 
	 * @param strView
	 * @return
	 */
	private boolean isTextOverflow(TextView strView) {
		// Only more than five lines counts as overflow: 6 returns true, 5 returns false. Before
		// the first layout the count is 0, so the answer is false.
		int line = strView.getLineCount();
		if (line > 5)
			return true;
		return false;
	}

	/**
	 * Opens the report/copy sheet at the bottom of the screen. The theme is used only when a new
	 * dialog has to be created.
	 */
	private void showDialog(int theme, int resId) {
		if (dialog == null) {
			createDialog(theme);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.film_add); // 添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// show() comes before setContentView. AlertDialog installs its own layout in onCreate on
		// the first show, and that would replace content set earlier. The button lookups below
		// need the new content to be in place.
		dialog.show();
		window.setContentView(resId);
		// 为确认和取消按钮设置监听
		TextView deleteView = (TextView) window
				.findViewById(R.id.dr_report_film);
		// ownerFlag is reset on every show. It becomes 1 only when a user is logged in and the
		// login user id equals the comment author's id. The local id is 1 for the author, 0
		// for another user and -1 when logged out. For the author the first action turns into
		// delete; otherwise it stays report.
		ownerFlag = 0;
		// The layout is inflated again on every show, so the first button starts with its layout
		// text and is relabelled only for the author.
		if (itemType == VIDEO_TYPE) {
			if (userCommentList != null && userCommentList.getUserInfo() != null
					&& userCommentList.getUserInfo().getId() != null) {
				String authorId = userCommentList.getUserInfo().getId();
				long id = LoginManager.getInstance().isLoginIn() ? LoginManager
						.getInstance().getUserId().equals(authorId) ? 1 : 0
						: -1;
				if (id == 1) {
					deleteView.setText("删除");
					ownerFlag = 1;
				}
			}
		} else if (itemType == 2) {
			// Types 2 and 0 read the user info without a null check, unlike the video branch.
			if (commentList.getUserinfo().getId() != null) {
				String authorId = commentList.getUserinfo().getId();
				long id = LoginManager.getInstance().isLoginIn() ? LoginManager
						.getInstance().getUserId().equals(authorId) ? 1 : 0
						: -1;
				if (id == 1) {
					deleteView.setText("删除");
					ownerFlag = 1;
				}
			}
		} else if (itemType == MOVIE_TYPE) {
			if (movieCommentList.getUserinfo().getId() != null) {
				String authorId = movieCommentList.getUserinfo().getId();
				long id = LoginManager.getInstance().isLoginIn() ? LoginManager
						.getInstance().getUserId().equals(authorId) ? 1 : 0
						: -1;
				if (id == 1) {
					deleteView.setText("删除");
					ownerFlag = 1;
				}
			}
		}
		// All three buttons route to this view's onClick, which tells them apart by id.
		deleteView.setOnClickListener(this);
		window.findViewById(R.id.dr_cancel).setOnClickListener(this);
		window.findViewById(R.id.dr_copy).setOnClickListener(this);
	}

	/**
	 * 创建dialog
	 * 
	 * @param theme
	 */
	private void createDialog(int theme) {
		// An anonymous subclass that sets the window to full width and content height in onCreate,
		// so the sizing applies when the dialog is first shown.
		dialog = new AlertDialog(context, theme) {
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
	 * 消除dialog
	 */
	private void dismissDialog() {
		// Expects a dialog to exist, so it is only reached after showDialog. Clearing the field
		// makes the next showDialog create a new dialog.
		dialog.dismiss();
		dialog = null;
	}

	/**
	 * Copies the bound comment's text to the clipboard. If the entity, its comment info or the
	 * content is null, it does nothing and shows no toast. The toast appears only after an actual
	 * copy.
	 */
	private void copyContent() {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (itemType == 2) {
			if (commentList != null && commentList.getCommentinfo() != null) {
				if (commentList.getCommentinfo().getContent() != null) {
					cmb.setText(commentList.getCommentinfo().getContent());
					CommonToast.showToastShort("评论已复制");
				}
			}
		} else if (itemType == VIDEO_TYPE) {
			if (userCommentList != null
					&& userCommentList.getCommentinfo() != null) {
				if (userCommentList.getCommentinfo().getContent() != null) {
					cmb.setText(userCommentList.getCommentinfo().getContent());
					CommonToast.showToastShort("评论已复制");
				}
			}
		} else if (itemType == MOVIE_TYPE) {
			if (movieCommentList != null
					&& movieCommentList.getCommentinfo() != null) {
				if (movieCommentList.getCommentinfo().getContent() != null) {
					cmb.setText(movieCommentList.getCommentinfo().getContent());
					CommonToast.showToastShort("评论已复制");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only the dialog's buttons; the row's own taps use the anonymous listeners set in
		// setClickListeners.
		switch (v.getId()) {
		case R.id.dr_report_film:
			// The first button needs a network connection, or only a toast appears. If the user is
			// not logged in, the login flow starts. After either the login path or the action, the
			// dialog is dismissed.
			if (NetworkHelper.isNetworkAvailable()) {
				if (!LoginManager.getInstance().isLoginIn()) {
					LoginManager.getInstance().doLogin(context);
				} else {
					if (ownerFlag == 1) {
						if (itemType == 1) {
							// The entity is captured before the request so the removal broadcast
							// carries the deleted comment, even if the row has been rebound by the
							// time the reply arrives. The video kind deletes by the comment info's
							// getId.
							final Usercommentlist removedComment = userCommentList;
							videoCommentModel = new VideoCommentModel();
							videoCommentModel.deleteComment(
									userCommentList.getCommentinfo().getId(),
									new VideoCommentModel.DeleteListener() {
										@Override
										public void onResult(int resultCode,
												String resultMsg,
												BaseResponseData result) {
											if (resultCode == ErrorCode.SUCCESS) {
												NotifyManager
														.getInstance()
														.notify(removedComment,
																"video_details_comment_remove");
												CommonToast
														.showToastShort(R.string.delete_suc);
											} else {
												CommonToast
														.showToastShort(R.string.userhome_network_failed);
											}
										}
									});
						} else if (itemType == 2) {
							// Each kind uses its own broadcast type string for the removal.
							// Whichever list owns the data can then pick out its own notices.
							final Commentlist removedComment = commentList;
							movieCommentModel = new CommentPublishModel();
							movieCommentModel.setType(2);
							movieCommentModel.deleteComment(commentList
									.getCommentinfo().getCommentid(),
									new CommentPublishModel.ResultListener() {
										@Override
										public void onResult(int resultCode,
												String resultMsg,
												BaseResponseData result) {
											if (resultCode == ErrorCode.SUCCESS) {
												CommonToast
														.showToastShort(R.string.delete_suc);
												NotifyManager
														.getInstance()
														.notify(removedComment,
																"MOVIE_comment_details_remove_item");
											} else {
												CommonToast
														.showToastShort(R.string.userhome_network_failed);
											}
										}

									});
						} else if (itemType == 0) {
							final com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist removedComment = movieCommentList;
							// setType receives the item's kind before deleteComment: 0 here and 2
							// in the branch above.
							movieCommentModel = new CommentPublishModel();
							movieCommentModel.setType(0);
							movieCommentModel.deleteComment(movieCommentList
									.getCommentinfo().getCommentid(),
									new CommentPublishModel.ResultListener() {
										@Override
										public void onResult(int resultCode,
												String resultMsg,
												BaseResponseData result) {
											if (resultCode == ErrorCode.SUCCESS) {
												CommonToast
														.showToastShort(R.string.delete_suc);
												NotifyManager
														.getInstance()
														.notify(removedComment,
																"MOVIE_details_comment_remove_item");
											} else {
												CommonToast
														.showToastShort(R.string.userhome_network_failed);
											}
										}

									});
						}
					} else if (ownerFlag == 0) {
						if (itemType == 1) {
							// The video report sends the comment's content id with a type argument
							// of 0. The toast waits for the callback's result code.
							CommentReportModel commentReportModel = new CommentReportModel();
							commentReportModel.reportCommentByType(
									userCommentList.getCommentinfo()
											.getContentId(),
									new ResultCallback() {
										@Override
										public void onResult(int resultCode,
												Object result) {
											if (resultCode == ErrorCode.SUCCESS) {
												CommonToast
														.showToastShort(R.string.report_suc);
											} else {
												CommonToast
														.showToastShort(R.string.report_fail);
											}
										}
									}, 0);
						} else if (itemType == 0) {
							// This kind reports through CommentPublishModel.reportComment and
							// shows the success toast straight away, without waiting for any
							// result.
							CommentReportModel commentReportModel = new CommentReportModel();
							String contentId = movieCommentList
									.getCommentinfo().getCommentid();
							movieCommentModel = new CommentPublishModel();
							movieCommentModel.reportComment(contentId);
							CommonToast.showToastShort(R.string.report_suc);
						} else if (itemType == 2) {
							CommentReportModel commentReportModel = new CommentReportModel();
							String contentId = commentList.getCommentinfo()
									.getCommentid();
							// Reports by comment id with a type argument of 2, and waits for the
							// result code before choosing the toast.
							commentReportModel.reportCommentByType(contentId,
									new ResultCallback() {
										@Override
										public void onResult(int resultCode,
												Object result) {
											if (resultCode == ErrorCode.SUCCESS) {
												CommonToast
														.showToastShort(R.string.report_suc);
											} else {
												CommonToast
														.showToastShort(R.string.report_fail);
											}
										}
									}, 2);
						}
					}
				}
				dismissDialog();
			} else {
				CommonToast.showToastShort("网络不给力，请稍后重试");
			}
			break;
		case R.id.dfa_tv_cancel:
		// Both cancel ids only close the dialog.
		case R.id.dr_cancel:
			dismissDialog();
			break;
		case R.id.dr_copy:
			// Copying also needs a network connection and a logged-in user. If the user is not
			// logged in, the login flow starts and the dialog stays open; the dialog closes only
			// after a copy.
			if (NetworkHelper.isNetworkAvailable()) {
				if (!LoginManager.getInstance().isLoginIn()) {
					LoginManager.getInstance().doLogin(context);
				} else {
					copyContent();
					dismissDialog();
				}
			} else {
				CommonToast.showToastShort("网络不给力，请稍后重试");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives every praise reply for this row from CommentPraiseModel2. It applies the result to
	 * the tapped entity, not necessarily the one bound now.
	 */
	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(BaseModel model, int resultCode,
				String hadNextPageData, boolean status, boolean needCache,
				boolean isCache) {
			// The row may have been rebound while the request was in flight, so the tapped entity
			// is swapped in for the update, and the bound one and its count view are restored after.
			int boundType = itemType;
			Usercommentlist boundVideo = userCommentList;
			Commentlist boundComment = commentList;
			com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist boundMovie = movieCommentList;
			CharSequence boundCount = praiseCountView.getText();
			int boundVisibility = praiseCountView.getVisibility();
			// A rebind is detected by reference. If the bound entity for the current itemType is
			// not the same object as praiseTarget, the row now shows another comment.
			boolean rebound = praiseTarget != (itemType == VIDEO_TYPE ? userCommentList
					: itemType == 2 ? commentList : movieCommentList);
			// Puts the tapped item into the fields for the update. The bound item is restored at
			// the end.
			itemType = praiseItemType;
			if (praiseItemType == VIDEO_TYPE) {
				userCommentList = (Usercommentlist) praiseTarget;
			} else if (praiseItemType == 2) {
				commentList = (Commentlist) praiseTarget;
			} else {
				movieCommentList = (com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist) praiseTarget;
			}
			// On success pendingPraise picks the direction. The flag becomes "1" or "0" and the
			// stored count moves by one: "5" becomes "6" on praise and "4" on cancel. On failure
			// a toast is shown and the icon returns to the stored flag, so the flag and count keep
			// their old values.
			if (resultCode == ErrorCode.SUCCESS) {
				if (pendingPraise) {
					if (itemType == VIDEO_TYPE) {
						userCommentList.setIsPraise("1");
						String praiseNum = userCommentList.getCommentinfo()
								.getPraiseNum();
						// An empty stored count is treated as "0" before adding one, so "" becomes
						// "1".
						praiseNum = "".equals(praiseNum) ? "0" : praiseNum;
						int tempPraiseCount = Integer.parseInt(praiseNum) + 1;
						userCommentList.getCommentinfo().setPraiseNum(
								tempPraiseCount + "");
						// This also writes to the count view when the row has been rebound. The
						// view is restored from the saved text further down.
						praiseCountView.setText("".equals(userCommentList
								.getCommentinfo().getPraiseNum()) ? "0"
								: userCommentList.getCommentinfo()
										.getPraiseNum());
					} else if (itemType == 2) {
						commentList.setIspraise("1");
						String praiseNum = commentList.getCommentinfo()
								.getPraisenum();
						praiseNum = "".equals(praiseNum) ? "0" : praiseNum;
						int tempPraiseCount = Integer.parseInt(praiseNum) + 1;
						commentList.getCommentinfo().setPraisenum(
								tempPraiseCount + "");
						praiseCountView.setText("".equals(commentList
								.getCommentinfo().getPraisenum()) ? "0"
								: commentList.getCommentinfo().getPraisenum());
					} else {
						movieCommentList.setIspraise("1");
						String praiseNum = movieCommentList.getCommentinfo()
								.getPraisenum();
						praiseNum = "".equals(praiseNum) ? "0" : praiseNum;
						int tempPraiseCount = Integer.parseInt(praiseNum) + 1;
						movieCommentList.getCommentinfo().setPraisenum(
								tempPraiseCount + "");
						praiseCountView.setText("".equals(movieCommentList
								.getCommentinfo().getPraisenum()) ? "0"
								: movieCommentList.getCommentinfo()
										.getPraisenum());
					}
				} else {
					if (itemType == VIDEO_TYPE) {
						userCommentList.setIsPraise("0");
						// The cancel path parses the stored count as is and expects a number: "3"
						// becomes "2".
						int tempPraiseCount = Integer.parseInt(userCommentList
								.getCommentinfo().getPraiseNum()) - 1;
						userCommentList.getCommentinfo().setPraiseNum(
								tempPraiseCount + "");
						praiseCountView.setText("".equals(userCommentList
								.getCommentinfo().getPraiseNum()) ? "0"
								: userCommentList.getCommentinfo()
										.getPraiseNum());
					} else if (itemType == 2) {
						commentList.setIspraise("0");
						int tempPraiseCount = Integer.parseInt(commentList
								.getCommentinfo().getPraisenum()) - 1;
						commentList.getCommentinfo().setPraisenum(
								tempPraiseCount + "");
						praiseCountView.setText("".equals(commentList
								.getCommentinfo().getPraisenum()) ? "0"
								: commentList.getCommentinfo().getPraisenum());
					} else {
						movieCommentList.setIspraise("0");
						int tempPraiseCount = Integer.parseInt(movieCommentList
								.getCommentinfo().getPraisenum()) - 1;
						movieCommentList.getCommentinfo().setPraisenum(
								tempPraiseCount + "");
						praiseCountView.setText("".equals(movieCommentList
								.getCommentinfo().getPraisenum()) ? "0"
								: movieCommentList.getCommentinfo()
										.getPraisenum());
					}
				}
				// Visibility follows the new count: "1" shows the view, and "0" hides it with
				// INVISIBLE.
				if (itemType == VIDEO_TYPE) {
					if (!"0".equals(userCommentList.getCommentinfo()
							.getPraiseNum())
							&& !"".equals(userCommentList.getCommentinfo()
									.getPraiseNum())) {
						praiseCountView.setVisibility(View.VISIBLE);
					} else {
						praiseCountView.setVisibility(View.INVISIBLE);
					}
				} else if (itemType == 2) {
					if (!"0".equals(commentList.getCommentinfo().getPraisenum())
							&& !"".equals(commentList.getCommentinfo()
									.getPraisenum())) {
						praiseCountView.setVisibility(View.VISIBLE);
					} else {
						praiseCountView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (!"0".equals(movieCommentList.getCommentinfo()
							.getPraisenum())
							&& !"".equals(movieCommentList.getCommentinfo()
									.getPraisenum())) {
						praiseCountView.setVisibility(View.VISIBLE);
					} else {
						praiseCountView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				CommonToast
						.showToastShort(context.getString(R.string.userhome_network_failed));
				// The icon is reset only if the row still shows the tapped comment. After a rebind
				// the icon belongs to another comment and is left alone. The flag read here comes
				// from the tapped entity, now swapped into the fields.
				if (!rebound) {
					String flag = itemType == VIDEO_TYPE ? userCommentList.getIsPraise()
							: itemType == 2 ? commentList.getIspraise()
									: movieCommentList.getIspraise();
					praiseIcon.setImageResource("1".equals(flag) ? R.drawable.icon_comment_zan_press
							: activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan
									: R.drawable.icon_comment_zan);
				}
			}
			// The original binding is restored on both success and failure. Later taps and binds
			// then see the comment that is actually on screen.
			itemType = boundType;
			userCommentList = boundVideo;
			commentList = boundComment;
			movieCommentList = boundMovie;
			// After a rebind, the saved count text and visibility are put back so the other
			// comment's count is not overwritten. The tapped entity keeps its updated flag and
			// count for the next time it is bound.
			if (rebound) {
				praiseCountView.setText(boundCount);
				praiseCountView.setVisibility(boundVisibility);
			}
		}
	};
	/**
	 * Every registered row receives each broadcast. The type string must be non-null because
	 * equals is called on it.
	 */
	NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object data, String type) {
			if (type.equals("show_report_dialog")) {
				// The data must be an Integer. It is unboxed for the comparison, and only the row
				// at that position opens the dialog.
				Integer pos = (Integer) data;
				if (pos == position) {
					try {
						// Any exception from building or showing the dialog is caught and dropped,
						// so a failed show leaves the row unchanged.
						showDialog(3, R.layout.dialog_report_copy);
					} catch (Exception e) {
					}
				}
			} else if (type.equals("unregister_notify")) {
				Log.d("kaka", "*********unRegisterListener***********");
				// After this broadcast the row ignores NotifyManager until its next
				// onAttachedToWindow registers it again.
				NotifyManager.getInstance().unRegisterListener(
						notifyListener);
			}
		}
	};
}
