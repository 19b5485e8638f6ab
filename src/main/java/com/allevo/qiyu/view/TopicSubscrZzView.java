/*
 * Renders one author block with an avatar, a name, a description, a horizontal strip of the
 * author's content items and a bottom divider. It is bound from a map carrying an Authortopinfo
 * under "data" and a flag under "isLast". updateViews writes each view from the bean and rebuilds
 * the strip adapter, reusing TopicSubscrLMHotAdapter so that item taps open article or video
 * detail pages by object type. Taps on the avatar, the name or the description open the author's
 * detail page. Login and notify listeners are registered and removed with the shared managers as
 * in the other item views.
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

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicSubscrLMHotAdapter;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Authortopinfo;
import com.allevo.qiyu.ui.model.entity.Contentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作者项视图，包含横向内容列表
 * 
 */

public class TopicSubscrZzView extends LinearLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {
	private RecyclerView recyclerView;
	
	private ImageView logoImage; // 作者头像
	private TextView titleText; // 标题文字
	private TextView descText; // 描述文字
	private View dividerView; // 底部分割线
	
	private Context context;
	private CommonActivity activity;
	private TopicSubscrLMHotAdapter hotAdapter;
	/**
	 * This stays null until a map with a "data" entry is bound, and onClick and updateViews read
	 * it without further checks.
	 */
	private Authortopinfo authorInfo;
	private String lastFlag; // 是否为最后一项
	
	private SubscribeModel subscribeModel;
	private boolean pendingSubscribe; // 是否有待进行的订阅请求，即在未登录时发起了订阅操作，登录后需要再次处理
	
	// 登录状态监听器，如果有待进行的订阅请求，在监听到登录成功的事件后需要再次提交订阅请求
	ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginFailed() {}
		
		@Override
		public void onLoginSuccess() {
			if (pendingSubscribe) {
				// The flag is cleared first, so one login success sends at most one subscription,
				// and only when an author is bound.
				pendingSubscribe = false;
				// 发起订阅请求
				if (authorInfo != null) {
					subscribeModel.subscribe(authorInfo.getId());
				}
			}
		}
		
		@Override
		public void onLoginOutSuccess() {}
	};
	
	// 订阅状态变化的监听器
	NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object object, String tag) {
			// The payload is read as a list holding the object id and then the status; a list with
			// fewer than two entries throws IndexOutOfBoundsException.
			if (tag.equals("recommend_item_subscr_notify") && object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> params = (ArrayList<String>) object;
				String objectId = params.get(0);
				String subscrStatus = params.get(1);
			}
		}
	};
	
	public TopicSubscrZzView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// This cast requires the context to be a CommonActivity; the layout manager below is built
		// from it.
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(R.layout.view_topic_subscr_zz_recycler, this);
		recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_sub_zz);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The horizontal orientation lets the content strip scroll sideways inside the enclosing
		// list.
		recyclerView.setLayoutManager(linearLayoutManager);
		
		dividerView = this.findViewById(R.id.v_topic_sub_lins);
		logoImage = (ImageView) findViewById(R.id.iv_subscr_zz_tx);
		titleText = (TextView) findViewById(R.id.tv_subscr_zz_name);
		descText = (TextView) findViewById(R.id.tv_subscr_zz_des);
		// Only the avatar, name and description get this listener. The block itself is not
		// clickable here, and taps on strip items go through itemClickListener instead.
		logoImage.setOnClickListener(this);
		titleText.setOnClickListener(this);
		descText.setOnClickListener(this);
		
		subscribeModel = new SubscribeModel();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}
	
	@Override
	public void bindData(Object obj, int position) {
		// obj must be a HashMap. A missing "data" entry keeps the previous author's content on
		// screen, although lastFlag is still overwritten.
		if (obj != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> datas = (HashMap<String, Object>) obj;
			authorInfo = (Authortopinfo) datas.get("data");
			lastFlag = (String) datas.get("isLast");
			if (authorInfo != null) {
				updateViews();
			}
		}
	}
	
	private void updateViews() {
		// A null or empty logo shows the placeholder directly instead of going through the image
		// loader.
		if (authorInfo.getLogo() != null && !"".equals(authorInfo.getLogo())) { // 显示作者头像
			ImageFetcher.getInstance().loadImage(context, authorInfo.getLogo(), logoImage, R.drawable.test_bg);
		} else {
			logoImage.setImageResource(R.drawable.test_bg);
		}
		if (authorInfo.getTitle() != null) {
			titleText.setText(authorInfo.getTitle());
		} else {
			titleText.setText("");
		}
		if (authorInfo.getDescription() != null) {
			descText.setText(authorInfo.getDescription());
		} else {
			descText.setText("");
		}
		
		//对嵌套的内容list的处理
		if (authorInfo.getContentList() != null && authorInfo.getContentList().size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			// Each bind with content builds a new adapter around the author's list and the shared
			// itemClickListener. With no content, the strip is hidden and the old adapter stays
			// attached.
			hotAdapter = new TopicSubscrLMHotAdapter(context, authorInfo.getContentList(), itemClickListener);
			recyclerView.setAdapter(hotAdapter);
			hotAdapter.notifyDataSetChanged();
		} else {
			recyclerView.setVisibility(View.GONE);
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
		// Detaching removes both listeners, so an off-screen block gets no callbacks until it is
		// attached again.
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		LoginManager.getInstance().unregisterListener(loginListener);
	}

	// 点击头像、名称或描述都进入详情界面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				// authorInfo must be bound before any tap, because getId is called on it directly;
				// unlike the topic views, no extra page argument is passed.
				SwitchPageUtils.jumpSourceDetailActivity(context, authorInfo.getId());
				break;
		}
	}

	/**
	 * This is set by the field initialisers before the constructor body runs, so it is ready by
	 * the time updateViews first passes it to an adapter.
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
