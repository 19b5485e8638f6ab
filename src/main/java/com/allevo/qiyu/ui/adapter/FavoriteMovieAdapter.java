/*
 * Supplies list rows for favorite movie entries, each row showing a title and an image that is
 * visible only for checked entries. getView inflates a row once, keeps its two child views in a
 * ViewHolder stored as the row's tag, and reads them back when the list passes in a recycled row.
 * The title color depends on both the entry's check state and the host activity's night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.FavoriteDetailData.FavoriteMovieListEntity;

import java.util.ArrayList;

public class FavoriteMovieAdapter extends BaseAdapter{
	private ViewHolder holder;
	private ArrayList<FavoriteMovieListEntity> entities;
	private CommonActivity activity;
	public ArrayList<FavoriteMovieListEntity> selectedEntities;

	/**
	 * The first list backs the rows and the third becomes selectedEntities. The activity must be a
	 * CommonActivity, because the cast here fails otherwise and getView reads its mBaseApp.
	 */
	public FavoriteMovieAdapter(ArrayList<FavoriteMovieListEntity> List, Activity activity, ArrayList<FavoriteMovieListEntity> list){
		this.entities = List;
		this.activity = (CommonActivity) activity;
		selectedEntities = list;
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.mine_home_interest_item,null);
			holder.titleText = (TextView) view.findViewById(R.id.mhii_title);
			holder.imageView = (ImageView) view.findViewById(R.id.mhii_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		FavoriteMovieListEntity entity = entities.get(position);
		if (entity != null) {
			if(!TextUtils.isEmpty(entity.getTitle())){
				holder.titleText.setText(entity.getTitle());
			}
			
			// Checked rows use the select color by day and the unselect color at night. Unchecked
			// rows use the unselect color by day and a separate night text color.
			if(entity.isCheck()){
				holder.imageView.setVisibility(View.VISIBLE);
				
				holder.titleText.setTextColor(activity.getResources().getColor(activity.mBaseApp.isNightMode()?R.color.fanmovie_tab_unselect:R.color.fanmovie_tab_select));
			}else{
				holder.imageView.setVisibility(View.GONE);
				holder.titleText.setTextColor(activity.getResources().getColor(activity.mBaseApp.isNightMode()?R.color.interest_unselect_text_color_night:R.color.fanmovie_tab_unselect));
			}

		}
		return view;
	}
	

	class ViewHolder {
		TextView titleText;
		ImageView imageView;
	}

}
