/*
 * Backs a list of user comments for either a movie page or a video page, chosen by the constructor
 * used: the list-taking constructor serves movie comments from commentList, and the other serves
 * video comments from userCommentList. getCount and getItem read whichever list mode selects. In
 * movie mode, rows are inflated once with their views cached in a CommentViewHolder, and each bind
 * fills text, avatar, praise state and click handlers from the row's entity. A praise tap flips
 * the icon at once through toggleLike, sends a request through praiseModel and blocks further taps
 * until modelListener gets the reply and writes the new flag and count back into the entity.
 * Expand and collapse state is stored on each Commentinfo so it survives view recycling.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.CommentPraiseModel2;
import com.allevo.qiyu.ui.model.CommentReportModel;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.VideoCommentModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Replyuserinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Userinfo;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.FindItemPopup;

import java.util.ArrayList;
import java.util.List;

public class MovieCommentAdapter extends BaseAdapter {
	
	/**
	 * Rows for movie mode; getCount, getItem and getView read it only when mode is MODE_MOVIE.
	 */
	private List<Commentlist> commentList = new ArrayList<Commentlist>();
	
	/**
	 * Rows for video mode; addUserComment puts new entries at index 0, appendUserComments at the
	 * end.
	 */
	private List<Usercommentlist> userCommentList = new ArrayList<Usercommentlist>();
	
	private Context context;
	/**
	 * The same object as context, cast so getView and toggleLike can read mBaseApp for night mode;
	 * a context that is not a CommonActivity makes the constructors throw ClassCastException.
	 */
	private CommonActivity activity;
	private CommentPraiseModel2 praiseModel;
	private boolean liking = false;
	/**
	 * True from a praise tap until modelListener runs; while it is set, taps on every row are
	 * ignored, so at most one praise request is in flight.
	 */
	private boolean praisePending = false;
	private int clickedPosition;
	private CommentActionListener actionListener;
	private FindItemPopup moreMenu;
	private ImageFetcher imageFetcher;
	/**
	 * Replaced by a new model each time delete is chosen from the menu.
	 */
	private CommentPublishModel deleteModel;
	private VideoCommentModel pendingModel;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * setupExpandToggle uses it for its delayed check.
	 */
	private Handler handler;
	/**
	 * Shared by every toggle that setupExpandToggle wires, unlike the per-listener flag in
	 * getView's expand button.
	 */
	private boolean expanded = false;
	/**
	 * 0 hides the divider of the last row on each bind; other values leave the divider as the
	 * layout or an earlier bind left it.
	 */
	private int dividerMode ;
	
	/**
	 * Handles praise and unpraise results. It updates the row at clickedPosition in the direction
	 * given by liking. Both are set by the click that sent the request, and further clicks are
	 * ignored until the reply arrives.
	 */
	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
		
		@Override
		public void onLoadFinish(BaseModel model, int errCode, String errMsg,
				boolean isEmpty, boolean append, boolean hasMore) {
			praisePending = false;
			// Success changes the entity, not the view, and notifyDataSetChanged redraws the row
			// from it, which replaces the icon that toggleLike set ahead of the reply.
			if(errCode == ErrorCode.SUCCESS){
				//电影页点赞
				if(mode == MODE_MOVIE){
					if(liking){
						commentList.get(clickedPosition).setIspraise("1");
						String count = commentList.get(clickedPosition).getCommentinfo().getPraisenum();
						// An empty count is read as zero, so a first praise on "" stores "1", and
						// "4" becomes "5".
						count = "".equals(count) ? "0" : count;
						int praiseCount = Integer.parseInt(count);
						commentList.get(clickedPosition).getCommentinfo().setPraisenum(praiseCount + 1 +"");
						notifyDataSetChanged();
					}else{
						commentList.get(clickedPosition).setIspraise("0");
						// Unpraise parses the stored count and subtracts one, so "5" becomes "4".
						int praiseCount = Integer.parseInt(commentList.get(clickedPosition).getCommentinfo().getPraisenum());
						commentList.get(clickedPosition).getCommentinfo().setPraisenum(praiseCount - 1 + "");
						notifyDataSetChanged();
					}
				}else{  //视频页面点赞
					if (liking) {
						userCommentList.get(clickedPosition).setIsPraise("1");
						String count = userCommentList.get(clickedPosition).getCommentinfo().getPraiseNum();
						count = "".equals(count) ? "0" : count;
						int praiseCount = Integer.parseInt(count);
						userCommentList.get(clickedPosition).getCommentinfo().setPraiseNum(praiseCount + 1 + "");
						notifyDataSetChanged();

					} else {
						userCommentList.get(clickedPosition).setIsPraise("0");
						int praiseCount = Integer.parseInt(userCommentList.get(clickedPosition).getCommentinfo().getPraiseNum());
						userCommentList.get(clickedPosition).getCommentinfo().setPraiseNum(praiseCount - 1 + "");
						notifyDataSetChanged();
					}
				}
				
			}else{
				// On any nonzero errCode the praise flag and count stay as they were, and the rows
				// are bound again so the icon flipped by toggleLike shows the stored flag.
				notifyDataSetChanged();
				CommonToast.showToastShort(context.getString(R.string.userhome_network_failed));
			}
		}
	};



	/**
	 * Registered only by ensureLoggedIn. Each callback unregisters it, so one login attempt gets
	 * one reaction, and only a success calls SwitchPageUtils.openSelectFilmActivity.
	 */
	private ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginSuccess() {
			LoginManager.getInstance().unregisterListener(loginListener);
			SwitchPageUtils.openSelectFilmActivity(context);
		}

		@Override
		public void onLoginFailed() {
			LoginManager.getInstance().unregisterListener(loginListener);
		}

		@Override
		public void onLoginOutSuccess() {
			LoginManager.getInstance().unregisterListener(loginListener);
		}
	};
	/**
	 * mode starts as MODE_MOVIE; only the constructor without a list switches it to MODE_VIDEO,
	 * and nothing changes it afterwards.
	 */
	private static final int MODE_VIDEO = 1;
	private static final int MODE_MOVIE = 0;
	private int mode = MODE_MOVIE;

	/**
	 * Leaves context, praiseModel, handler and the menu null, so getView and the praise flow need
	 * one of the other constructors.
	 */
	public MovieCommentAdapter(){
	}
	
	/**
	 * Video mode constructor: rows arrive later through setUserComments, addUserComment or
	 * appendUserComments, and each instance registers modelListener on its own praise model.
	 */
	public MovieCommentAdapter(Context context,CommentActionListener actionListener,int dividerMode){
		this.context = context;
		activity = (CommonActivity) this.context;
		mode = MODE_VIDEO;
		this.dividerMode = dividerMode;
		this.actionListener = actionListener;
		moreMenu = new FindItemPopup(this.context);
		praiseModel = new CommentPraiseModel2();
		praiseModel.register(modelListener);
		handler = new Handler();
	}
	
	/**
	 * Movie mode constructor: the rows are copied into commentList, so adding or removing items in
	 * the caller's list later does not change what the adapter shows.
	 */
	public MovieCommentAdapter(Context context,List<Commentlist> commentList,CommentActionListener actionListener,int dividerMode){
		this.context = context;
		activity = (CommonActivity) this.context;
		this.dividerMode = dividerMode;
		this.commentList.clear();
		this.commentList.addAll(commentList);
		this.actionListener = actionListener;
		moreMenu = new FindItemPopup(this.context);
		praiseModel = new CommentPraiseModel2();
		praiseModel.register(modelListener);
		handler = new Handler();
		
	}
	
	/**
	 * Unlike setComments, this does not call notifyDataSetChanged, so the caller must do that
	 * before the list redraws.
	 */
	public void replaceComments(ArrayList<Commentlist> list){
		this.commentList.clear();
		this.commentList.addAll(list);
	}
	
	public BaseModel.IModelListener getModelListener() {
		return modelListener;
	}
	
	public CommentPraiseModel2 getPraiseModel() {
		return praiseModel;
	}
	
	public void setComments(List<Commentlist> list){
		commentList.clear();
		commentList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void setUserComments(ArrayList<Usercommentlist> list){
		userCommentList.clear();
		userCommentList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addUserComment(Usercommentlist usercomment){
		userCommentList.add(0, usercomment);
		notifyDataSetChanged();
	}
	
	public void appendUserComments(ArrayList<Usercommentlist> list){
		userCommentList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mode == MODE_MOVIE ? commentList.size() : userCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mode == MODE_MOVIE ? commentList.get(position) : userCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentViewHolder holder;
		// A fresh row inflates the layout with a null parent, fills the holder and adds the
		// line-count listener once; a recycled row gets both back through its tag.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_movie_details_user_comment, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.cv_item_movie_userconmmnet);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_movie_usercomment_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_item_movie_usercomment_content);
			holder.expandButton = (TextView) convertView.findViewById(R.id.more_tv);
			holder.reply = (TextView) convertView.findViewById(R.id.reply_tv);
			holder.time = (TextView) convertView.findViewById(R.id.tv_item_movie_usercomment_time);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_item_movie_usercomment_praisecount);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_item_movie_usercomment_more);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_item_movie_usercomment_praise);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.iv_movie_recommend_sp);
			holder.praiseLayout = convertView.findViewById(R.id.ll_item_movie_usercomment_praise);
			holder.divider =  convertView.findViewById(R.id.v_item_movie_usercomment);
			final CommentViewHolder holderRef = holder;
			// Runs before every draw of this row's content, so the expand button follows whatever
			// comment the row is bound to at the time. Up to 5 lines hides it (INVISIBLE keeps its
			// space), and 6 or more shows it; returning true lets the draw go ahead.
			holder.content.getViewTreeObserver()
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int lineCount = holderRef.content.getLineCount();
							if (lineCount == 5 || lineCount < 5) {
								holderRef.expandButton.setVisibility(View.INVISIBLE);
							}else {
								holderRef.expandButton.setVisibility(View.VISIBLE);
							}
							return true;
						}
					});
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Example with 3 rows in mode 0: positions 0 and 1 show the divider and position 2 hides
		// it. The else branch matters because a recycled view may still be GONE from an earlier
		// last row.
		if (dividerMode == 0) {
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		
		// The row content below is bound only in movie mode.
		if(mode == MODE_MOVIE){
			final Commentlist comment = commentList.get(position);
			final Userinfo userInfo = comment.getUserinfo();
			Replyuserinfo replyuserinfo;
			replyuserinfo = comment.getReplyuserinfo();;
			final Commentinfo commentInfo = comment.getCommentinfo();
			// Without a head image URL, the default avatar is set explicitly, so a recycled row
			// does not keep another user's picture.
			if(userInfo.getHeadimgurl() != null){
				imageFetcher.getInstance().loadImage(context, userInfo.getHeadimgurl(), holder.avatar, R.drawable.default_circle_avatar);
			}else{
				holder.avatar.setImageResource(R.drawable.default_circle_avatar);
			}
			
			holder.name.setText(userInfo.getNickname());
			holder.content.setText(commentInfo.getContent());



			// Restores max lines and the label from commentInfo; the pre-draw listener then
			// decides whether the button stays visible.
			updateExpandState(holder, commentInfo);


			// A reply line shows only when there is reply text, formatted as @nickname:text;
			// otherwise it is cleared and removed from layout so a recycled row drops an earlier
			// reply.
			if (replyuserinfo!=null && !TextUtils.isEmpty(replyuserinfo.getReplyusercomment())) {
					holder.reply.setText("@" +replyuserinfo.getNickname()+":"+replyuserinfo.getReplyusercomment());
				holder.reply.setVisibility(View.VISIBLE);
			} else {
				holder.reply.setText("");
				holder.reply.setVisibility(View.GONE);
			}
			// The comment time must be a numeric string; parseLong throws on anything else,
			// including an empty string.
			String time = TimeUtils.changeTimeToDesc(Long.parseLong(commentInfo.getCommenttime()));
			holder.time.setText(time);
			// Empty text shows as "0", but the next check hides the count for "0", empty or null,
			// so a zero count is never visible.
			holder.praiseCount.setText("".equals(commentInfo.getPraisenum()) ? "0" : commentInfo.getPraisenum());
			if("0".equals(commentInfo.getPraisenum()) || TextUtils.isEmpty(commentInfo.getPraisenum())){
				holder.praiseCount.setVisibility(View.GONE);
			}else{
				holder.praiseCount.setVisibility(View.VISIBLE);
			}
			
			// Flag "1" shows the pressed icon; any other value picks the night or day unpressed
			// icon from the activity's app setting.
			holder.praiseIcon.setImageResource("1".equals(comment.getIspraise())?R.drawable.fanmovie_zan_press_new:(activity.mBaseApp.isNightMode()?R.drawable.zan_new_night:R.drawable.fanmovie_zan));
			
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login starts here without loginListener, so after logging in the user must
					// tap the button again.
					if(!LoginManager.getInstance().isLoginIn()){
						LoginManager.getInstance().doLogin(context);
						return;
					}
					// TYPE_DELETE: own comment, TYPE_REPORT: someone else's
					int mode;
					// A null id is also treated as someone else's comment and gets the report
					// menu.
					if(userInfo.getId() != null && userInfo.getId().equals(LoginManager.getInstance().getUserId())){
						mode = FindItemPopup.TYPE_DELETE;
					}else{
						mode = FindItemPopup.TYPE_REPORT;
					}
					moreMenu.show(v, mode, new FindItemPopup.PopupItemClickListener() {
						@Override
						public void onClick(int select) {
							// Any choice other than TYPE_REPORT is handled as delete.
							if(select == FindItemPopup.TYPE_REPORT){
								CommentReportModel reportModel = new CommentReportModel();
								// Reporting only shows a toast; the row stays in the list.
								reportModel.reportComment(comment.getCommentinfo().getCommentid(), new ResultCallback() {
									@Override
									public void onResult(int resultCode, Object data) {
										if(resultCode == ErrorCode.SUCCESS){
											CommonToast.showToastShort(R.string.report_suc);
										}else{
											CommonToast.showToastShort(R.string.report_fail);
										}
									}
								});
							}else{//删除评论
								// On success the row is not removed here; the host's notifiyData
								// gets the Commentlist and must update the rows itself, for
								// example through setComments.
								deleteModel = new CommentPublishModel();
								deleteModel.deleteComment(commentInfo.getCommentid(), new CommentPublishModel.ResultListener() {
									@Override
									public void onResult(int resultCode, String errMsg, BaseResponseData data) {
										if (resultCode == ErrorCode.SUCCESS) {
											actionListener.notifiyData(comment);
											CommonToast.showToastShort(R.string.delete_suc);
										}else{
											CommonToast.showToastShort(R.string.userhome_network_failed);
										}
									}
								});
							}
						}
					});
				}
			});
			
			
			//点赞
			final CommentViewHolder holder2 = holder;
			// Order matters: praisePending is checked first, praiseState is seeded from the stored
			// flag so toggleLike flips it to the opposite, and the request direction comes from
			// the stored flag, which modelListener changes only on success.
			holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					

					if (praisePending) {
						return;
					}
					praiseState = comment.getIspraise();
					toggleLike(holder2.praiseIcon,holder2.recommendIcon);
					praisePending = true;
					
					// Example: flag "1" sends unpraise with liking false, and flag "0" or any
					// other value sends praise with liking true.
					if("1".equals(commentList.get(position).getIspraise())){
						praiseModel.unpraiseComment(commentInfo.getCommentid());
						liking = false;
						clickedPosition = position;
					}else{
						praiseModel.praiseComment(commentInfo.getCommentid());
						liking = true;
						clickedPosition = position;
					}
				}
			});
			
			// Opens the commenter's home through SwitchPageUtils with userInfo's id; no login
			// check is made first.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SwitchPageUtils.jumpUserHomeActivity(context, userInfo.getId());
				}
			});
			
			// A new listener is set on each bind, so its local expanded starts from commentInfo,
			// and the flag written back lets updateExpandState restore the state when the row is
			// bound again.
			holder.expandButton.setOnClickListener(new View.OnClickListener() {
				
				boolean expanded = commentInfo.isExpand();
				@Override
				public void onClick(View v) {
					expanded = !expanded;
					if(expanded){
						// Expanded rows allow up to 1000 lines and collapsed rows 5, the same
						// threshold the pre-draw check uses.
						holder2.content.setMaxLines(1000);
						commentInfo.setIsExpand(true);
						holder2.expandButton.setText("收起全文");
					}else{
						holder2.content.setMaxLines(5);
						commentInfo.setIsExpand(false);
						holder2.expandButton.setText("展开全文");
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Returns true when already logged in; otherwise it registers loginListener, starts login and
	 * returns false so the caller can stop.
	 */
	private boolean ensureLoggedIn() {
		boolean doLogin = true;
		if(!LoginManager.getInstance().isLoginIn()){
			LoginManager.getInstance().registerListener(loginListener);
			LoginManager.getInstance().doLogin(context);
			doLogin = false;
		}
		return doLogin;
	}
		
		/**
		 * Icon state for toggleLike: the praise tap seeds it from the tapped comment's flag and
		 * then flips it, so it does not carry over between rows.
		 */
		private String praiseState = "0";
		
		/**
		 * The 100 ms delay lets layout run first, because isTextOverflowing returns false while
		 * the width is still 0; text that does not overflow leaves the toggle view untouched.
		 */
		private void setupExpandToggle(final TextView content, final TextView toggleView) {
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                
	                // Check if the text is overflowing
	                if (isTextOverflowing(content)) {
	                    toggleView.setVisibility(View.VISIBLE);
	                    toggleView.setText(R.string.show_more);
	                    
	                    // Set click listener for toggle button
	                    toggleView.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            if (expanded) {
	                                toggleView.setText(R.string.show_more);
	                                content.setMaxLines(5);  // Default collapsed lines
	                                expanded = false;
	                            } else {
	                                toggleView.setText(R.string.hide_more);
	                                content.setMaxLines(100);
	                                expanded = true;
	                            }
	                        }
	                    });
	                }
	            }
	        }, 100);
	    }
	    
		/**
		 * Example: width 500 with 20 px padding on each side leaves 460, so text measuring 920 px
		 * or more counts; a view not yet laid out has width 0 and gives false.
		 */
		private boolean isTextOverflowing(TextView textView) {
		    // Text counts as overflowing when it needs at least twice the available width
		    int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		    return availableWidth > 0 && textView.getPaint().measureText(textView.getText().toString()) >= availableWidth * 2;
		}
	
	/**
	 * Held in convertView's tag so a recycled row skips the findViewById calls.
	 */
	class CommentViewHolder{
		
		
		CircularImageView avatar;
		TextView name;
		TextView content;
		TextView expandButton;
		TextView reply;
		TextView time;
		TextView praiseCount;
		ImageView moreButton;
		ImageView praiseIcon;
		ImageView recommendIcon;
		View praiseLayout;
		View divider;
	}


	/**
	 * Implemented by the host; notifiyData receives a movie comment after its delete succeeds.
	 */
	public interface CommentActionListener{
		void notifiyData(Commentlist commentlist);
		void notifiyVideoData(Usercommentlist commentlist);
	}
	
	
	/**
	 * Background burst: it grows from 1x to 2x around its center while fading out, both over 800
	 * ms, and the listener in toggleLike hides the view when it ends.
	 */
	private AnimationSet createPraiseAnimation() {
	    AnimationSet set = new AnimationSet(true);

	    ScaleAnimation scaleAnim = new ScaleAnimation(
	        1.0f, 2.0f,  
	        1.0f, 2.0f,  
	        Animation.RELATIVE_TO_SELF, 0.5f, 
	        Animation.RELATIVE_TO_SELF, 0.5f 
	    );
	    scaleAnim.setDuration(800);
	    set.addAnimation(scaleAnim);
	    
	    AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.0f);
	    alphaAnim.setDuration(800);
	    set.addAnimation(alphaAnim);
	    
	    return set;
	}
	
	
	/**
	 * Pulses the icon to 1.5x over 800 ms; without fill-after, the icon returns to normal size at
	 * the end.
	 */
	private AnimationSet createScaleAnimation() {
	    AnimationSet set = new AnimationSet(true);

	    ScaleAnimation scaleAnim = new ScaleAnimation(
	        1.0f, 1.5f,  
	        1.0f, 1.5f,  
	        Animation.RELATIVE_TO_SELF, 0.5f, 
	        Animation.RELATIVE_TO_SELF, 0.5f
	    );
	    scaleAnim.setDuration(800);
	    set.addAnimation(scaleAnim);
	    
	    return set;
	}
	
	/**
	 * Flips praiseState and shows the new state before any server reply; the burst view is visible
	 * only for the animation and is set GONE when it ends.
	 */
	private void toggleLike(ImageView likeIcon,final ImageView likeBackground) {
		if("0".equals(praiseState)){
			praiseState = "1";
		}else{
			praiseState = "0";
		}
		
		likeIcon.setImageResource("1".equals(praiseState)?R.drawable.fanmovie_zan_press_new:(activity.mBaseApp.isNightMode()?R.drawable.zan_new_night:R.drawable.fanmovie_zan));
		likeBackground.setBackgroundResource("1".equals(praiseState)?R.drawable.shape_movie_iv:R.drawable.shape_movie_iv_h);
		likeIcon.startAnimation(createScaleAnimation());
		likeBackground.setVisibility(View.VISIBLE);
		AnimationSet anim = createPraiseAnimation();
		likeBackground.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {}

	        @Override
	        public void onAnimationEnd(Animation animation) {
	            likeBackground.setVisibility(View.GONE);
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {}
	    });
	}
	
	/**
	 * Reapplies the stored expand state on every bind; the button is made visible here, and the
	 * pre-draw listener hides it again for short text.
	 */
	private void updateExpandState(CommentViewHolder holder, Commentinfo item) {
		if (item.isExpand()) {
			holder.content.setMaxLines(1000);
			holder.expandButton.setVisibility(View.VISIBLE);
			holder.expandButton.setText("收起全文");
		} else {
			holder.content.setMaxLines(5);
			holder.expandButton.setVisibility(View.VISIBLE);
			holder.expandButton.setText("展开全文");
		}
	}
	
}
