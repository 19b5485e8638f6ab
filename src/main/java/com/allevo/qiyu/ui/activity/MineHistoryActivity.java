/*
 * Creates one list and adapter in onCreate and refills the adapter in onResume from DbManager's
 * browsing history. Each row is a HistoryItemView bound to its record and position.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.db.BrowsingHistoryInfo;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.view.HistoryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史: the last 50 articles and videos opened, newest first, from the local database. A row
 * opens the article or video again.
 */
public class MineHistoryActivity extends CommonActivity {

    private ListView mListView;
    private HistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_history);
        initTitleBar(R.string.mine_history_title);
        mListView = (ListView) findViewById(R.id.lv_mine_history);
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so items opened from here move to the top.
        mAdapter.setData(DbManager.getInstance(this).getBrowsingHistory());
    }

    /**
     * Keeps its own list, refilled wholesale by setData.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<BrowsingHistoryInfo> mData = new ArrayList<BrowsingHistoryInfo>();

        void setData(List<BrowsingHistoryInfo> data) {
            // Copies instead of keeping the database's list, so later changes to that list don't
            // reach the view; a null result leaves the list empty.
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the BrowsingHistoryInfo at that position.
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a HistoryItemView; anything else is
            // replaced.
            HistoryItemView view = convertView instanceof HistoryItemView
                    ? (HistoryItemView) convertView : new HistoryItemView(MineHistoryActivity.this);
            // Binds the record together with its position.
            view.bindData(mData.get(position), position);
            return view;
        }
    }
}
