/*
 * Sizes a transparent SurfaceView to the video dimensions held by the MediaPlayerManager
 * singleton, keeping the video's aspect ratio within whatever width and height limits the parent's
 * measure specs impose.
 */
package com.common.mediaplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.common.mediaplayer.control.MediaPlayerManager;

public class CSSurfaceView extends SurfaceView {

	public CSSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBackground();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Both values are read again on every measure pass; until they are positive,
    	// getDefaultSize gives the spec size under EXACTLY or AT_MOST and the video size (possibly
    	// 0) under UNSPECIFIED.
    	int nVideoWidth = MediaPlayerManager.getInstance().videoWidth;
    	int nVideoHeight = MediaPlayerManager.getInstance().videoHeight;
        int width = getDefaultSize(nVideoWidth,widthMeasureSpec);
        int height = getDefaultSize(nVideoHeight,heightMeasureSpec);
        if(nVideoWidth > 0 && nVideoHeight > 0){
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);
            if(widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY){
                width = widthSpecSize;
                height = heightSpecSize;
                // Cross-multiplying compares aspect ratios without division, and the longer side
                // is then shrunk to fit. Example: video 1920x1080 in an exact 1000x1000 box gives
                // 1920000 > 1080000, so height becomes 1000*1080/1920 = 562.
                if(nVideoWidth * height  < width * nVideoHeight){
                    width = height * nVideoWidth / nVideoHeight;
                }else if(nVideoWidth * height  > width * nVideoHeight){
                    height = width * nVideoHeight / nVideoWidth;
                }
            }else if(widthSpecMode == MeasureSpec.EXACTLY){
                width = widthSpecSize;
                height = width * nVideoHeight / nVideoWidth;
                // With only the width fixed, height follows the ratio and is clamped to an AT_MOST
                // limit without recomputing width, so the ratio can break here.
                if(heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize){
                    height = heightSpecSize;
                }
            }else if(heightSpecMode == MeasureSpec.EXACTLY){
                height = heightSpecSize;
                width = height * nVideoWidth / nVideoHeight;
                if(widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize){
                    width = widthSpecSize;
                }
            }else{
                // Neither side fixed: start at the native video size, fit the height limit, then
                // the width limit; the width check runs last and can shrink again. Example:
                // 1280x720 under AT_MOST 640x1000 gives width 640, height 360.
                width = nVideoWidth;
                height = nVideoHeight;
                if(heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize){
                    height = heightSpecSize;
                    width = height * nVideoWidth / nVideoHeight;
                }
                if(widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize){
                    width = widthSpecSize;
                    height = width * nVideoHeight / nVideoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

	public CSSurfaceView(Context context) {
		super(context);
		initBackground();
	}

	/**
	 * init the view background
	 */
	private void initBackground() {
		setBackgroundColor(Color.TRANSPARENT);
	}
}
