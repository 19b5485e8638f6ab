/*
 * Wraps each layout given to setContentView in a SlideOutFrameLayout, so a swipe-back gesture ends
 * in onBackPressed. Whether the wrapper is used is decided once, inside setContentView, from
 * openGestureReturn, so setGestureBackEnable only takes effect if called before it.
 * defaultDisableOldSlide then decides whether sliding starts enabled with this activity as
 * listener. The enable and disable methods act on the wrapper and need it to exist.
 */
package com.allevo.qiyu.ui.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.common.view.SlideOutFrameLayout;
import com.allevo.qiyu.R;

public class SlideActivity extends ImageFetcherActivity implements SlideOutFrameLayout.OnSlideBackListener
{

    /**
     * The view inflated from the caller's layout inside the stub; it stays null when gesture
     * return is off.
     */
    View mCustmPanel;
    /**
     * Null before setContentView or when gesture return is off; the enable and disable methods
     * below throw in that state.
     */
    private SlideOutFrameLayout mInsideMsgViewContent = null;

    protected boolean defaultDisableOldSlide = true;

    /**
     * Final, so subclasses cannot bypass the wrapping.
     */
    @Override
    public final void setContentView(int layoutResID)
    {
        //覆盖了setContentView，所以需要添加一个开关
        if (openGestureReturn)
        {
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_frame_base_content, null);
            mInsideMsgViewContent = (SlideOutFrameLayout) contentView.findViewById(R.id.frame_base_activity_content);
            ViewStub panel = (ViewStub) mInsideMsgViewContent.findViewById(R.id.customPanel);
            // The layout resource has to be set before inflate, and a ViewStub can be inflated
            // only once.
            panel.setLayoutResource(layoutResID);
            mCustmPanel = panel.inflate();
            if (defaultDisableOldSlide)
            {
                mInsideMsgViewContent.enableSlideBack();
                mInsideMsgViewContent.setOnSlideBackListener(this);
            }
            super.setContentView(contentView);
        } else
            super.setContentView(layoutResID);

    }

    @Override
    public void onSlideBack()
    {
        this.onBackPressed();
    }


    @Override
    protected void initTitleBar()
    {
        Button returnBtn = (Button) findViewById(R.id.titlebar_return);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }


    /**
     * Unlike the base version, this does not force the return button visible.
     */
    @Override
    protected void initTitleBar(int strID)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(strID);
        Button returnBtn = (Button) findViewById(R.id.titlebar_return);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initTitleBar(String str)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(str);
        Button returnBtn = (Button) findViewById(R.id.titlebar_return);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Defaults to true, so wrapping happens unless a subclass turns it off before setContentView.
     */
    private boolean openGestureReturn = true;

    /**
     * 开启禁止手势返回.
     *
     * @param openGestureReturn 手势返回
     */
    protected void setGestureBackEnable(boolean openGestureReturn)
    {
        this.openGestureReturn = openGestureReturn;
    }

    protected void disableSlideBack()
    {
        mInsideMsgViewContent.disableSlideBack();
    }

    protected void enableSlideBack()
    {
        mInsideMsgViewContent.enableSlideBack();
    }

    /**
     * Public twins of the protected pair above, with identical behavior.
     */
    public void disableSlideBacks()
    {
        mInsideMsgViewContent.disableSlideBack();
    }

    public void enableSlideBacks()
    {
        mInsideMsgViewContent.enableSlideBack();
    }
}
