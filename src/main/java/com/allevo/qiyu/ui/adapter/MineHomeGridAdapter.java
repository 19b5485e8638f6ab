/*
 * Feeds a grid with at most eight image cells from its own copy of a URL list. getCount caps the
 * size at eight. getView inflates a cell and either shows the bundled local icon for the entry
 * "local" or passes the URL to the shared ImageFetcher with a day or night placeholder.
 * setImageUrls replaces the copy and asks the grid to redraw.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.ArrayList;

public class MineHomeGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled by addAll, so a caller changing its own list afterwards does not change what the grid
	 * shows until setImageUrls is called again.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private Bitmap cachedBitmap;
	private CommonActivity activity;
	
	public MineHomeGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		// The cast requires the context to be a CommonActivity, whose mBaseApp supplies the
		// night-mode flag that picks the placeholder image.
		activity = (CommonActivity)this.context;
		if (imageUrls != null) {
			this.imageUrls.clear();
			this.imageUrls.addAll(imageUrls);
		}
	}
	@Override
	public int getCount() {
		final int MAX_COUNT = 8;
		// With 10 URLs the grid shows 8 cells, and with 3 it shows 3, so URLs past the eighth are
		// kept but not displayed.
		return imageUrls.size()<=MAX_COUNT ? imageUrls.size() : MAX_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}

	public String getUrl(int position) {
		return imageUrls.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_minehome_gridview, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_item_gridview);
		
		if(imageUrls!=null){
			// Bounds check on position, so a position past the end yields an empty cell with no
			// image.
			if (position<=imageUrls.size()-1) {
				if(imageUrls.get(position).equals("local")){
					image.setImageResource(R.drawable.mine_local_icon);
				}else{
					ImageFetcher.getInstance().loadImage(context, imageUrls.get(position), image,
					activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
						
						@Override
						public void onImageLoadFinish(boolean succsess, Drawable bitmap) {
							
						}
					});
				}
			}
		}
		return view;
	}
	
	public void setImageUrls(ArrayList<String> urls) {
		// A null list keeps the current URLs but still triggers a redraw.
		if (urls != null) { 
			imageUrls.clear();
			imageUrls.addAll(urls);
		}
		notifyDataSetChanged();
	}

}
