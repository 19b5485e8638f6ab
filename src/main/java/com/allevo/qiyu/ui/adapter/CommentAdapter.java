/*
 * Feeds a comment list whose ItemData entries choose their own row type; ItemViewFactory builds
 * the row for that type and each BindableView row is bound to its entry. Comment rows and feed
 * rows get extra wiring: comment rows take the comment type and forward clicks and deletes to the
 * CommentActionListener, and feed rows forward deletes to the same listener. The listener can be
 * set at any time, because every callback reads the actionListener field when it fires, not when
 * the row was built.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.callback.CommentActionListener;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CommentItemView;
import com.allevo.qiyu.view.FindFeedView;
import com.allevo.qiyu.view.ItemViewFactory;

import java.util.ArrayList;

/**
 * @describe 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter{
    private ArrayList<ItemData> items;
    private Context context;
    /**
     * Passed on to every CommentItemView each time it is bound.
     */
    private int commentType;
    private CommentActionListener actionListener;

    public CommentAdapter(Context context, int commentType){
        this.context=context;
        this.commentType=commentType;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up after the
     * next notifyDataSetChanged.
     */
    public void setItems(ArrayList<ItemData> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each data type must lie in 0 to 4 to fit the five view types declared below.
        return items.get(position).getDataType();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        final ItemData item=(ItemData) getItem(position);
        View itemView=convertView;
        // The factory runs only when there is no recycled view; the list hands back only views of
        // the same type, so a reused view matches the entry.
        if(convertView==null){
            itemView=(View) ItemViewFactory.create(context,type);
        }
        if(itemView instanceof BindableView){
            ((BindableView) itemView).bindData(item, position);
        }

        // Listeners are set again on every bind; the click listener captures this position's item,
        // so a recycled row reports the entry it now shows.
        if(itemView instanceof  CommentItemView){
            final CommentItemView commentView = (CommentItemView) itemView;
            commentView.setCommentType(commentType);
            commentView.setOnDeleteListener(deleteListener);
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCommentClick((CommentItem) item, commentView);
                    }
                }
            });
            // Returning true consumes the long press, so no ordinary click fires after the
            // report/copy menu opens.
            commentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    commentView.showReportCopyMenu();
                    return true;
                }
            });
        }else if(itemView instanceof FindFeedView){
            // Feed rows inside a comment list turn off the delete animation and bottom space, send
            // deletes to actionListener and drop any click listener.
            FindFeedView feedView=(FindFeedView) itemView;
            feedView.disableDeleteAnimation();
            feedView.hideBottomSpace();
            feedView.setOnDeleteListener(new FindFeedView.OnDeleteListener() {
                @Override
                public void onDelete(ItemData data,View view) {
                    if(actionListener!=null){
                        actionListener.onFeedDelete(data);
                    }
                }
            });
            // Called on every bind, for new and recycled feed views alike.
            feedView.onAttachedCallback();
            feedView.setOnClickListener(null);
        }
        return itemView;
    }

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * One listener shared by all comment rows; it forwards the item and view it receives and does
     * nothing while no actionListener is set.
     */
    private CommentItemView.OnDeleteListener deleteListener=new CommentItemView.OnDeleteListener() {
        @Override
        public void onAction(CommentItem item,View view) {
            if(actionListener!=null){
                actionListener.onCommentDelete(item, view);
            }
        }
    };
}
