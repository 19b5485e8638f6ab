/*
 * Backs a photo grid for publishing: one cell per bitmap and a trailing add-picture cell, with a
 * delete button on each photo cell that posts the cell's position through NotifyManager under
 * "feedback_delete_photo". setPhotos swaps in the bitmap list and refreshes the grid; when no list
 * has been set the grid has no cells.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;

import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {
	private final Context context;
	private List<Bitmap> photos;

	public PublishPhotoAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// Both branches give size + 1: two photos give 3 cells, none gives 1 (just the add cell),
		// and a null list gives 0.
		return photos==null?0:(photos.size() == 2?3:photos.size()+1) ;
	}

	@Override
	public Object getItem(int position) {
		// Photo positions return their bitmap; the add cell and any out-of-range position return
		// null.
		if (photos != null && photos.size() == 2 && position >= 0 && position < photos.size()) {
			return photos.get(position);
		}
		
		if(photos!=null && position>=0 && position<photos.size()){
			return photos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder=null;
		// Builds the holder once per inflated view and reuses it from the tag on recycled views.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_publish, null);
			holder=new PhotoViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.item_grid_image);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_grid_delete);
			convertView.setTag(holder);
		}else{
			holder=(PhotoViewHolder) convertView.getTag();
		}
		// The add cell is the one at index photos.size(), the last cell.
		if(isAddButton(position)){
			holder.image.setImageResource(R.drawable.btn_add_pic);
			holder.deleteButton.setVisibility(View.GONE);
		}else{
			holder.image.setImageBitmap(photos.get(position));
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		// Replaced on each bind so the posted position matches the current cell; on the add cell
		// the button is hidden.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotifyManager.getInstance().notify(position, "feedback_delete_photo");
			}
		});
		return convertView;
	}
	
	/**
	 * With a null list, position 0 counts as the add cell.
	 */
	private boolean isAddButton(int position){
		return position==(photos==null?0:photos.size());
	}
	
	class PhotoViewHolder{
		ImageView image;
		ImageView deleteButton;
	}

	public void setPhotos(List<Bitmap> photos) {
		this.photos=photos;
		notifyDataSetChanged();
	}
}
