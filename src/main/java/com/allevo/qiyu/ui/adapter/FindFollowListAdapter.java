/*
 * Supplies FindFollowView rows for a list of followed-feed items, passing the owning
 * FindFollowFragment to each new view. getView binds the item and its position. It routes row
 * deletes through one shared forwarding listener to the listener set with setOnDeleteListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.fragment.find.FindFollowFragment;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.view.FindFollowView;

import java.util.ArrayList;

public class FindFollowListAdapter extends BaseAdapter {

    private FindFollowFragment mFindFollowFg;
    private Context mContext;
    private ArrayList<FindFeedItem> mRecommArr;


    public FindFollowListAdapter(Context mContext, FindFollowFragment mFindFollowFg) {
        this.mContext = mContext;
        this.mFindFollowFg = mFindFollowFg;
    }

    public void setData(ArrayList<FindFeedItem> mRecommArr) {
        // Only replaces the reference without notifying observers; the rows change when the list
        // next asks the adapter for its count and views.
        this.mRecommArr = mRecommArr;
    }


    @Override
    public int getCount() {
        return mRecommArr == null ? 0 : mRecommArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecommArr == null ? null : mRecommArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is a FindFollowView, so any recycled view can be cast and rebound.
        if (convertView == null)
            convertView = new FindFollowView(mContext, mFindFollowFg);
        if (convertView != null) {
            FindFollowView view = ((FindFollowView) convertView);
            view.bindData(getItem(position), position);
            view.setOnDeleteListener(deleteListener);
        }
        return convertView;
    }

    private FindFollowView.OnDeleteListener onDeleteListener;
    /**
     * Looks up onDeleteListener when a delete happens, so it can be set after binding; with none
     * set, deletes are dropped.
     */
    private FindFollowView.OnDeleteListener deleteListener = new FindFollowView.OnDeleteListener() {

        @Override
        public void onDelete(FindFeedItem item, View v) {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(item, v);
            }

        }
    };

    public void setOnDeleteListener(FindFollowView.OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
