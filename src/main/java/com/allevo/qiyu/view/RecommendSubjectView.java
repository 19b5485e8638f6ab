/*
 * Shows one subject entry in a recommendation list. bindData stores the bound bean and fills in
 * the logo, a hash-wrapped title and a popularity line. The click listener set in initView reads
 * that stored bean to open the subject detail page, so clicks before any bind do nothing. Clicks
 * on a bean that lacks an id or a title also do nothing.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class RecommendSubjectView extends RelativeLayout implements BindableView {

	private Context context;
	private RecommendPageData.InfoListBean.ObjectBean item;
	public ImageView logoImage;
	public ImageView hotIcon;
	public TextView titleView;
	public TextView hotView;
	private CommonActivity activity;
	public RecommendSubjectView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_recommend_list_subject, this);
		activity = (CommonActivity)context;
		logoImage = (ImageView) findViewById(R.id.iv_subject_recommend);
		hotIcon = (ImageView) findViewById(R.id.iv_subject_recommend_hot);
		titleView = (TextView) findViewById(R.id.tv_subject_recommend_title);
		hotView = (TextView) findViewById(R.id.tv_subject_recommend_hot);
		
		// The listener reads the field at click time, so it always acts on the most recently bound
		// bean rather than the one present when it was created.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item != null && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getTitle())){
					SwitchPageUtils.jumpSubjectDetailActivity(activity, item.getId(), item.getTitle());
				}
			}
		});
	}
	@Override
	public void bindData(Object item, int position) {
		// Items of any other type are ignored, and the earlier bean and views stay as they were.
		if(item != null && item instanceof RecommendPageData.InfoListBean.ObjectBean){
			this.item = (RecommendPageData.InfoListBean.ObjectBean) item;
			// Both null and empty logo strings fall back to the night or day placeholder.
			if(this.item.getLogo() != null && !"".equals(this.item.getLogo())){
				ImageFetcher.getInstance().loadImage(activity, this.item.getLogo(), logoImage,
						activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}else{
				logoImage.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}
			
			if(this.item.getTitle() != null && !"".equals(this.item.getTitle())){
				// A title "abc" displays as "#abc#". A null or empty title clears the text.
				titleView.setText("#"+this.item.getTitle()+"#");
			}else{
				titleView.setText("");
			}
			// A positive comment count selects the _y drawable and appends the count to a fixed
			// prefix, so a count of 12 shows the prefix followed by 12. A zero or negative count
			// selects the _n drawable and a fixed label.
			if(this.item.getCommentCount() > 0){
				hotIcon.setImageDrawable(getResources().getDrawable(R.drawable.iv_subject_hot_y));
				hotView.setText("热度"+this.item.getCommentCount());
			}else {
				hotIcon.setImageDrawable(getResources().getDrawable(R.drawable.iv_subject_hot_n));
				hotView.setText("新话题");
			}
		}
	}

	@Override
	public void release() {
		
	}
	

}
