/*
 * Renders one author row in a list, with an avatar, a name, a description and, for one kind of
 * input, a bottom divider; tapping the row opens the author's detail page. bindData accepts either
 * an Authorallinfo directly or a map holding an Authortopinfo under "data" and a flag string under
 * "isLast", and fills the same three views from whichever it gets. The row owns a SubscribeModel
 * plus login and notify listeners, which are registered with the shared managers on creation and
 * on attach and removed on detach. After a login success, the login listener resubmits a
 * subscription for the bound author if the pending flag is set.
 */
package com.allevo.qiyu.view;

import android.content.Context;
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
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Authorallinfo;
import com.allevo.qiyu.ui.model.entity.Authortopinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作者项视图
 * 
 */

public class RecomSubscrZzItemView extends LinearLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {

	private ImageView logoImage; // 作者头像
	private TextView titleText; // 标题文字
	private TextView descText; // 描述文字
	private View dividerView; // 底部分割线
	
	private Context context;
	/**
	 * Set by casting the constructor's context, so the context must be a CommonActivity or
	 * construction throws ClassCastException.
	 */
	private CommonActivity activity;
	/**
	 * Neither bean is cleared when the other is bound, so once topInfo is set it wins over allInfo
	 * in both onClick and the login listener.
	 */
	private Authortopinfo topInfo;
	private Authorallinfo allInfo;
	/**
	 * Only the exact string "true" hides the divider; null or any other value shows it.
	 */
	private String isLastFlag;
	
	private SubscribeModel subscribeModel;
	private boolean pendingSubscribe; // 是否有待进行的订阅请求，即在未登录时发起了订阅操作，登录后需要再次处理
	
	// 登录状态监听器，如果有待进行的订阅请求，在监听到登录成功的事件后需要再次提交订阅请求
	ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginFailed() {}
		
		@Override
		public void onLoginSuccess() {
			if (pendingSubscribe) {
				// The flag is cleared before resubmitting, so one login success sends at most one
				// request.
				pendingSubscribe = false;
				// 发起订阅请求
				if (topInfo != null) {
					subscribeModel.subscribe(topInfo.getId());
				} else if (allInfo != null) {
					subscribeModel.subscribe(allInfo.getId());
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
			// The payload is read as a list of strings, with the object id at index 0 and the
			// subscription status at index 1; a list with fewer than two entries throws
			// IndexOutOfBoundsException.
			if (tag.equals("recommend_item_subscr_notify") && object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> params = (ArrayList<String>) object;
				String objectId = params.get(0);
				String subscrStatus = params.get(1);
			}
		}
	};

	public RecomSubscrZzItemView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(R.layout.item_recom_subscr_zz, this);
		logoImage = (ImageView) findViewById(R.id.iv_subscr_zz_tx);
		titleText = (TextView) findViewById(R.id.tv_subscr_zz_name);
		descText = (TextView) findViewById(R.id.tv_subscr_zz_des);
		dividerView = this.findViewById(R.id.v_subscr_zz_name_lins);
		
		// The whole row is the click target, and onClick has only a default branch, so every tap
		// leads to the detail page.
		this.setOnClickListener(this);
		
		subscribeModel = new SubscribeModel();
		NotifyManager.getInstance().registerListener(notifyListener);
		LoginManager.getInstance().registerListener(loginListener);
	}

	@Override
	public void bindData(Object obj, int position) {
		// A null obj leaves the previous binding on screen. Any object other than an Authorallinfo
		// is cast to a HashMap, so any other type throws ClassCastException.
		if (obj != null) {
			if (obj instanceof Authorallinfo) {
				// 数据为Authorallinfo时
				allInfo = (Authorallinfo) obj;
				// A null or empty logo shows the placeholder directly instead of going through the
				// image loader.
				if (allInfo.getLogo() != null && !"".equals(allInfo.getLogo())) { // 显示作者头像
					ImageFetcher.getInstance().loadImage(context, allInfo.getLogo(), logoImage, R.drawable.test_bg);
				} else {
					logoImage.setImageResource(R.drawable.test_bg);
				}
				if (allInfo.getTitle() != null) {
					titleText.setText(allInfo.getTitle());
				} else {
					titleText.setText("");
				}
				if (allInfo.getDescription() != null) {
					descText.setText(allInfo.getDescription());
				} else {
					descText.setText("");
				}
			} else {
				// 数据为包含data和isLast的HashMap时
				@SuppressWarnings("unchecked")
				HashMap<String, Object> datas = (HashMap<String, Object>) obj;
				topInfo = (Authortopinfo) datas.get("data");
				isLastFlag = (String) datas.get("isLast");
				// A map with no "data" entry leaves every view as it was, including the divider.
				if (topInfo != null) {
					if ("true".equals(isLastFlag)) {
						dividerView.setVisibility(View.GONE);
					} else {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (topInfo.getLogo() != null && !"".equals(topInfo.getLogo())) { // 显示作者头像
						ImageFetcher.getInstance().loadImage(context, topInfo.getLogo(), logoImage, R.drawable.test_bg);
					} else {
						logoImage.setImageResource(R.drawable.test_bg);
					}
					if (topInfo.getTitle() != null) {
						titleText.setText(topInfo.getTitle());
					} else {
						titleText.setText("");
					}
					if (topInfo.getDescription() != null) {
						descText.setText(topInfo.getDescription());
					} else {
						descText.setText("");
					}
				}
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
		// Detaching removes both listeners, so a row that is off screen gets no login or notify
		// callbacks until it is attached again.
		NotifyManager.getInstance().unRegisterListener(notifyListener);
		LoginManager.getInstance().unregisterListener(loginListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				// 点击该view就进入详情界面
				String authorId = "";
				// If neither bean has been bound, the detail page opens with an empty author id.
				if (topInfo != null) {
					authorId = topInfo.getId();
				} else if (allInfo != null) {
					authorId = allInfo.getId();
				}
				SwitchPageUtils.jumpSourceDetailActivity(context, authorId);
				break;
		}
	}
	
	/**
	 * Model callbacks are accepted but not acted on here.
	 */
	@Override
	public void onLoadFinish(BaseModel model, int status, String errorMsg,
			boolean hasNextPage, boolean hasPreviousPage, boolean needRefresh) {
		
	}

}
