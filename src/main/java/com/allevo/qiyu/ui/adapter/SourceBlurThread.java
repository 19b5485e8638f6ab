/*
 * Blurs the listener's sourceBitmap with radius 10 on its own thread. It sends the result as a
 * BitmapDrawable to the adapter's messageHandler, which puts it on the header background.
 * sourceBitmap must be assigned before start().
 */
package com.allevo.qiyu.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.common.utils.GaussianBlurUtil;

class SourceBlurThread extends Thread
{
	final SourceBlurListener listener;
	SourceBlurThread(SourceBlurListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		Bitmap bitmap = GaussianBlurUtil.fastblur(listener.sourceBitmap,10);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		Message msg = new Message();
		// handled by the adapter's blur-background message case
		msg.what = SourceDetailAdapter.MSG_SET_BLUR;
		msg.obj = bitmapDrawable;
		listener.adapter.messageHandler.sendMessage(msg);
		super.run();
	}
}
