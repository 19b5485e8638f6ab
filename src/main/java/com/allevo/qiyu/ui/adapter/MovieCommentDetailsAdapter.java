/*
 * Turns one MovieCommentDetailsEntity into a typed row list for a ListView: a details row at index
 * 0, then either one row per comment or a single no-data placeholder. setEntity rebuilds that list
 * and appendComments extends it. insertComment and removeComment edit the list in place, swapping
 * the placeholder out or in as comments appear or vanish. getView picks the row view from the item
 * type, binds the item's data, and wires handlers that publish the clicked comment or position
 * through NotifyManager.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.system.NotifyManager;
import com.allevo.qiyu.ui.model.entity.MovieCommentDetailsEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CsVideoDetailsCommentItemView;
import com.allevo.qiyu.view.CsVideoDetailsCommentNodataView;
import com.allevo.qiyu.view.MovieCommentDetailsView;

import java.util.ArrayList;

public class MovieCommentDetailsAdapter extends BaseAdapter {

	/**
	 * Live row list behind getCount and getView; getItems hands out this same list, so edits made
	 * through it change what the next getView sees.
	 */
	private ArrayList<CommentListItem> items = new ArrayList<CommentListItem>();

	private MovieCommentDetailsEntity entity;
	
	private Context context;
	
	public ArrayList<CommentListItem> getItems() {
		return items;
	}
	
	/**
	 * One row: type picks the view class in getView and is also returned as the view type id; data
	 * is the entity for the details row, a Commentlist for a comment row, or null for the
	 * placeholder.
	 */
	public class CommentListItem {

		public static final int TYPE_DETAILS = 0;
		public static final int TYPE_COMMENT = 1;
		public static final int TYPE_NO_DATA = 2;

		public int type;

		public Object data;

		public CommentListItem(int type, Object data) {
			this.type = type;
			this.data = data;
		}

	}

	public MovieCommentDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public CommentListItem getItemAt(int position){
		
		return items.get(position);
		
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		View view = null;

		final CommentListItem item = items.get(position);

		// Views are built only when no recycled view is offered; ListView recycles within one view
		// type, so a reused view already matches item.type.
		if (convertView == null) {
			int type = item.type;
			switch (type) {
			case CommentListItem.TYPE_DETAILS:
				view = new MovieCommentDetailsView(context);
				break;
			case CommentListItem.TYPE_COMMENT:
				view = new CsVideoDetailsCommentItemView(context);
				break;
			case CommentListItem.TYPE_NO_DATA:
				view = new CsVideoDetailsCommentNodataView(context);
				break;
			default:
				break;
			}

		} else {
			view = convertView;
		}

		// Binding runs for new and recycled views alike, and the tag carries the current position,
		// e.g. row 3 is tagged comment_item_view_3.
		if (view instanceof BindableView) {
			((BindableView) view).bindData(item.data, position);
			view.setTag("comment_item_view_" + position);
		}

		// Listeners are set on every call so a recycled view reports its new position, not the one
		// it was first built for.
		if (view instanceof CsVideoDetailsCommentItemView) {
			((CsVideoDetailsCommentItemView) view).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (getItems() != null && getItems().size() > 0) {
								// The type is re-read at click time because the list may have
								// changed since this view was bound.
								if (getItems().get(position).type == CommentListItem.TYPE_COMMENT) {
									Commentlist comment = (Commentlist) getItems().get(position).data;
									NotifyManager.getInstance().notify(comment, "movie_comment_details_keyboard");
								}
							}

						}
					});
			
			((CsVideoDetailsCommentItemView) view).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (getItems() != null && getItems().size() > 0) {
						if (getItems().get(position).type == CommentListItem.TYPE_COMMENT) {
						   NotifyManager.getInstance().notify(Integer.valueOf(position), "show_report_dialog");
						}
					}
					// Returning true consumes the long press so the click listener does not also
					// fire.
					return true;
				}
			});
			
		}

		if (view instanceof MovieCommentDetailsView) {
			
			((MovieCommentDetailsView) view).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (getItems() != null && getItems().size() > 0) {
						if (getItems().get(position).type == CommentListItem.TYPE_DETAILS) {
							NotifyManager.getInstance().notify(Integer.valueOf(position), "show_report_dialog");
						}
					}
					return true;
				}
			});

		}
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three type constants 0..2, which getItemViewType returns directly.
		return 3;
	}

	/**
	 * A null entity leaves the list empty; otherwise an entity with 2 comments yields [details,
	 * comment, comment] and one with none yields [details, no-data].
	 */
	public void setEntity(MovieCommentDetailsEntity entity){
		
		this.entity = entity;
		
		items.clear();
		
		if(entity!=null){
			items.add(new CommentListItem(CommentListItem.TYPE_DETAILS, entity));
			if( this.entity!=null && this.entity.getCommentList()!=null && this.entity.getCommentList().size()>0){
				for (int i = 0; i < this.entity.getCommentList().size(); i++) {
					items.add(new CommentListItem(CommentListItem.TYPE_COMMENT, this.entity.getCommentList().get(i)));
				}
			}else{
				items.add(new CommentListItem(CommentListItem.TYPE_NO_DATA, null));
			}
		}
		
		notifyDataSetChanged();
		
	}
	
	/**
	 * The entity must be non-null. Each comment is added after the current last row, with no
	 * placeholder handling, and the list refreshes only if at least one was added.
	 */
	public void appendComments(MovieCommentDetailsEntity entity){
		
		if (entity.getCommentList() != null && entity.getCommentList().size() > 0) {
			for (int i = 0; i < entity.getCommentList().size(); i++) {
				items.add(new CommentListItem(CommentListItem.TYPE_COMMENT, entity.getCommentList().get(i)));
			}

			notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Expects a non-empty list, as left by setEntity with a non-null entity. The placeholder is
	 * dropped first, then the comment goes to index 1, directly under the details row, so the
	 * newest comment is listed first; e.g. [details, no-data] becomes [details, new].
	 */
	public void insertComment(Commentlist comment) {

		if (items.get(items.size() - 1).type == CommentListItem.TYPE_NO_DATA) {
			items.remove(items.size() - 1);
		}
		
		items.add(1, new CommentListItem(CommentListItem.TYPE_COMMENT, comment));

		notifyDataSetChanged();

	}

	/**
	 * Rows are matched by comment id, not by object identity. If only the details row is left
	 * afterwards, a placeholder is re-added so the empty view shows; e.g. [details, c1] minus c1
	 * becomes [details, no-data].
	 */
	public void removeComment(Commentlist comment) {

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == CommentListItem.TYPE_COMMENT) {
				if (((Commentlist) items.get(i).data).getCommentinfo().getCommentid().equals(comment.getCommentinfo().getCommentid())) {
					items.remove(i);
				}
			}
		}

		if (items.get(items.size() - 1).type == CommentListItem.TYPE_DETAILS) {
			items.add(new CommentListItem(CommentListItem.TYPE_NO_DATA, null));
		}

		notifyDataSetChanged();

	}
	
}
