/*
 * Lists a user's feed items beneath a fixed blank header: position 0 is a spacer and position n
 * shows items[n-1] in a newly built UserFeedView whose clicks go to the OnCommentClickListener.
 * getCount, getItem and getView all apply the same one-row offset for the header.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.UserFeedItemWrapper;
import com.allevo.qiyu.view.UserFeedView;

import java.util.ArrayList;

public class UserFeedAdapter extends BaseAdapter{
	private Context context;

	private ArrayList<UserFeedItemWrapper> items;
	
	private OnCommentClickListener listener;
	
	public UserFeedAdapter(Context context){
		this.context=context;
	}
	
	public void setItems(ArrayList<UserFeedItemWrapper> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for the header, 1 for every feed row.
		return position>0?1:0;
	}

	@Override
	public int getCount() {
		// One extra row for the header; a null list gives 1, the header alone.
		return (items==null?0:items.size())+1;
	}

	@Override
	public Object getItem(int position) {
		// Offset by one for the header; position 0 returns null.
		return position>0?items.get(position-1):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		View view=null;
		switch(type){
			case 0:
				view=convertView;
				// The header is inflated once and its text view set to 248 dp in pixels; a
				// recycled header keeps that height.
				if(convertView==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.view_mine_fragment_blank, null);
					view = convertView;
					TextView txView = (TextView) view.findViewById(R.id.tv);
					ViewGroup.LayoutParams layoutParams = txView.getLayoutParams();
					layoutParams.height = AppUIUtils.convertDipToPx(context,248);
					txView.setLayoutParams(layoutParams);
				}
				break;
			case 1:
				// Feed rows are built anew on each bind, ignoring convertView.
				view=new UserFeedView(context, "0");
				UserFeedView userFeedView=(UserFeedView) view;
				// Captured for the click listener; it is the same element getItem returns for this
				// position.
				final UserFeedItemWrapper item = items.get(position - 1);
				userFeedView.bindData(getItem(position),position);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read at click time, so the listener may be set after rows are built.
						if(listener!=null){
							listener.onCommentClick(item, v);
						}
							
					}
				});
				break;
		}
		return view;
	}
	
	public void setOnCommentClickListener(OnCommentClickListener listener){
		this.listener = listener;
	}
	
	public interface OnCommentClickListener{
		public void onCommentClick(UserFeedItemWrapper item, View v);
	}

}
