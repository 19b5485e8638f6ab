/*
 * Shows a full-width message strip at the top centre of an activity's window and closes it when
 * the message is tapped. The constructor inflates the layout once and sets up the window. show
 * fills in the text and displays the window only while it is hidden, so a second call while it is
 * visible keeps the first message. dismiss closes the window only while it is shown. The context
 * must be an Activity, because show casts it to get the decor view used as the anchor.
 */
package com.allevo.qiyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevo.qiyu.R;

public class CommentPopup {
	private View popupView;
	private TextView commentText; // 提示文案
	
	private PopupWindow popupWindow;
	private Context context;
	
	public CommentPopup(Context context) {
		this.context = context;
		popupView = LayoutInflater.from(context).inflate(R.layout.view_popwindow_comment, null);
		commentText = (TextView) popupView.findViewById(R.id.tv_comment_bg);
		// Tapping the message text closes the popup.
		commentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The window spans the parent's width, and its height fits the message.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set, outside touches can dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
	}

	/**
	 * 显示弹窗
	 * @param message 显示的文案
	 */
	public void show(String message) {
		if (!popupWindow.isShowing()) {
			// 绑定界面数据
			if (TextUtils.isEmpty(message)) {
				message = "";
			}
			commentText.setText(message);
			// 显示弹窗
			popupWindow.showAtLocation(
            		((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
	}
	
	/**
	 * 关闭弹窗
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
