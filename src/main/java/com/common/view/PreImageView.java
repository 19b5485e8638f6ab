/*
 * ImageView that rescales each bitmap passed to setImageBitmap to fit the screen's pixel size, and
 * shows the original bitmap if scaling runs out of memory.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.common.imageUtil.ImageUtils;

public class PreImageView extends ImageView{

	public PreImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PreImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public PreImageView(Context context) {
	    super(context);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		// Uniform factor from the tighter axis: a 2000x1000 bitmap on a 1080x1920 screen gives
		// min(0.54, 1.92) = 0.54, so the width fits and the aspect ratio is kept; smaller bitmaps
		// get a factor above 1.
		float scaleValue = Math.min(dm.widthPixels/(float)bm.getWidth(),dm.heightPixels/(float)bm.getHeight());

		try{
		    Bitmap scaledBitmap = ImageUtils.bitmapScale(bm, scaleValue, scaleValue);
		    super.setImageBitmap(scaledBitmap);
		}catch(OutOfMemoryError e){
			super.setImageBitmap(bm);
		}
		
		
	}
	

}
