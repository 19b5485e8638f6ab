/*
 * Callback for scroll events from the topic list fragments, receiving the computed header offset
 * with the list's visible-item state.
 */
package com.allevo.qiyu.ui.fragment.topicdetail;

import android.widget.AbsListView;

import com.allevo.qiyu.ui.fragment.BaseFragment;

/**
 * 滑动监听器
 */
public interface IListViewScrollerListener {
	public void onFirstItemScroll(BaseFragment fragment, int offset, AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	public void onListScroll(int offset);
}
