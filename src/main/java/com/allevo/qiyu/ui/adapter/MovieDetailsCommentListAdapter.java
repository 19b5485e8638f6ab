/*
 * Binds a list of movie comments to rows showing the avatar, nickname, text, an optional quoted
 * reply, a relative time and a praise count, and wires the actions on each row. A praise click
 * sends a praise or cancel request through one shared praise model. The adapter stores the row
 * index and the direction in fields, and the listener registered on that model reads them when the
 * result arrives, flips the flag, adjusts the count and redraws. The more button opens a popup
 * that offers delete or report; a successful delete is handed to UpdateCommentDataListener so the
 * owner can drop the row. Praise, report and delete need a login; without one, the login flow
 * starts instead.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.MovieDetailsNewCommentMode;
import com.allevo.qiyu.ui.model.MovieDetailsPraiseMode;
import com.allevo.qiyu.ui.model.MsgReportModel;
import com.allevo.qiyu.ui.model.OnResultListener;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Replyuserinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Userinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.FeedPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailsCommentListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Holds the adapter's own list: the constructor and both setData overloads clear it and copy
	 * the caller's entries in. Neither setData calls notifyDataSetChanged, so the list redraws
	 * only when something else triggers it.
	 */
	private List<Commentlist> mDataList = new ArrayList<Commentlist>();
	private FeedPopupWindow popupWindow;
	private MovieDetailsNewCommentMode mCommentMode;
	private MovieDetailsPraiseMode mDetailsPraiseMode;
	/**
	 * Direction of the last praise request (true means praise, false means cancel), set on click
	 * and read by the model listener when the result comes back.
	 */
	private boolean isPraise = false;
	/**
	 * Row index of the last praise request; a second click before the first result arrives
	 * overwrites it.
	 */
	private int item;
	private UpdateCommentDataListener mCommentDataListener;
	private ImageFetcher mImageFetcher;
	private boolean showMore = false;
	private Handler mUihandler;
	/**
	 * Registered with mDetailsPraiseMode in the constructor, so it receives the results of both
	 * sendPraise and sendcancelPraise and applies them to the row stored in item.
	 */
	private BaseModel.IModelListener listener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel model, int errCode, String prompt,
				boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
			if (errCode == ErrorCode.SUCCESS) {
				if (isPraise) {
					mDataList.get(item).setIspraise("1");
					String praie = mDataList.get(item).getCommentinfo().getPraisenum();
					// An empty count is read as zero, so "" becomes "1" after the increment, and
					// "4" becomes "5".
					if ("".equals(praie)) {
						praie = "0";
					}
					int num = Integer.parseInt(praie) + 1;
					mDataList.get(item).getCommentinfo().setPraisenum(num + "");
					CommonToast.showToastShort(mContext.getString(R.string.movie_details_praise));
					notifyDataSetChanged();
				} else {
					mDataList.get(item).setIspraise("0");
					// The cancel path parses the stored count directly, so "5" becomes "4".
					int num = Integer.parseInt(mDataList.get(item).getCommentinfo().getPraisenum()) - 1;
					CommonToast.showToastShort(mContext.getString(R.string.movie_details_unpraise));
					mDataList.get(item).getCommentinfo().setPraisenum(num + "");
					notifyDataSetChanged();
				}
			} else {
				// On failure the flag and the count stay as they were, so the row keeps its
				// previous state.
				CommonToast.showToastShort(mContext.getString(R.string.userhome_network_failed));
			}
		}
	};

	/**
	 * Chosen at compile time for ArrayList arguments; it behaves the same as the List overload
	 * below.
	 */
	public void setData(ArrayList<Commentlist> dataList) {
		mDataList.clear();
		mDataList.addAll(dataList);
	}

	/**
	 * Returns the same listener already registered with the praise model in the constructor.
	 */
	public BaseModel.IModelListener getIModelListener() {
		return listener;
	}

	public MovieDetailsPraiseMode getMovieDetailsPraiseMode() {
		return mDetailsPraiseMode;
	}

	/**
	 * The popup, praise model and handler are created once per adapter and shared by every row.
	 * The no-argument Handler binds to the looper of the thread that runs this constructor.
	 */
	public MovieDetailsCommentListAdapter(Context context,
			List<Commentlist> dataList,
			UpdateCommentDataListener commentDataListener) {
		super();
		this.mContext = context;
		mDataList.clear();
		mDataList.addAll(dataList);
		mCommentDataListener = commentDataListener;
		popupWindow = new FeedPopupWindow(mContext);
		mDetailsPraiseMode = new MovieDetailsPraiseMode();
		mDetailsPraiseMode.register(listener);
		mUihandler = new Handler();
	}

	/**
	 * Leaves mContext, popupWindow, mDetailsPraiseMode and mUihandler null; getView inflates
	 * through mContext, so rows are built only with the other constructor.
	 */
	public MovieDetailsCommentListAdapter() {
	}

	public void setData(List<Commentlist> dataList) {
		mDataList.clear();
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated once and its child views are cached in a ViewHolder kept in the
		// view's tag. A recycled row reuses that holder, so every bind below must set each view
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_movie_details_user_comment, null);
			holder.mCv_item_movie_userconmmnet = (CircularImageView) convertView
					.findViewById(R.id.cv_item_movie_userconmmnet);
			holder.mTv_item_movie_usercomment_name = (TextView) convertView
					.findViewById(R.id.tv_item_movie_usercomment_name);
			holder.mTv_item_movie_usercomment_content = (TextView) convertView
					.findViewById(R.id.tv_item_movie_usercomment_content);
			holder.mTv_more = (TextView) convertView.findViewById(R.id.more_tv);
			holder.mTv_reply_tv = (TextView) convertView.findViewById(R.id.reply_tv);
			holder.mTv_item_movie_usercomment_time = (TextView) convertView
					.findViewById(R.id.tv_item_movie_usercomment_time);
			holder.mTv_iv_item_movie_usercomment_praisecount = (TextView) convertView
					.findViewById(R.id.tv_item_movie_usercomment_praisecount);
			holder.mIv_item_movie_usercomment_more = (ImageView) convertView
					.findViewById(R.id.iv_item_movie_usercomment_more);
			holder.mIv_item_movie_usercomment_praise = (ImageView) convertView
					.findViewById(R.id.iv_item_movie_usercomment_praise);
			holder.mLl_item_movie_usercomment_praise = convertView
					.findViewById(R.id.ll_item_movie_usercomment_praise);
			holder.mView = convertView
					.findViewById(R.id.v_item_movie_usercomment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// userinfo and commentinfo are dereferenced without a null check, while replyuserinfo is
		// checked because it may be absent.
		final Commentlist commentlist = mDataList.get(position);
		final Userinfo userinfo = commentlist.getUserinfo();
		final Replyuserinfo replyuserinfo = commentlist.getReplyuserinfo();
		final Commentinfo commentinfo = commentlist.getCommentinfo();
		// 设置用户头像
		if (userinfo.getHeadimgurl() != null) {
			// The default avatar stays as the placeholder while the URL loads.
			ImageFetcher.getInstance().loadImage(mContext,
					userinfo.getHeadimgurl(),
					holder.mCv_item_movie_userconmmnet,
					R.drawable.default_circle_avatar);
		} else {
			holder.mCv_item_movie_userconmmnet
					.setImageResource(R.drawable.default_circle_avatar);
		}
		// 设置用户昵称
		holder.mTv_item_movie_usercomment_name.setText(userinfo.getNickname());
		// 设置电影评论内容
		holder.mTv_item_movie_usercomment_content.setText(commentinfo
				.getContent());
		// 设置回复内容
		if (replyuserinfo != null && !TextUtils.isEmpty(replyuserinfo.getReplyusercomment())) {
			// A nickname "a" with the reply "b" displays as "@a:b".
			holder.mTv_reply_tv.setText("@" + replyuserinfo.getNickname() + ":" + replyuserinfo.getReplyusercomment());
			holder.mTv_reply_tv.setVisibility(View.VISIBLE);
		} else {
			// Cleared and hidden so a recycled row doesn't keep the reply of the row it showed
			// before.
			holder.mTv_reply_tv.setText("");
			holder.mTv_reply_tv.setVisibility(View.GONE);
		}
		// 设置评论时间
		String time = TimeUtils.changeTimeToDesc(Long.parseLong(commentinfo
				.getCommenttime()));
		// The comment time must be a decimal long string, or Long.parseLong throws
		// NumberFormatException; TimeUtils turns the value into a readable description.
		holder.mTv_item_movie_usercomment_time.setText(time);
		// 设置点赞数
		holder.mTv_iv_item_movie_usercomment_praisecount
				.setText("".equals(commentinfo.getPraisenum()) ? "0" : commentinfo.getPraisenum());
		// 设置点赞图标是否点过赞
		holder.mIv_item_movie_usercomment_praise
				.setImageResource("1".equals(commentlist.getIspraise()) ? R.drawable.iv_movie_comment_praise: R.drawable.iv_movie_comment_unpraise);

		// 更多
		holder.mIv_item_movie_usercomment_more
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// TYPE_DELETE shows delete for the user's own comment, TYPE_REPORT shows
						// report for anyone else's.
						int display = 0;
						// A null user id falls through to the report menu.
						if (userinfo.getId() != null
								&& userinfo.getId().equals(
										LoginManager.getInstance().getUserId())) {
							display = FeedPopupWindow.TYPE_DELETE; // 显示删除按钮
						} else {
							display = FeedPopupWindow.TYPE_REPORT; // 显示举报
						}
						// The row's commentlist and commentinfo are captured by the callback, so
						// the menu acts on the comment that was on screen when it was tapped.
						popupWindow.showPopupWindow(v, display,
								new FeedPopupWindow.OnListener() {
									@Override
									public void onClick(int index) {
										// Login is checked when a menu entry is chosen.
										// TYPE_REPORT reports; any other index deletes.
										if (LoginManager.getInstance()
												.isLoginIn()) {
											if (index == FeedPopupWindow.TYPE_REPORT) {
												// 举报业务
												MsgReportModel model = new MsgReportModel();
												// The same comment id as commentinfo.getCommentid(),
												// reached through the row entry.
												String id = commentlist.getCommentinfo().getCommentid();
												model.sendRequest(id,
														new OnResultListener() {

															@Override
															public void onResult(
																	int error,
																	Object info) {
																// The report result only shows a toast; the list
																// itself is not changed.
																if (error == ErrorCode.SUCCESS) {
																	CommonToast
																			.showToastShort(R.string.report_suc);
																} else {
																	CommonToast
																			.showToastShort(R.string.report_fail);
																}
															}
														});
											} else {
												// 删除业务
												mCommentMode = new MovieDetailsNewCommentMode();
												// A new model is created for each delete and kept in
												// mCommentMode.
												mCommentMode.sendDeleteComment(
														commentinfo
																.getCommentid(),
														new MovieDetailsNewCommentMode.MovieDetailsNewCommentListener() {
															@Override
															public void onResult(
																	int errorCode,
																	String msg,
																	BaseResponseData responseData) {
																if (errorCode == ErrorCode.SUCCESS) {
																	// The adapter doesn't remove the entry itself; the
																	// owner receives it and is expected to update the
																	// data.
																	mCommentDataListener.notifiyData(commentlist);
																	Toast.makeText(
																			mContext,
																			mContext.getString(R.string.delete_suc),
																			Toast.LENGTH_LONG)
																			.show();
																} else {
																	Toast.makeText(
																			mContext,
																			mContext.getString(R.string.userhome_network_failed),
																			Toast.LENGTH_LONG)
																			.show();
																}
															}
														});
											}
										} else {
											// The chosen menu action is not kept, so the user must
											// pick it again after logging in.
											LoginManager.getInstance().doLogin(
													mContext);
										}
									}
								});
					}
				});

		// A praise click always sends the opposite of the row's current state, and the count only
		// changes when the server result arrives in listener.
		holder.mLl_item_movie_usercomment_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点赞业务
				if (isLogin()) {
					// "1" marks a comment the user has already praised, so a click on it sends a
					// cancel.
					if ("1".equals(mDataList.get(position).getIspraise())) {
						mDetailsPraiseMode.sendcancelPraise(commentinfo.getCommentid());
						isPraise = false;
						item = position;
					} else {
						mDetailsPraiseMode.sendPraise(commentinfo.getCommentid());
						isPraise = true;
						item = position;
					}
				}
			}

		});

		// Opens the poster's home page with the user id as it is, whether or not the user is
		// logged in.
		holder.mCv_item_movie_userconmmnet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchPageUtils.jumpUserHomeActivity(mContext, userinfo.getId());
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs only when the row is first
	 * built.
	 */
	class ViewHolder {
		CircularImageView mCv_item_movie_userconmmnet;// 用户头像
		TextView mTv_item_movie_usercomment_name;// 用户昵称
		TextView mTv_item_movie_usercomment_content;// 内容
		TextView mTv_reply_tv;
		TextView mTv_more;
		TextView mTv_item_movie_usercomment_time;// 评论时间
		TextView mTv_iv_item_movie_usercomment_praisecount;// 点赞数
		ImageView mIv_item_movie_usercomment_more;// 更多按钮
		ImageView mIv_item_movie_usercomment_praise;// 点赞图标
		View mLl_item_movie_usercomment_praise; // 点赞按钮
		View mView;
	}

	/**
	 * Called only after the server confirms a delete, with the entry that was deleted.
	 */
	public interface UpdateCommentDataListener {
		void notifiyData(Commentlist commentinfo);
	}

	// 权限检验
	private boolean isLogin() {
		// When logged out, it registers iLoginListener, starts the login flow and returns false,
		// so the triggering click does nothing now.
		if (LoginManager.getInstance().isLoginIn()) {
			return true;
		} else {
			LoginManager.getInstance().registerListener(iLoginListener);
			LoginManager.getInstance().doLogin(mContext);
			return false;
		}
	}

	// 登陆回调
	private ILoginListener iLoginListener = new ILoginListener() {

		// Every callback unregisters the listener, so each isLogin registration is used for at
		// most one login result; a success also opens the film-selection page.
		@Override
		public void onLoginSuccess() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
			SwitchPageUtils.openSelectFilmActivity(mContext);
		}

		@Override
		public void onLoginFailed() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
		}

		@Override
		public void onLoginOutSuccess() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
		}

	};


	/**
	 * 控制展开/收起
	 * @param content
	 * @param more
	 */
	private void setShowMoreTv(final TextView content, final TextView more) {
		// The 100 ms delay lets the TextView finish layout so that isShowMore sees a real width.
		// Each tap toggles between two and 100 visible lines and flips showMore.
		mUihandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					if (isShowMore(content)) {
						more.setVisibility(View.VISIBLE);
						more.setText(R.string.show_more);
						more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (showMore) {
									more.setText(R.string.show_more);
									content.setMaxLines(2);
									showMore = false;
								}else {
									more.setText(R.string.hide_more);
									content.setMaxLines(100);
									showMore = true;
								}
							}
						});
					}
			}
		},100);
	}

	/**
	 * 是否超过2行
	 * @param tv
	 * @return
	 */
	private boolean isShowMore(TextView tv) {
		boolean result = false;
		// For a width of 300 with 10 px padding on each side, the usable width is 280; text that
		// measures 600 px is at least 560 and so counts as more than two lines. A view not yet
		// laid out gives a width of 0 or less and returns false.
		int width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		if (width > 0) {
			String evaluate = tv.getText().toString();
			Paint paint = tv.getPaint();
			float needWidth = paint.measureText(evaluate);
			// Measures the text as one unbroken line, so wrapping at word boundaries is not
			// counted.
			if (needWidth >= width*2) {
				result = true;
			}
		}
		return result;
	}
}
