/*
 * Supplies FindFeedView rows for a list of feed items, handing each view the owning
 * FindNewestFragment when it is created. getView binds the item and its position, then points the
 * row's delete callback at one shared listener. That listener forwards to whatever listener the
 * caller last set with setOnDeleteListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.fragment.find.FindNewestFragment;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.FindFeedView;

import java.util.ArrayList;

public class FindFeedListAdapter extends BaseAdapter {

    private Context mContext;
    private FindFeedListAdapter mAdapter;
    private FindNewestFragment mFindNewsFg;
    private ArrayList<FindFeedItem> arrayList;

    public FindFeedListAdapter(Context mContext, FindNewestFragment mFindNewsFg) {
        this.mContext = mContext;
        this.mAdapter = this;
        this.mFindNewsFg = mFindNewsFg;
    }

    public void setData(ArrayList<FindFeedItem> data) {
        // Stores the caller's list by reference and notifies observers so the list redraws.
        this.arrayList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList == null ? null : arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is a FindFeedView, so a recycled row can be cast and rebound without a type
        // check.
        if (convertView == null)
            convertView = new FindFeedView(mContext, mFindNewsFg);
        if (convertView != null) {
            FindFeedView view = ((FindFeedView) convertView);
            view.bindData(getItem(position), position);
            view.setOnDeleteListener(deleteListener);
        }
        return convertView;
    }

    private FindFeedView.OnDeleteListener onDeleteListener;
    /**
     * Reads onDeleteListener at delete time, so setting or replacing it later affects rows already
     * bound; with none set, deletes are ignored.
     */
    private FindFeedView.OnDeleteListener deleteListener = new FindFeedView.OnDeleteListener() {

        @Override
        public void onDelete(ItemData item, View v) {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(item, v);
            }
        }
    };

    public void setOnDeleteListener(FindFeedView.OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
