/*
 * Shows subscription entries with a logo, title and description, one recycled row per
 * SubscribeList item. setSubscribeList copies the given entries into the adapter's own list and
 * refreshes, and getView reads that list and resets every field on each bind. The Context passed
 * in is cast to CommonActivity, so it must be one.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.SubscribeList;

import java.util.ArrayList;
import java.util.List;

public class SubscribeListAdapter extends BaseAdapter{
	private Context context;
	private CommonActivity activity;
	/**
	 * Starts empty and is only refilled by copying, so getCount never sees null.
	 */
	private List<SubscribeList> subscribeList=new ArrayList<SubscribeList>();
	
	public SubscribeListAdapter(Context context){
		this.context=context;
		activity=(CommonActivity)this.context;
	}
	
	public void setSubscribeList(List<SubscribeList> subscribeList) {
		this.subscribeList.clear();
		this.subscribeList.addAll(subscribeList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return subscribeList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recom_subscr_zz, null);
			holder.logoView=(ImageView)convertView.findViewById(R.id.iv_subscr_zz_tx);
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_subscr_zz_name);
			holder.descriptionView=(TextView)convertView.findViewById(R.id.tv_subscr_zz_des);
			holder.dividerView=convertView.findViewById(R.id.v_subscr_zz_name_lins);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubscribeList subscribe=subscribeList.get(position);
		// Only the last row hides its divider: with 5 entries, position 4 hides it and positions 0
		// to 3 show it.
		if(position==subscribeList.size()-1){
			holder.dividerView.setVisibility(View.GONE);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		// Null and empty logos both fall back to the placeholder image instead of starting a load.
		if(subscribe.getLogo() != null && !"".equals(subscribe.getLogo())) {
			// 加载图片
			ImageFetcher.getInstance()
					.loadImage(context, subscribe.getLogo(), holder.logoView, R.drawable.test_bg);
		} else {
			holder.logoView.setImageResource(R.drawable.test_bg);
		}
		// Null text is replaced by "", so a recycled row never keeps the previous entry's title or
		// description.
		if(subscribe.getTitle()!=null){
			holder.titleView.setText(subscribe.getTitle());
		}else{
			holder.titleView.setText("");
		}
		if(subscribe.getDescription()!=null){
			holder.descriptionView.setText(subscribe.getDescription());
		}else{
			holder.descriptionView.setText("");
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView logoView;
		private TextView titleView;
		private TextView descriptionView;
		private View dividerView;
	}

}
