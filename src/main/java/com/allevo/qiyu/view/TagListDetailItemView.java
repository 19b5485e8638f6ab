/*
 * Shows one article in a tag's article list with its title, relative date and a thumbnail sized to
 * half the screen width. bindData chooses the static or animated image URL based on Wi-Fi and the
 * item's flag. On a static GIF, the thumbnail's click listener fetches the animation. Otherwise
 * the click opens the article. The load callback checks that the view is still bound to the
 * clicked item before it touches any views.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.TagInfoList;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class TagListDetailItemView extends LinearLayout implements BindableView {
	private Context context;
	private CommonActivity activity;
	private ProgressBar progressBar;
	private TagInfoList item;
	private TextView titleView;
	private TextView authorView;
	private TextView dateView;
	private ImageView articleImage;
	private ImageView gifIcon;
	private LinearLayout authorLayout;
	private RelativeLayout sourceLayout;
	private int imageWidth;
	public TagListDetailItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		this.context = context;
		activity = (CommonActivity)this.context;
		LayoutInflater.from(context).inflate(R.layout.view_taglist_detail_item, this);
		titleView = (TextView) findViewById(R.id.article_name);
		gifIcon = (ImageView) findViewById(R.id.iv_item_taglist_right_icon);
		progressBar = (ProgressBar) findViewById(R.id.item_taglist_right_iconprogress);
		authorView = (TextView) findViewById(R.id.article_author);
		dateView = (TextView) findViewById(R.id.article_author_s);
		articleImage = (ImageView) findViewById(R.id.article_image);
		authorLayout = (LinearLayout) findViewById(R.id.article_author_layout);
		sourceLayout = (RelativeLayout) findViewById(R.id.source_item);
		// Must run after sourceLayout is found, since resizeImage also sets that layout's height.
		resizeImage(articleImage);
		articleImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!item.getObject().isLoadGif()){
					if(item.getObject().getImgUrl() != null && item.getObject().getImgUrl().contains(".gif@")){
						item.getObject().setIsLoadGif(true);
						progressBar.setVisibility(View.VISIBLE);
						// Captures the clicked item so the callback can detect that the view was
						// rebound to another item while the GIF was loading.
						final TagInfoList clicked = item;
						ImageFetcher.getInstance().loadImage(TagListDetailItemView.this.context, item.getObject().getGifImgUrl(), articleImage,
								activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
									@Override
									public void onImageLoadFinish(boolean isSuccess, final Drawable drawable) {
										if (!isSuccess) {
											// A failed load clears the flag on the clicked item,
											// so a later click on that item retries the animation.
											clicked.getObject().setIsLoadGif(false);
										}
										// If the view now shows another item, the callback leaves
										// the progress bar and image alone.
										if (clicked != item) {
											return;
										}
										progressBar.setVisibility(View.GONE);
										if (!isSuccess) {
											return;
										}
										articleImage.post(new Runnable() {
											@Override
											public void run() {
												// The check is repeated because a rebind can happen
												// between posting the Runnable and running it.
												if (clicked != item) {
													return;
												}
												gifIcon.setVisibility(View.GONE);
												articleImage.setImageDrawable(drawable);
											}
										});
									}
								});
					}else{
						SwitchPageUtils.jumpArticleDetailActivity(activity, item.getObject().getId());
					}
				}else{
					SwitchPageUtils.jumpArticleDetailActivity(activity, item.getObject().getId());
				}

			}
		});
	}
	@Override
	public void bindData(Object item, int position) {
		// A non-null item of another type throws at the cast.
		if (item != null) {
			this.item = (TagInfoList) item;
			titleView.setText(this.item.getObject().getTitle());

			// An empty or null date clears the text instead of formatting.
			if (!TextUtils.isEmpty(this.item.getObject().getRecommendDate())) {
				dateView.setText(TimeUtils.changeTimeToDesc(this.item.getObject().getRecommendDate()));
			} else {
				dateView.setText("");
			}
			String imgUrl;
			// On Wi-Fi a GIF item loads its animated URL and the item's flag is set.
			if (NetworkUtils.isWifiConnected(activity)) {
				if(this.item.getObject().getImgUrl() != null && this.item.getObject().getImgUrl().contains(".gif@")){
					imgUrl = this.item.getObject().getGifImgUrl();
					this.item.getObject().setIsLoadGif(true);
				}else{
					imgUrl = this.item.getObject().getImgUrl();
				}
				gifIcon.setVisibility(View.GONE);
			} else {
				// Off Wi-Fi, a GIF whose animation was not yet loaded shows its static frame and
				// the badge.
				if(!this.item.getObject().isLoadGif()){
					imgUrl = this.item.getObject().getImgUrl();
					if(imgUrl != null && imgUrl.contains(".gif@")){
						gifIcon.setVisibility(View.VISIBLE);
					}else{
						gifIcon.setVisibility(View.GONE);
					}
				}else{
					imgUrl = this.item.getObject().getGifImgUrl();
					gifIcon.setVisibility(View.GONE);
				}
			}
			ImageFetcher.getInstance().loadImage(context, imgUrl, articleImage, activity.mBaseApp.isNightMode() ?
					R.drawable.default_image_night : R.drawable.default_image);
		}
	}

	@Override
	public void release() {

	}

	private void resizeImage(final ImageView view) {
		imageWidth = AppUIUtils.getScreenWidth(context);
		// For example, on a 1080px screen with 30dp equal to 90px, the width is (1080 - 90) / 2 =
		// 495.
		int contentWidth = (imageWidth-AppUIUtils.dpToPx(context,30))/2;
		// The height keeps a 366:290 ratio in integer math, so 495 * 290 / 366 = 392.
		int contentHeight = contentWidth * 290 / 366;

		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = contentWidth;
		params.height = contentHeight;
		view.setLayoutParams(params);

		ViewGroup.LayoutParams sourceParams = sourceLayout.getLayoutParams();

		// The source block spans the row and matches the thumbnail height.
		sourceParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		sourceParams.height = contentHeight;
		sourceLayout.setLayoutParams(sourceParams);
	}
}
