/*
 * Shows the top article of the recommendation page as a large image with a title, the first tag
 * and a relative time. bindData stores the bean, bindItem fills the text and resets isLoaded, and
 * release then picks and loads the image URL. On Wi-Fi a GIF item loads its animated URL at once.
 * Elsewhere it shows the static image with a badge, and a tap on the image loads the animation.
 * The shared clickListener dispatches on view id to load the animation, open the tag list, or open
 * the article.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public class RecommendTopImageView extends RelativeLayout implements BindableView {

	private RecommendPageData.InfoListBean.ObjectBean item;
	private CommonActivity activity;
	private Context context;
	private ImageView topImage;
	private ImageView gifIcon;
	private TextView titleView;
	private TextView sourceView;
	private TextView timeView;
	private ProgressBar progressBar;
	/**
	 * isLoaded guards release so that one bind starts at most one load unless forceRefresh is set.
	 */
	private boolean forceRefresh = false;
	private boolean isLoaded = false;
	/**
	 * isLoadingGif tells the load callback to hide the progress bar and post the drawable.
	 */
	private boolean isLoadingGif;
	public RecommendTopImageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		activity = (CommonActivity)this.context;
		LayoutInflater.from(context).inflate(R.layout.view_recommend_item_topimg, this);
		topImage = (ImageView) findViewById(R.id.iv_recommend_topimg);
		gifIcon = (ImageView) findViewById(R.id.iv_item_recom_top_icon);
		progressBar = (ProgressBar) findViewById(R.id.item_recom_top_iconprogress);
		titleView = (TextView) findViewById(R.id.tv_recommend_topimg_title);
		sourceView = (TextView) findViewById(R.id.tv_article_top_source_name);
		timeView = (TextView) findViewById(R.id.tv_article_top_time);
		topImage.setOnClickListener(clickListener);
	}

	@Override
	public void bindData(Object item, int position) {
		if(item != null && item instanceof RecommendPageData.InfoListBean.ObjectBean){
			this.item = (RecommendPageData.InfoListBean.ObjectBean) item;
			bindItem(this.item);
			// Called after bindItem because bindItem clears isLoaded. In the reverse order, the
			// guard would skip the load for a reused view.
			release();
		}
	}

	@Override
	public void release() {
		if (isLoaded&&!forceRefresh) {
			return;
		}
		isLoaded = true;
		String imgUrl;
		if (NetworkUtils.isWifiConnected(activity)) {
			// The ".gif@" marker in the static URL identifies GIF items. Setting the bean's flag
			// makes later binds of the same bean off Wi-Fi keep the animated URL.
			if (item.getImgUrl().contains(".gif@")) {
				isLoadingGif = true;
				item.setIsLoadGif(true);
				imgUrl = item.getGifImgUrl();
			} else {

				imgUrl = item.getImgUrl();
			}
			gifIcon.setVisibility(View.GONE);

		} else {
			// Off Wi-Fi a GIF not yet loaded shows its static frame plus the badge. Once the flag
			// is set, the animated URL is used and the badge is hidden.
			if (!item.isLoadGif()) {
				imgUrl = item.getImgUrl();
				if (imgUrl.contains(".gif@")) {
					gifIcon.setVisibility(View.VISIBLE);
				} else {
					gifIcon.setVisibility(View.GONE);
				}
			} else {
				imgUrl = item.getGifImgUrl();
				gifIcon.setVisibility(View.GONE);
			}
		}
		ImageFetcher.getInstance().loadImage(context, imgUrl, topImage, activity.mBaseApp.isNightMode() ?
				R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
			@Override
			public void onImageLoadFinish(boolean isSuccess, final Drawable drawable) {
				// Only GIF loads clear the flag, hide the progress bar and defer the drawable to
				// the view's message queue.
				if (isLoadingGif) {
					isLoadingGif = false;
					progressBar.setVisibility(View.GONE);
					topImage.post(new Runnable() {
						@Override
						public void run() {
							topImage.setImageDrawable(drawable);
						}
					});
				} else {
					topImage.setImageDrawable(drawable);
				}

			}
		});
	}

	private void bindItem(RecommendPageData.InfoListBean.ObjectBean item) {
		if (item != null) {
			isLoaded = false;
			// The whole row opens the article through the default branch of clickListener.
			setOnClickListener(clickListener);
			if (item.getTitle() != null) {
				titleView.setText(item.getTitle());
			} else {
				titleView.setText("");
			}
			if (item.getTagsList() != null && item.getTagsList().size() > 0) {
				sourceView.setVisibility(View.VISIBLE);
				sourceView.setText(item.getTagsList().get(0).getTagName());
				// Only a visible tag label gets the listener. With no tags it is detached, because
				// the click branch reads the first tag.
				sourceView.setOnClickListener(clickListener);
			} else {
				sourceView.setVisibility(View.GONE);
				sourceView.setText("");
				sourceView.setOnClickListener(null);
			}
			if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(item.getRecommendDate()))) {
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(TimeUtils.changeTimeToDesc(item.getRecommendDate()));
			} else {
				timeView.setVisibility(View.GONE);
				timeView.setText("");
			}

		}
	}
	private void jumpToArticle() {
		if (item != null && item.getId() != null) {
			SwitchPageUtils.jumpArticleDetailActivity(context, item.getId());
		}
	}
	/**
	 * Field initializers run before the constructor body calls initView, so this listener already
	 * exists when initView attaches it.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_recommend_topimg:
					// The first tap on a static GIF resets isLoaded and reruns release to fetch
					// the animation. Any later tap, or any tap on a non-GIF, opens the article.
					if (!item.isLoadGif()) {
						if (item.getImgUrl().contains(".gif@")) {
							item.setIsLoadGif(true);
							isLoaded = false;
							isLoadingGif = true;
							progressBar.setVisibility(View.VISIBLE);
							release();
						} else {
							jumpToArticle();
						}
					} else {
						jumpToArticle();
					}
					break;
				case R.id.tv_article_top_source_name: {
					// Opens the first tag's list and then records the click with both analytics
					// services.
					SwitchPageUtils.openTagListActivity(context, item.getTagsList().get(0).getId(), item.getTagsList().get(0).getTagName());

					Properties properties = new Properties();
					StatService.trackCustomKVEvent(context, "推荐_点击文章标题标签", properties);
					MobclickAgent.onEvent(context, "recomm_articleItem");
				}
				break;
				default:
					jumpToArticle();
					break;
			}
		}
	};


}
