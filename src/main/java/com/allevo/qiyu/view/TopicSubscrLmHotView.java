/*
 * Renders one topic block with a title, a description, a horizontal strip of content items, a
 * subscribe area and a bottom divider. It is bound from a map carrying a Topictopinfo under "data"
 * and a last-item flag under "isLast". updateViews writes every view from the bean and builds a
 * new strip adapter on each bind. The subscribe flow works as in the topic row: a logged-out tap
 * sets a pending flag and opens login, then the login listener subscribes and marks the topic
 * subscribed. A notify listener syncs the label and its colour for matching ids, and taps on strip
 * items open article or video detail pages by object type.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicSubscrLMHotAdapter;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Contentlist;
import com.allevo.qiyu.ui.model.entity.Topictopinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题项视图，包含横向内容列表和订阅按钮
 * 
 */

public class TopicSubscrLmHotView extends LinearLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {
	private RecyclerView recyclerView;
	
	private TextView titleText; // 标题文字
	private ImageView subscrIcon; // 订阅图标
	private TextView subscrText; // 订阅文字
	private TextView descText; // 描述文字
	private View dividerView; // 底部分割线
	private View subscrArea; // 订阅区域
	
	private Context context;
	private CommonActivity activity;
	/**
	 * A new adapter replaces this one on every bind that has content.
	 */
	private TopicSubscrLMHotAdapter hotAdapter;
	private Topictopinfo topicInfo;
	private String lastFlag; // 是否为最后一项
	
	private SubscribeModel subscribeModel;
	private boolean pendingSubscribe; // 是否有待进行的订阅请求，即在未登录时发起了订阅操作，登录后需要再次处理
	
	// 登录状态监听器，如果有待进行的订阅请求，在监听到登录成功的事件后需要再次提交订阅请求
	ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginFailed() {}
		
		@Override
		public void onLoginSuccess() {
			// The request is re-sent after login, and the status, label and colour are
			// updated as in onClick.
			if (pendingSubscribe) {
				pendingSubscribe = false;
				// 发起订阅请求
				subscribeModel.subscribe(topicInfo.getId());
				// Unlike onClick, this path neither checks the current status nor posts a notify
				// event; it also calls getId on topicInfo without a null check.
				topicInfo.setIsSubscribe("1");
				subscrIcon.setVisibility(View.GONE);
				subscrText.setText("已订阅");
				subscrText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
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
				// The payload is a list holding the object id and then the new status.
				String objectId = params.get(0);
				String subscrStatus = params.get(1);
				// Only an event for this block's own topic id updates the bean, the label and its
				// colour.
				if (topicInfo != null && topicInfo.getId().equals(objectId)) {
					topicInfo.setIsSubscribe(subscrStatus);
					if ("1".equals(topicInfo.getIsSubscribe())) {
						subscrIcon.setVisibility(View.GONE);
						subscrText.setText("已订阅");
						subscrText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
					} else {
						subscrIcon.setVisibility(View.VISIBLE);
						subscrText.setText("订阅");
						subscrText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
					}
				}
			}
		}
	};
	
	public TopicSubscrLmHotView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// This cast requires the context to be a CommonActivity; the layout manager below is built
		// from it.
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(R.layout.view_topic_subscr_lmhot, this);
		recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_sub_lmhot);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		// The horizontal orientation makes the content strip scroll sideways inside the enclosing
		// list.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		titleText = (TextView) this.findViewById(R.id.tv_topic_sub_title);
		subscrIcon = (ImageView) this.findViewById(R.id.iv_topic_sub_icon);
		subscrText = (TextView) this.findViewById(R.id.tv_topic_sub_icon);
		descText = (TextView) this.findViewById(R.id.tv_topic_sub_des);
		dividerView = this.findViewById(R.id.v_topic_sub_lins);
		subscrArea = this.findViewById(R.id.ll_topic_sub);
		
		this.setOnClickListener(this);
		// The subscribe area has its own listener, so its taps reach onClick with id ll_topic_sub
		// rather than going to the row's default branch.
		subscrArea.setOnClickListener(this);
		
		subscribeModel = new SubscribeModel();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}
	
	@Override
	public void bindData(Object obj, int position) {
		// obj must be a HashMap. A null "data" value leaves every view unchanged, including the
		// strip and the divider, even though lastFlag is still overwritten.
		if (obj != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> datas = (HashMap<String, Object>) obj;
			topicInfo = (Topictopinfo) datas.get("data");
			lastFlag = (String) datas.get("isLast");
			if (topicInfo != null) {
				updateViews();
			}
		}
	}
	
	private void updateViews() {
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
		
		// A missing or empty content list hides the strip; the previous adapter stays attached but
		// is out of sight.
		if (topicInfo.getContentList() != null && topicInfo.getContentList().size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			// Each adapter gets the bean's own list and the shared itemClickListener.
			hotAdapter = new TopicSubscrLMHotAdapter(context, topicInfo.getContentList(), itemClickListener);
			recyclerView.setAdapter(hotAdapter);
			hotAdapter.notifyDataSetChanged();
		} else {
			recyclerView.setVisibility(View.GONE);
		}
		
		if (topicInfo.getIsSubscribe() != null && "1".equals(topicInfo.getIsSubscribe())) {
			subscrIcon.setVisibility(View.GONE);
			subscrText.setText("已订阅");
			// In every place the label is set, the text_color_night colour marks the subscribed
			// state and the text_yellow colour marks the unsubscribed one.
			subscrText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
		} else {
			subscrIcon.setVisibility(View.VISIBLE);
			subscrText.setText("订阅");
			subscrText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
		}
		
		// Only the exact string "true" hides the divider; null or any other value shows it.
		if ("true".equals(lastFlag)) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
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
			case R.id.ll_topic_sub:
				if (!LoginManager.getInstance().isLoginIn()) { // 未登录
					pendingSubscribe = true;
					LoginManager.getInstance().doLogin(context);
					return;
				}
				
				// Only an explicit "0" subscribes; any other status, null included, makes the tap
				// do nothing.
				if (topicInfo.getIsSubscribe() != null && "0".equals(topicInfo.getIsSubscribe())) {
					subscribeModel.subscribe(topicInfo.getId());
					topicInfo.setIsSubscribe("1");
					subscrIcon.setVisibility(View.GONE);
					subscrText.setText("已订阅");
					subscrText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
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
	
	/**
	 * Although it is declared after the methods, this field is set by the field initialisers
	 * before the constructor body runs, so it is ready by the time updateViews passes it to the
	 * adapter.
	 */
	private TopicSubscrLMHotAdapter.TopicSubscrItemClickListener itemClickListener = new TopicSubscrLMHotAdapter.TopicSubscrItemClickListener() {
		@Override
		public void onItemClick(int position, Contentlist contentlistItem) {
			if (contentlistItem != null) {
				// Object types other than "1" and "2" are ignored, and getObject() must be
				// non-null for the two that are handled.
				if ("1".equals(contentlistItem.getObjectType())) { // 图文详情
					SwitchPageUtils.jumpArticleDetailActivity(context, contentlistItem.getObject().getId());
				} else if ("2".equals(contentlistItem.getObjectType())) { // 视频详情
					SwitchPageUtils.openCsVideoDetailsActivity(context, contentlistItem.getObject().getId());
				}
			}
		}
	};

	/**
	 * Model callbacks are accepted but not acted on here.
	 */
	@Override
	public void onLoadFinish(BaseModel model, int status, String errorMsg,
			boolean hasNextPage, boolean hasPreviousPage, boolean needRefresh) {
	}
}
