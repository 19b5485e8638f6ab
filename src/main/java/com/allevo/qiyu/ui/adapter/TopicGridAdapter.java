/*
 * Feeds a grid from one of two lists, chosen once by the mode given at construction: mode 0 shows
 * recommendation entries and any other mode shows topic entries. The setters replace a list's
 * contents and refresh the grid, while getView inflates the layout for the mode, keeps the cell's
 * views in a holder stored as the view tag, and binds an image, a title and, for topics only, a
 * count line. Every placeholder image follows the night-mode flag on the shared application
 * object.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.Topicrecommendlist;

import java.util.ArrayList;
import java.util.List;

public class TopicGridAdapter extends BaseAdapter{

	/**
	 * Read only when mode is 0; topicList below is read for every other mode, so filling the list
	 * of the other mode shows nothing.
	 */
	private List<Topicrecommendlist> recommendList = new ArrayList<Topicrecommendlist>();
	private int mode;

	private ArrayList<TopicInfo> topicList = new ArrayList<TopicInfo>();

	private Context context;
	private CommonActivity activity ;
	
	/**
	 * Leaves context and activity unset and mode at 0.
	 */
	public TopicGridAdapter(){}
	public TopicGridAdapter(Context context,int mode){
		this.mode = mode;
		this.context = context;
		// The context must be a CommonActivity, or this cast throws ClassCastException.
		activity = (CommonActivity) this.context;
	}
	
	/**
	 * Clearing first and copying the elements means repeated calls replace rather than append, and
	 * later changes to the caller's list do not reach the grid.
	 */
	public void setRecommendList(List<Topicrecommendlist> list){
		recommendList.clear();
		recommendList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Every entry whose title equals the given title gets the new subscriber count; entries with a
	 * null title are skipped, and a null title in info matches nothing because equals(null) is
	 * false.
	 */
	public void updateSubscribeNum(TopicInfo info){
		for(int i = 0;i < recommendList.size();i++){
			if(recommendList.get(i).getObject().getTitle() != null && recommendList.get(i).getObject().getTitle().equals(info.getTitle())){
				recommendList.get(i).getObject().setSubscribeNum(info.getSubscribeNum());
			}
		}
		notifyDataSetChanged();
	}
	
	public void setTopicList(List<TopicInfo> list){
		topicList.clear();
		topicList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mode == 0 ? recommendList.size(): topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mode == 0 ? recommendList.get(position): topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		// Mode never changes after construction, so a recycled cell always has this mode's layout
		// and the holder in its tag fits it.
		if (convertView == null) {
			holder = new GridItemHolder();
			if(mode == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_gv_fragment, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_gridview, null);
			}
			
			holder.image = (ImageView) convertView.findViewById(R.id.iv_topic_gridview);
			holder.title = (TextView) convertView.findViewById(R.id.tv_topic_gridview_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_topic_gridview_num);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		if(mode == 0){
			Topicrecommendlist item = recommendList.get(position);
			
			// Type "5" entries prefer the head image, then the general image, and fall back to the
			// placeholder when both are empty.
			if("5".equals(item.getObjectType())){
				if(!TextUtils.isEmpty(item.getObject().getHeadImgUrl())){
					ImageFetcher.getInstance().loadImage(context, item.getObject().getHeadImgUrl(), holder.image, CommonActivity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night :  R.drawable.all_topic_img_white);
				}else if(!TextUtils.isEmpty(item.getObject().getImgUrl())){
					ImageFetcher.getInstance().loadImage(context, item.getObject().getImgUrl(), holder.image, CommonActivity.mBaseApp.isNightMode() ?  R.drawable.all_topic_img_night:  R.drawable.all_topic_img_white);
				}else{
					holder.image.setImageResource(CommonActivity.mBaseApp.isNightMode() ?  R.drawable.all_topic_img_night: R.drawable.all_topic_img_white);
				}
				
				// Setting an empty string clears any text a recycled cell still shows from an
				// earlier position.
				if(!TextUtils.isEmpty(item.getObject().getTitle())){
					holder.title.setText(item.getObject().getTitle());
				}else{
					holder.title.setText("");
				}
			}else if("50".equals(item.getObjectType())){
				if(!TextUtils.isEmpty(item.getObject().getLogo())){
					ImageFetcher.getInstance().loadImage(context, item.getObject().getLogo(), holder.image, CommonActivity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white );
				}else{
					holder.image.setImageResource(CommonActivity.mBaseApp.isNightMode() ?  R.drawable.all_topic_img_night :R.drawable.all_topic_img_white);
				}
				
				if(!TextUtils.isEmpty(item.getObject().getNickname())){
					holder.title.setText(item.getObject().getNickname());
				}else{
					holder.title.setText("");
				}
			}
		}else{
			TopicInfo item = topicList.get(position);
			if(!TextUtils.isEmpty(item.getHeadImgUrl())){
				ImageFetcher.getInstance().loadImage(context, item.getHeadImgUrl(), holder.image, CommonActivity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
			}else if(!TextUtils.isEmpty(item.getImgUrl())){
				ImageFetcher.getInstance().loadImage(context, item.getImgUrl(), holder.image, CommonActivity.mBaseApp.isNightMode() ?  R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
			}else{
				holder.image.setImageResource(CommonActivity.mBaseApp.isNightMode() ?  R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
			}
			
			if(!TextUtils.isEmpty(item.getTitle())){
				holder.title.setText(item.getTitle());
			}else{
				holder.title.setText("");
			}
			// For 12 articles and 340 subscribers this gives "12篇/340人订阅".
			holder.count.setText(item.getArticlesNum() + "篇/" + item.getSubscribeNum() + "人订阅");
		}
		
		return convertView;
	}
	
	class GridItemHolder {
		ImageView image;
		TextView title;
		TextView count;
	}

}
