/*
 * Shows a list of tag strings as text cells, keeping each inflated cell's TextView in a ViewHolder
 * stored on the view so recycled cells skip the lookup.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear on the next
	 * redraw; it must be non-null before the list is drawn, since getCount reads its size.
	 */
	private List<String> tags;
	
	public TagAdapter(Context context, List<String> tags) {
		super();
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return getTagName(position);
	}
	
	public String getTagName(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its TextView cached once; a recycled cell reuses the holder
		// from its tag, so findViewById runs once per cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_tagview, null);
			holder = new ViewHolder();
			holder.tagView = (TextView) convertView.findViewById(R.id.tag_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String tagName = getTagName(position);
		// A null entry skips setText, so the cell keeps whatever text it already had.
		if (tagName != null) {
			holder.tagView.setText(tagName);
		}
		return convertView;
	}

	public void setTags(ArrayList<String> tags) {
		// Swaps in the caller's list itself rather than a copy, then asks the list to redraw.
		this.tags = tags;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView tagView;
	}

	
}
