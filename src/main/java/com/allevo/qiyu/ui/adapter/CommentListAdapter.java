/*
 * Shows a mixed list of item data, such as comments and user feed posts, choosing each row's view
 * class from the item's data type. For a new row, getView obtains a view from ItemViewTools and
 * binds the item through whichever binding interface the view implements. It then wires comment
 * rows and feed rows to the single OnListener set by the caller. Delete and click events from rows
 * are forwarded to that listener only when one is set, so events before setOnListener are dropped.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.CommentItemView;
import com.allevo.qiyu.view.FindFeedView;
import com.allevo.qiyu.view.ItemView;
import com.allevo.qiyu.view.ItemViewTools;
import com.allevo.qiyu.view.BindableView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
    /**上下文环境*/
    private Context mContext;
    /**评论类型*/
    private int commentType;
    /**
     * Held by reference from setData, not copied.
     */
    private ArrayList<ItemData> arrayList;
    private OnListener onListener;
    public CommentListAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.commentType = type;
    }

    /**
     * 填充数据
     */
    public void setData(ArrayList<ItemData> data) {
        arrayList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        if (arrayList == null) {
            return null;
        }
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ListView recycles views per returned type, so each data type must lie in 0 to 4 to match
     * getViewTypeCount, and a recycled row then always matches the item's type.
     */
    public int getItemViewType(int position) {
        return arrayList.get(position).getDataType();
    }

    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        final ItemData item = (ItemData) getItem(position);
        // Only new rows are created here; recycled rows come from the same type bucket, so the
        // instanceof checks below see the right view class.
        if (convertView == null) {
            // 通过Item 类型来获取不同的View类
            convertView = (View) ItemViewTools.getView(mContext, viewType);
        }
        if (convertView instanceof ItemView) {
            ItemView view = (ItemView) convertView;
            view.setData(item);
        } else if (convertView instanceof BindableView) {
            ((BindableView) convertView).bindData(item, position);
        }

        // A CommentItemView row is taken to hold a CommentItem, which the click handler casts to;
        // the listener is rebuilt on each bind to capture this position's item.
        if (convertView instanceof CommentItemView) {
            final CommentItemView commentItemView = (CommentItemView) convertView;
            commentItemView.setCommentType(commentType);
            commentItemView.setOnDeleteListener(deleteListener);
            commentItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.onCommentClick((CommentItem) item, commentItemView);
                    }
                }
            });
        } else if (convertView instanceof FindFeedView) {
            // Feed rows inside this list have their delete animation and bottom space turned off
            // and row clicks removed, with deletes going to onFeedDelete.
            FindFeedView findFeedView = (FindFeedView) convertView;
            findFeedView.disableDeleteAnimation();
            findFeedView.hideBottomSpace();

            findFeedView.setOnDeleteListener(new com.allevo.qiyu.view.FindFeedView.OnDeleteListener() {

                @Override
                public void onDelete(ItemData item, View v) {
                    if (onListener != null) {
                        onListener.onFeedDelete(item);
                    }
                }
            });

            findFeedView.hideBottomSpace();
            findFeedView.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * One instance is shared by every comment row; it reads onListener at event time, so a
     * listener set after rows are bound still receives deletes.
     */
    private CommentItemView.OnDeleteListener deleteListener = new com.allevo.qiyu.view.CommentItemView.OnDeleteListener() {

        @Override
        public void onAction(CommentItem item, View v) {
            if (onListener != null) {
                onListener.onCommentDelete(item, v);
            }
        }
    };

    public interface OnListener {
        /**
         * 当删除评论
         */
        public void onCommentDelete(CommentItem item, View v);

        /**
         * 当删除用户发布的信息项
         */
        public void onFeedDelete(ItemData item);

        /**
         * 当点击评论
         */
        public void onCommentClick(CommentItem item, View v);
    }
}
