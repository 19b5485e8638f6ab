/*
 * Renders one topic row with a cover image, a title, a description and a subscribe button whose
 * label reflects the bound Topicallinfo's subscription status. A button tap subscribes through
 * SubscribeModel, marks the topic subscribed locally and posts a notify event. If the user is
 * logged out, the tap starts login instead and sets a pending flag, and the login listener uses
 * that flag to send the subscription afterwards. A tap anywhere else on the row opens the topic's
 * detail page. A notify listener updates the label when a "recommend_item_subscr_notify" event
 * names this topic's id.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Topicallinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 专题项视图，显示封面、标题、描述和订阅按钮
 * 
 */

public class TopicSubscrItemView extends LinearLayout implements View.OnClickListener, BindableView {

	private ImageView coverImage;
	private TextView titleText;
	private TextView descText;
	private View subscrButton;
	private ImageView subscrIcon; // 订阅图标
	private TextView subscrText; // 订阅文字
	
	private Context context;
	private CommonActivity activity;
	private Topicallinfo topicInfo;
	
	private SubscribeModel subscribeModel;
	private boolean pendingSubscribe; // 是否有待进行的订阅请求，即在未登录时发起了订阅操作，登录后需要再次处理
	
	// 登录状态监听器，如果有待进行的订阅请求，在监听到登录成功的事件后需要再次提交订阅请求
	ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginFailed() {}
		
		@Override
		public void onLoginSuccess() {
			if (pendingSubscribe) {
				// The flag is cleared before resubmitting so that a later login does not repeat
				// the request; topicInfo must be bound by then, because getId is called on it
				// without a check.
				pendingSubscribe = false;
				// 发起订阅请求
				subscribeModel.subscribe(topicInfo.getId());
			}
		}
		
		@Override
		public void onLoginOutSuccess() {}
	};
	
	// 订阅状态变化的监听器
	NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object object, String tag) {
			if (tag.equals("recommend_item_subscr_notify") && object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> params = (ArrayList<String>) object;
				// The payload is a list with the object id first and the new status second.
				String objectId = params.get(0);
				String subscrStatus = params.get(1);
				// Events for other ids are ignored; only a matching id updates the bean and the
				// button.
				if (topicInfo != null && topicInfo.getId().equals(objectId)) {
					topicInfo.setIsSubscribe(subscrStatus);
					// Only status "1" hides the icon and shows "已订阅"; null or any other value
					// brings back the plain "订阅" button.
					if ("1".equals(topicInfo.getIsSubscribe())) {
						subscrIcon.setVisibility(View.GONE);
						subscrText.setText("已订阅");
					} else {
						subscrIcon.setVisibility(View.VISIBLE);
						subscrText.setText("订阅");
					}
				}
			}
		}
	};
	
	public TopicSubscrItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// This cast requires the context to be a CommonActivity.
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(R.layout.item_topicsubscr_allview, this);
		coverImage = (ImageView) this.findViewById(R.id.iv_recom_sub_lm);
		titleText = (TextView) this.findViewById(R.id.tv_recom_sub_title);
		descText = (TextView) this.findViewById(R.id.tv_recom_sub_des);
		subscrButton = this.findViewById(R.id.ll_recom_sub_btn);
		subscrIcon = (ImageView) this.findViewById(R.id.iv_recom_sub_icon);
		subscrText = (TextView) this.findViewById(R.id.tv_recom_sub_icon);
		// The button and the row share one listener, and onClick tells them apart by view id; the
		// button's own listener takes its taps, so they do not reach the row branch.
		subscrButton.setOnClickListener(this);
		this.setOnClickListener(this);
		
		subscribeModel = new SubscribeModel();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}
	
	@Override
	public void bindData(Object obj, int position) {
		if (obj != null) {
			// Any non-null obj is cast to Topicallinfo, while null keeps the previous content.
			topicInfo = (Topicallinfo) obj;
			if (topicInfo.getImgUrl() != null) {
				ImageFetcher.getInstance().loadImage(
						context, topicInfo.getImgUrl(), coverImage, 
						!CommonActivity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
			} else {
				coverImage.setImageResource(!CommonActivity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
			}
			if (topicInfo.getTitle() != null) {
				titleText.setText(topicInfo.getTitle());
			} else {
				titleText.setText("");
			}
			if (topicInfo.getDesc() != null) {
				descText.setText(topicInfo.getDesc());
			} else {
				descText.setText("");
			}
			
			if (topicInfo.getIsSubscribe() != null && "1".equals(topicInfo.getIsSubscribe())) {
				subscrIcon.setVisibility(View.GONE);
				subscrText.setText("已订阅");
			} else {
				subscrIcon.setVisibility(View.VISIBLE);
				subscrText.setText("订阅");
			}
		}
	}
	
	@Override
	public void release() {
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		LoginManager.getInstance().unregisterListener(loginListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_recom_sub_btn:
				// When logged out, the tap only records the intent and opens login; the request
				// itself is sent by loginListener when login succeeds.
				if (!LoginManager.getInstance().isLoginIn()) { // 未登录
					pendingSubscribe = true;
					LoginManager.getInstance().doLogin(context);
					return;
				}
				
				// Only an explicit "0" triggers a subscribe. With "1", null or any other status
				// the tap does nothing, so this button has no unsubscribe path.
				if (topicInfo.getIsSubscribe() != null && "0".equals(topicInfo.getIsSubscribe())) {
					subscribeModel.subscribe(topicInfo.getId());
					// The local status and label change right after subscribe is called, and
					// nothing in this class reads the outcome of the request.
					topicInfo.setIsSubscribe("1");
					subscrIcon.setVisibility(View.GONE);
					subscrText.setText("已订阅");
					// 发出订阅状态变化广播
					NotifyManager.getInstance().notify("", "recommend_article_subscr_notify");
				}
				break;
				
			default:
				// 点击该view就进入详情界面
				SwitchPageUtils.jumpSourceDetailActivity(context, topicInfo.getId(), "5");
				break;
		}
	}

	
}
