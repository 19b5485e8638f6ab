/*
 * Receives the result of the header image load that SourceDetailAdapter.bindHeader starts. When
 * the drawable is non-null, it stores it as a bitmap in sourceBitmap and starts a
 * SourceBlurThread, which reads that field.
 */
package com.allevo.qiyu.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;

class SourceBlurListener implements ImageFetcher.ImageLoadListener
{
	final SourceDetailAdapter adapter;
	Bitmap sourceBitmap;
	
	SourceBlurListener(SourceDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onImageLoadFinish(boolean isSuccess, Drawable d) 
	{
		if(d != null)
		{
			ImageUtils.drawableToBitmap(d);
			sourceBitmap = ImageUtils.drawableToBitmap(d);
			new SourceBlurThread(this).start();
		}
	}
	
}
