/*
 * Builds one row of a film list: cover image, title, director, cast and rating from a MovieInfo.
 * In search mode, highlight fragments from the result's highlight JSON are turned into colored
 * HTML font tags. A non-empty size tag, given only through the two-argument code constructor,
 * selects a compact layout and enables the collect button logic in bindData. Clicks open either
 * the movie details page or FilmRecommendImgActivity. Collect actions need a login and network,
 * and go through two MoviedetailRecommendModel instances.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.FilmRecommendImgActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 影片搜索结果列表Item视图
 */
public class FilmSearchItemView extends LinearLayout implements
		BindableView {

	private Context context;
	/**
	 * 电影封面布局
	 */
	private RelativeLayout coverContainer;
	/**
	 * 影片封面Iamge
	 */
	private ImageView coverImage;
	/**
	 * 影片名称、导演、主演、豆瓣评分
	 */
	private TextView nameView, typeView, castView,ratingView;
	/**
	 * 标签容器布局
	 */
	private LinearLayout filmCaseLayout;
	/**
	 * 主演标题View
	 */
	private TextView castTitleView;
	/**
	 * 影片信息
	 */
	private MovieInfo movieInfo;
	/**
	 * 是否搜索模式
	 */
	private boolean searchMode;
	/**
	 * 图片加载失败
	 */
	private boolean imageLoadFailed = false;
	/**
	 * 是否支持点击 默认true
	 */
	private boolean clickable = true;
	/**
	 * 视图标识(尺寸不同)
	 */
	private String sizeTag = "";
	
	/**
	 * 视频播放Icon
	 */
	private ImageView hasVideoIcon;
	
	/**
	 * Sends the want-to-see (0) and seen (1) marks chosen in the collect popup.
	 */
	private MoviedetailRecommendModel markModel;
	
	/**
	 * 收藏
	 */
	private TextView collectButton;
	private ArticlePopupWindow collectPopup;
	
	/**
	 * Used only to delete an existing collection entry.
	 */
	private MoviedetailRecommendModel collectModel;

	/**
	 * Taken by casting the constructor's Context, so this view may only be created with a
	 * CommonActivity as context.
	 */
	private CommonActivity activity;
	
	public FilmSearchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FilmSearchItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * A non-empty sizeTag switches initViews to the compact sizes. The XML constructors leave it
	 * as the empty default.
	 */
	public FilmSearchItemView(Context context, String sizeTag) {
		super(context);
		this.sizeTag = sizeTag;
		initViews(context);
	}

	/**
	 * 设置是否支持item点击事件
	 */
	public void setIsClick(boolean clickable){
		this.clickable = clickable;
	}

	public void setIsSearch(boolean isSearch) {
		this.searchMode = isSearch;
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		activity = (CommonActivity)this.context;
		LayoutInflater.from(context).inflate(
				R.layout.item_film_search_layout, this);
		coverContainer = (RelativeLayout) findViewById(R.id.rl_film_cover_iv);
		coverImage = (ImageView) findViewById(R.id.film_cover_iv);
		nameView = (TextView) findViewById(R.id.film_name_tv);
		typeView = (TextView) findViewById(R.id.film_type_tv);
		castView = (TextView) findViewById(R.id.film_cast_tv);
		filmCaseLayout  = (LinearLayout) findViewById(R.id.rl_film_case);
		castTitleView = (TextView) findViewById(R.id.film_cast_tv_title);
		ratingView = (TextView) findViewById(R.id.tv_douban_source);
		hasVideoIcon = (ImageView) findViewById(R.id.iv_hasvideo);
		collectButton = (TextView) findViewById(R.id.tv_article_dialog_collect);
		markModel = new MoviedetailRecommendModel();
		// Compact rows use a 68x95 dp cover and 14/12 sp text. Standard rows use 90x130 dp and
		// 16/14 sp. Both sizes start with the collect button hidden.
		if (!TextUtils.isEmpty(sizeTag)) {
			ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
			params.width = AppUIUtils.dip2px(context, 68);
			params.height = AppUIUtils.dip2px(context, 95);
			coverContainer.setLayoutParams(params);
			nameView.setTextSize(14);
			typeView.setTextSize(12);
			castView.setTextSize(12);
			castView.setMaxLines(2);
			castTitleView.setTextSize(12);
			collectButton.setVisibility(View.GONE);
		} else 
		{
			ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
			params.width = AppUIUtils.dip2px(context, 90);
			params.height = AppUIUtils.dip2px(context, 130);
			coverContainer.setLayoutParams(params);
			nameView.setTextSize(16);
			typeView.setTextSize(14);
			castView.setTextSize(14);
			castView.setMaxLines(2);
			castTitleView.setTextSize(14);
			collectButton.setVisibility(View.GONE);
		}
		collectModel = new MoviedetailRecommendModel();
	}

	@Override
	public void release() {
	}

	@Override
	public void bindData(Object data, int position) {
		if (data != null && data instanceof MovieInfo) {
			// Rebinding the same object is skipped unless its cover failed to load, so a failed
			// image gets another attempt.
			if (data == movieInfo && !imageLoadFailed) {
				return;
			}
			movieInfo = (MovieInfo) data;
			Posters mPosters = null;
			if(movieInfo.get_source()!=null){
				mPosters = movieInfo.get_source().getPosters();
			}
			if (mPosters != null && !TextUtils.isEmpty(mPosters.getLarge())) {
				// The placeholder follows the app's night mode; the listener only records failure,
				// which the early return above checks.
				ImageFetcher.getInstance().loadImage(context, mPosters.getLarge(), coverImage,
						CommonActivity.mBaseApp.isNightMode() 
						? R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white, 
						new ImageFetcher.ImageLoadListener() {
							@Override
							public void onImageLoadFinish(boolean finished, Drawable drawable) {
								if (!finished) {
									imageLoadFailed = true;
								}
							}
						}
				);
			} else {
				coverImage.setImageResource(R.drawable.default_img_vertical);
			}
			if (movieInfo.get_source() != null) {
				// When get_source is null, the video icon and rating keep whatever state the
				// previous binding left.
				if (movieInfo.get_source().isHas_video()) {
					hasVideoIcon.setVisibility(View.VISIBLE);
				} else {
					hasVideoIcon.setVisibility(View.GONE);
					
				}
				// The rating is hidden when it is missing, empty or exactly "0".
				if(movieInfo.get_source().getRating()!=null 
						&& movieInfo.get_source().getRating().getAverage()!=null 
						&& !"".equals(movieInfo.get_source().getRating().getAverage()) 
						&& !"0".equals(movieInfo.get_source().getRating().getAverage())){
				    ratingView.setText(movieInfo.get_source().getRating().getAverage());
					ratingView.setVisibility(View.VISIBLE);
				}else{
					ratingView.setVisibility(View.GONE);
				}
				
			}

			Object highlightObj = movieInfo.getHighlight();
			String titleStr = movieInfo.get_source() != null ? movieInfo.get_source().getTitle() : null;
			if (!TextUtils.isEmpty(titleStr)) {
				if (searchMode) {
					if (highlightObj != null) {
						JSONObject highlight = (JSONObject) highlightObj;

						try {
							JSONArray titlearr = (JSONArray) highlight
									.get("title");
							if (titlearr != null) {
								// Each iteration overwrites titleStr, so only the last highlight
								// fragment is shown. For example, "<red>Up</red>" becomes "<font
								// color=\"#b07947\">Up</font>", which Html.fromHtml renders in
								// color.
								for (int i = 0; i < titlearr.size(); i++) {
									String fragment = titlearr.get(i).toString();
									fragment = fragment.replaceAll("<red>",
											"<font color=\"#b07947\">");
									titleStr = fragment.replaceAll("</red>", "</font>");

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					nameView.setText(Html.fromHtml(titleStr));
				} else {
					if (!TextUtils.isEmpty(sizeTag)) {
						// Compact titles of 8 or more characters are cut to their first 8
						// characters plus "...". For example, "ABCDEFGHIJ" becomes "ABCDEFGH...",
						// and an exactly 8-character title also gets "...".
						if(movieInfo.get_source().getTitle().length()>=8){
							nameView.setText(movieInfo.get_source().getTitle().substring(0, 8) + "...");
						}else{
							nameView.setText(movieInfo.get_source().getTitle());
						}
						
					} else {
						nameView.setText(movieInfo.get_source().getTitle());
					}
				}
			} else {
				nameView.setText("");
			}
			String direName = movieInfo.get_source() != null ? movieInfo.get_source().getDirectorNames() : null;
			if (!TextUtils.isEmpty(direName)) {
				StringBuilder dNames = new StringBuilder(direName);
				if (searchMode) {
					if (highlightObj != null) {
						JSONObject highlight = (JSONObject) highlightObj;

						try {
							JSONArray dnames = (JSONArray) highlight
									.get("directors.name");
							if (dnames != null) {
								for (int i = 0; i < dnames.size(); i++) {
									String fragment = dnames.get(i).toString();
									// The substring runs from "<red>" up to "</red>", and the tag
									// is then stripped. For example, "X <red>Li</red>" yields
									// "Li".
									String directorName = fragment.substring(
											fragment.indexOf("<red>"),
											fragment.indexOf("</red>"));
									directorName = directorName.replaceAll("<red>", "")
											.replaceAll("</red>", "");
									Log.d("a", "------dNamesss=" + directorName);
									// If a fragment lacks "<red>" or its name is not in the
									// director string, an index of -1 makes a call in this block
									// throw. The catch below then ends the loop, and later
									// fragments stay unmarked.
									int sart = dNames.indexOf(directorName);
									// The closing tag is inserted first so that sart still points
									// at the name's start when the opening tag goes in.
									dNames.insert(
											sart + directorName.length(),
											"</font>");
									dNames.insert(sart, "<font color=\"#b07947\">");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					Log.d("a", "------dNames=" + dNames.toString());

					// The director label is prepended after marking and passed through
					// Html.fromHtml together with the font tags.
					typeView.setText(Html.fromHtml(getResources().getString(
							R.string.director)
							+ dNames.toString()));
				} else {
					typeView.setText(getResources().getString(R.string.director)
							+ movieInfo.get_source().getDirectorNames());
				}
				typeView.setVisibility(VISIBLE);
			} else {
				typeView.setText("");
				typeView.setVisibility(GONE);
			}
			if (movieInfo.get_source() != null && !TextUtils.isEmpty(movieInfo.get_source().getCastNames())) {
				String castNa = movieInfo.get_source().getCastNames();
				StringBuilder caNames = new StringBuilder(castNa);
				if (searchMode) {
					if (highlightObj != null) {
						JSONObject highlight = (JSONObject) highlightObj;

						try {
							JSONArray casts = (JSONArray) highlight
									.get("casts.name");

							if (casts != null) {
								Log.d("a",
										"------c,casts size=" + casts.size());
								for (int i = 0; i < casts.size(); i++) {
									String fragment = casts.get(i).toString();
									// Same extraction as for directors: the text between "<red>"
									// and "</red>" is taken as the cast name to color.
									String castName = fragment.substring(
											fragment.indexOf("<red>"),
											fragment.indexOf("</red>"));
									castName = castName.replaceAll(
											"<red>", "").replaceAll("</red>", "");
									Log.d("a", "------castNamesss="
											+ castName);
									int sart = caNames.indexOf(castName);
									// Closing tag first, then opening tag, so the stored start
									// index stays valid for the second insert.
									caNames.insert(
											sart + castName.length(),
											"</font>");
									caNames.insert(sart,
											"<font color=\"#b07947\">");

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					Log.d("a", "------castNames=" + caNames.toString());
					castView.setText(Html.fromHtml(caNames.toString()));

				} else {
					castView.setText(movieInfo.get_source().getCastNames());
				}
				castView.setVisibility(VISIBLE);
			} else {
				castView.setText("");
				castView.setVisibility(GONE);
			}
			

			
			// Search results open the details page by id. Otherwise the MovieInfo is handed over
			// through a static field on FilmRecommendImgActivity before that activity starts.
			if (clickable) {
				this.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (searchMode) {
							SwitchPageUtils.openMovieDetailsActivity(context,movieInfo.get_id());
						}else {
							FilmRecommendImgActivity.mMovieInfo = movieInfo;
							Intent intent = new Intent(context,
									FilmRecommendImgActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
			
			// Standard rows clear any collect listener. Only compact rows show the collected state
			// and handle collect clicks.
			if (TextUtils.isEmpty(sizeTag)) {
				collectButton.setOnClickListener(null);
			} else {
				//是否是收藏
				if(movieInfo!=null&&!TextUtils.isEmpty(movieInfo.getIsCollect())){
					// "1" means collected. Any other non-empty value shows the uncollected label
					// and background, and an empty value leaves the button as it was.
					if ("1".equals(movieInfo.getIsCollect())) {
						collectButton.setText("已收藏");
						collectButton.setBackgroundColor( activity.getResources().getColor(R.color.movie_casts_text_white));
					}else {
						collectButton.setText("收藏");
						collectButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.iv_article_colect_bg));
					}
					
				}
				
				collectButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a login, the click only starts the login flow, and nothing is
						// changed.
						if (LoginManager.getInstance().isLoginIn()) {
							if ("1".equals(movieInfo.getIsCollect())) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									// The delete request needs a source id. The flag then drops to
									// "0", so the next click opens the popup instead.
									if (movieInfo!=null&&movieInfo.get_source()!=null&&movieInfo.get_source().getId()!=null) {
										collectModel.deleteCollect(movieInfo.get_source().getId());
										movieInfo.setIsCollect("0");
										collectButton.setText("收藏");
										collectButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.iv_article_colect_bg));
										CommonToast.showToast(context, "取消收藏成功",Toast.LENGTH_SHORT);    
									}
									
								} else {
									CommonToast.showToast(context, "网络不给力，请稍后重试",Toast.LENGTH_SHORT); 
								}
									
							} else {
								//显示收藏框
								collectPopup = new ArticlePopupWindow(activity);
								if (!collectPopup.isShowing()) {
									if (NetworkUtils.isNetworkAvailable(context)) {
										collectPopup.show(collectButton, new ArticlePopupWindow.PopupActionListener() {
											
											@Override
											public void onClick(String actionType) {
												// "want" sends mark type 0. Any other action type
												// sends 1 (seen). Either way the flag becomes "1",
												// so the next click takes the delete path.
												if ("want".equals(actionType)) {
													if (movieInfo!=null&&movieInfo.get_source()!=null&&movieInfo.get_source().getId()!=null) {
														if (NetworkUtils.isNetworkAvailable(context)) {
															
															markModel.requestWishOrSeen(
																	movieInfo.get_source().getId(),
																	0);
															movieInfo.setIsCollect("1");
															CommonToast.showToast(context,"添加想看成功",Toast.LENGTH_SHORT);   
														} else {
															CommonToast.showToast(context, "添加想看失败",Toast.LENGTH_SHORT);
														}
													}
													
												}else {
													if (movieInfo!=null&&movieInfo.get_source()!=null&&movieInfo.get_source().getId()!=null) {
														if (NetworkUtils.isNetworkAvailable(context)) {
									
															markModel.requestWishOrSeen(
																	movieInfo.get_source().getId(),
																	1);
															movieInfo.setIsCollect("1");
															CommonToast.showToast(context,"添加已看成功",Toast.LENGTH_SHORT);   
														} else {
															CommonToast.showToast(context, "添加已看失败",Toast.LENGTH_SHORT);
														}
													}
													
												}
												
												// These label and background updates sit outside
												// both branches, so they run for every popup action.
												collectButton.setText("已收藏");
												collectButton.setBackgroundColor( activity.getResources().getColor(R.color.movie_casts_text_white));
												
											}
										});
									}else {
										CommonToast.showToast(context, "网络不给力，请稍后重试",Toast.LENGTH_SHORT);
									}
										
									
								}
							}
							
						} else {
							LoginManager.getInstance().doLogin(context);
						}
					}
				});
			}

		}

	}
	
	
}
