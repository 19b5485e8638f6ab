/*
 * Shows one image across the full width as a square cover and closes on the first touch. onCreate
 * reads the image address from the "url" intent extra and passes it to ImageFetcher with a day or
 * night placeholder, chosen from the base app's night mode.
 */
package com.allevo.qiyu.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;

public class ImageShower extends SlideActivity {
	private ImageView coverImage;
	private String imageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		coverImage = (ImageView) this.findViewById(R.id.iv_big_icon);
		ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
		// The height is set to the screen width, and with CENTER_CROP the picture fills that
		// square by cropping whatever overflows.
		layoutParams.height = AppUIUtils.getScreenWidth(this);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		coverImage.setLayoutParams(layoutParams);
        getIntent().getBooleanExtra("isEmpty", true);
        String url = getIntent().getStringExtra("url");
		ImageFetcher.getInstance().loadImage(this, url, coverImage,
				mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the screen, and returning true marks the event as handled.
		finish();
		return true;
	}
}
