/*
 * Shows ItemData entries whose row views are created by ItemViewFactory according to each entry's
 * data type, then fills each row through BindableView.bindData. Rows that are
 * FullScreenCommentItemView get a shared delete listener and a per-bind click listener. Both
 * forward to the single OnCommentActionListener set through setListener. The adapter reports no
 * rows until setItems supplies a list.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.FullScreenCommentItemView;
import com.allevo.qiyu.view.ItemViewFactory;

import java.util.ArrayList;

public class FullScreenCommentAdapter extends BaseAdapter {
  private ArrayList<ItemData> items;
  private Context context;

  private OnCommentActionListener listener;

  /**
   * One delete listener is shared by every comment row and reads listener only when a delete
   * fires, so setListener can be called after rows already exist.
   */
  private FullScreenCommentItemView.DeleteListener commentDeleteListener =
      new FullScreenCommentItemView.DeleteListener() {
        @Override
        public void onDelete(FullScreenCommentItem item, View view) {
          if (listener != null) {
            listener.onCommentDelete(item, view);
          }
        }
      };

  public FullScreenCommentAdapter(Context context) {
    this.context = context;
  }

  public void setItems(ArrayList<ItemData> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return items == null ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // The item's data type is used directly as the view type. ListView expects view types in the
    // range 0 to getViewTypeCount()-1, so data types must stay below 6.
    return items.get(position).getDataType();
  }

  @Override
  public int getViewTypeCount() {
    return 6;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    final int viewType = getItemViewType(position);

    final ItemData itemData = (ItemData) getItem(position);

    // Because the view type is reported to the ListView, any recycled view passed in was made for
    // the same type, so the factory is needed only when there is no view.
    if (view == null) {
      view = (View) ItemViewFactory.create(context, viewType);
    }
    if (view instanceof BindableView) {
      ((BindableView) view).bindData(itemData, position);
    }

    // The click listener is replaced on every bind and captures this bind's itemData. That data is
    // cast to FullScreenCommentItem at click time, which relies on this view type only ever
    // carrying that kind of data.
    if (view instanceof FullScreenCommentItemView) {
      final FullScreenCommentItemView itemView = (FullScreenCommentItemView) view;
      itemView.setOnDeleteListener(commentDeleteListener);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (FullScreenCommentAdapter.this.listener != null) {
            FullScreenCommentAdapter.this.listener.onCommentClick((FullScreenCommentItem) itemData, itemView);
            Log.v( "fullscreencomment","***FullScreenCommentListAdapter*********onCommentClick*****");
          }
        }
      });
    }
    return view;
  }

  public void setListener(OnCommentActionListener listener) {
    this.listener = listener;
  }

  /**
   * Callbacks for comment rows. The view argument is the row that was tapped or asked to delete
   * its comment.
   */
  public interface OnCommentActionListener {
    void onCommentDelete(FullScreenCommentItem data, View view);
    void onCommentClick(FullScreenCommentItem data, View view);
  }
}
