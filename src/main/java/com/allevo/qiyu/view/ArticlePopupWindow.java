/*
 * Shows a small fixed-size popup with two action rows, placed just left of and above an anchor
 * view, and reports which row was tapped. The constructor inflates the layout, sizes the window
 * and wires both rows. show stores the listener and positions the window. Each row click passes
 * its action string to whichever listener the latest show call supplied, then closes the popup.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.common.system.MainApplication;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;

public class ArticlePopupWindow {

	private Context context;
	private View contentView;
	private PopupWindow popupWindow;
	private PopupActionListener listener;//点击时候的监听器
	/**
	 * Pixel sizes come from 168 x 36 dp and are computed with the application context when the
	 * fields initialise, before the constructor body runs.
	 */
	private int width = AppUIUtils.dip2px(MainApplication.getContext(), 168);
	private int height = AppUIUtils.dip2px(MainApplication.getContext(), 36);

	public ArticlePopupWindow(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_article, null);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		contentView.findViewById(R.id.rl_article_popupwindow_want).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// A null listener, such as one passed to show as null, only skips the
					// callback; the row still dismisses the popup.
					listener.onClick("want");
				}

				dismiss();
			}
		});
		contentView.findViewById(R.id.rl_article_popupwindow_have).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick("have");
				}
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 *
	 * @param parentView 用于定位的view
	 * @param listener   回调
	 */
	public void show(View parentView, PopupActionListener listener) {
		this.listener = listener;
		int[] locationSet = new int[2];
		parentView.getLocationOnScreen(locationSet);
		// This puts the popup's right edge 3 dp left of the anchor. Example: anchor left 500 px,
		// width 336 px, 3 dp = 6 px, so x = 158.
		int x = locationSet[0] - popupWindow.getWidth() - AppUIUtils.dip2px(context, 3);
		// The popup's bottom ends 7 dp below the anchor's top. Example: anchor top 800, height 72,
		// 7 dp = 14, so y = 742 and the bottom is at 814.
		int y = locationSet[1] - (popupWindow.getHeight() - AppUIUtils.dip2px(context, 7));
		// NO_GRAVITY makes x and y absolute screen coordinates.
		popupWindow.showAtLocation(parentView,Gravity.NO_GRAVITY,x,y);
		// The animation style is set after showing, so update() is called to make the window that
		// is already showing use it.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}

	public void dismiss() {
		// The guard makes a second dismiss harmless, for example an outside caller closing after a
		// row click already did.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * 回调接口
	 */
	public interface PopupActionListener {
		void onClick(String action);
	}
}
