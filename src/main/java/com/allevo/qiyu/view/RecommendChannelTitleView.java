/*
 * Renders a channel header row by inflating a fixed layout into this LinearLayout. bindData then
 * copies a Channelinfo's logo, title and description into the three child views. The hosting
 * Context must be a CommonActivity, because its app object chooses between the night and day
 * placeholder images.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Channelinfo;

public class RecommendChannelTitleView extends LinearLayout implements BindableView {
	private Context context;
	private CommonActivity activity;
	private ImageView channelImage;
	private TextView titleView;
	private TextView descView;
	private Channelinfo channelInfo;
	public RecommendChannelTitleView(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context){
		this.context = context;
		// The cast throws ClassCastException when the view is built from a Context that is not a
		// CommonActivity.
		activity = (CommonActivity)this.context;
		LayoutInflater.from(context).inflate(R.layout.view_recommend_channel_title, this);
		channelImage = (ImageView) findViewById(R.id.iv_recommend_channel);
		titleView = (TextView) findViewById(R.id.tv_recommend_channel_title);
		descView = (TextView) findViewById(R.id.tv_recommend_channel_des);
	}
	@Override
	public void bindData(Object item, int position) {
		// A non-Channelinfo item throws here. A null item leaves the previous row's content on
		// screen.
		channelInfo = (Channelinfo) item;
		if (channelInfo != null) {
			// A null logo skips the network load and shows the theme placeholder directly.
			if(channelInfo.getLogo() != null){
				ImageFetcher.getInstance().loadImage(context, channelInfo.getLogo(), channelImage,
					activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}else{
				channelImage.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}
			
			if (channelInfo.getTitle() != null) {
				titleView.setText(channelInfo.getTitle());
			}else{
				// Null text is cleared so that a reused view never keeps the previous row's title
				// or description.
				titleView.setText("");
			}
			if (channelInfo.getDescription() != null) {
				descView.setText(channelInfo.getDescription());
			}else{
				descView.setText("");
			}
		}
	}

	@Override
	public void release() {
		
	}

}
