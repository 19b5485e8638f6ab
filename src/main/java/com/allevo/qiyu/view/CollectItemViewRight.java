/*
 * Shows one collected article as a list row with a check box, title, relative time and a
 * right-hand picture. bindData stores the article, fills the text views via bindArticle and
 * registers a pre-draw listener on the picture. That listener calls release, which loads the
 * picture once per bind, picking the still or GIF URL from the Wi-Fi state and the article's
 * load-GIF flag. Tapping a GIF that is not yet loaded starts its load with a progress bar, while
 * other taps open the article detail page.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData.ArtcleBean;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class CollectItemViewRight extends RelativeLayout implements
		BindableView{
	
	private CheckBox checkBox;
	
	// 来源名称
	private TextView sourceNameView;

	// 发布时间
	private TextView timeView;
	// 标题
	private TextView titleView;
	// 配图
	private ImageView imageView;
	// gif图标
	private ImageView gifIconView;
	// 标签
	private TextView typeView;
	// gif显示进度条
	private ProgressBar progressBar;

	private Context context;

	private CommonActivity activity;

	// 数据闭包
	private ArtcleBean article;

	private int screenWidth;

	// 是否强制更新图片
	private boolean forceRefresh = false;

	/**
	 * True while a GIF load started by a tap, or by release on Wi-Fi, is pending; the load
	 * callback clears it and hides the progress bar.
	 */
	private boolean loadingGif;

	/**
	 * Keeps release from loading again on every pre-draw; bindArticle and the GIF tap clear it to
	 * request a new load.
	 */
	private boolean imageLoaded = false;

	// 绑定图片的绘制前监听，复用同一实例
	private final ViewTreeObserver.OnPreDrawListener preDrawListener =
			new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Fires before each draw of the picture; release returns at once after the
					// first load while imageLoaded stays set. Returning true lets the draw
					// proceed.
					release();
					return true;
				}
			};

	public CollectItemViewRight(Context context) {
		super(context);
		init(context);
	}

	public CollectItemViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CollectItemViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_collect_item_right, this);
		checkBox=(CheckBox)findViewById(R.id.collectlist_check);
		sourceNameView = (TextView) findViewById(R.id.vrlir_article_right_source_name);

		timeView = (TextView) findViewById(R.id.vrlir_article_source_time);
		titleView = (TextView) findViewById(R.id.vrlir_article_right_title);
		imageView = (ImageView) findViewById(R.id.vrlir_article_right_image);
		imageView.setOnClickListener(imageClickListener);

		gifIconView = (ImageView) findViewById(R.id.iv_item_collectlist_right_icon);
		progressBar=(ProgressBar)findViewById(R.id.collectlist_right_iconprogress);
		// The context must be a CommonActivity, because release reads its night-mode flag and
		// passes it to the Wi-Fi check.
		activity = (CommonActivity) context;
		
		typeView = (TextView) findViewById(R.id.vrlir_article_right_type);

		adjustImageSize(imageView);
	}

	private void adjustImageSize(ImageView iv_right) {
		screenWidth = AppUIUtils.getScreenWidth(context);
		// The picture takes half the screen width less 30dp, with a 366:290 aspect. For example,
		// 1080px with 30dp equal to 90px gives (1080-90)/2 = 495 wide and 392 high.
		int mWidth = (screenWidth - AppUIUtils.dpToPx(context, 30)) / 2;
		int mHeight = mWidth * 290 / 366;
		ViewGroup.LayoutParams params = iv_right.getLayoutParams();
		params.width =  mWidth;
		params.height = mHeight;
		iv_right.setLayoutParams(params);
	}

	/**
	 * 配图点击事件
	 */
	private OnClickListener imageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.vrlir_article_right_image:
				
				// A .gif@ picture first shows as a still. The first tap sets the load-GIF flag,
				// clears imageLoaded and calls release to fetch the animation; later taps, and
				// taps on other pictures, open the detail page.
				if(!article.getObject().isLoadGif()){
					if (article.getObject().getImgUrl() != null && article.getObject().getImgUrl().contains(".gif@")) {
						article.getObject().setIsLoadGif(true);
						imageLoaded = false;
						loadingGif = true;
						progressBar.setVisibility(View.VISIBLE);
						release();
					}else{
						openArticleDetail();
					}
				}else{
					openArticleDetail();
				}
				break;
			default:
				openArticleDetail();
				break;
			}
		}
	};

	@Override
	public void bindData(Object data, int position) {
		if (data != null) {
			// 判断是否是新闻数据 是则绑定新闻
			if (data instanceof ArtcleBean) {
				article = (ArtcleBean) data;
				bindArticle(article);
			}
			/** 绑定图片 **/
			imageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
			// The remove just before this keeps a single registration of the shared listener when
			// a recycled row is bound again.
			imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}
	}
/**
 * 收藏里不需要source
 * 收藏列表右边
 * @param artcle
 */
	private void bindArticle(ArtcleBean artcle) {
		if (artcle != null) {
			if (artcle.isEditFlag()) {
				checkBox.setVisibility(VISIBLE);
				// Reads the check state through the field, which bindData has just set to this
				// same object.
				if (article.getObject().isCheck()) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}else{
				checkBox.setVisibility(GONE);
			}

			// Lets the next pre-draw load this article's picture.
			imageLoaded = false;
			if (artcle.getObject().getTitle() != null) {
				titleView.setText(artcle.getObject().getTitle());
			}

			sourceNameView.setVisibility(GONE);
			sourceNameView.setText("");
			sourceNameView.setOnClickListener(null);

			// The time row is hidden when the description of the create date is empty.
			if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(artcle.getObject().getCreateDate()))) {
				timeView.setVisibility(VISIBLE);
				timeView.setText(TimeUtils.changeTimeToDesc(artcle.getObject().getCreateDate()));
			} else {
				timeView.setVisibility(GONE);
				timeView.setText("");
			}

			typeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 相关文章点击跳转
	 */
	private void openArticleDetail() {
		if (article != null && article.getObject().getId() != null) {
			SwitchPageUtils.jumpArticleDetailActivity(context,
					article.getObject().getId());
		}
	}

	@Override
	public void release() {
		if (!imageLoaded || forceRefresh) {
			imageLoaded = true;
			String imageUrl;
			// On Wi-Fi a .gif@ picture loads its GIF URL at once and is flagged as loaded. Off
			// Wi-Fi the still loads with the GIF icon shown until a tap sets the flag, after which
			// the GIF URL is used.
			if (NetworkUtils.isWifiConnected(activity)) {
				if(article.getObject().getImgUrl() != null && article.getObject().getImgUrl().contains(".gif@")){
					loadingGif = true;
					article.getObject().setIsLoadGif(true);
					imageUrl = article.getObject().getGifImgUrl();
				}else{
					imageUrl = article.getObject().getImgUrl();
				}
				gifIconView.setVisibility(View.GONE);
			} else {
				if(!article.getObject().isLoadGif()){
					imageUrl = article.getObject().getImgUrl();
					if(imageUrl != null && imageUrl.contains(".gif@")){
						gifIconView.setVisibility(View.VISIBLE);
					}else{
						gifIconView.setVisibility(View.GONE);
					}
				}else{
					imageUrl = article.getObject().getGifImgUrl();
					gifIconView.setVisibility(View.GONE);
				}
			}
			ImageFetcher.getInstance().loadImage(context, imageUrl, imageView,(activity.mBaseApp.isNightMode())?R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white ,new ImageFetcher.ImageLoadListener() {

						@Override
						public void onImageLoadFinish(boolean downLoadFinish,
								final Drawable drawable) {
							
							// GIF results are set through a post to the picture's queue after the
							// progress bar is hidden; other results are set directly in the
							// callback.
							if(loadingGif){
								loadingGif=false;
								progressBar.setVisibility(View.GONE);
								imageView.post(new Runnable() {
									@Override
									public void run() {
										imageView.setImageDrawable(drawable);
									}
								});
							}else{
								imageView.setImageDrawable(drawable);
							}
						}
					});
		}
	}
	
}
