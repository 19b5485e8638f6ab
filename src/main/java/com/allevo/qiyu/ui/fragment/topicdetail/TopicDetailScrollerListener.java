/*
 * Scroll callback that TopicArticleListFragment calls alongside IListViewScrollerListener with the
 * same offset and list state.
 */
package com.allevo.qiyu.ui.fragment.topicdetail;

import android.widget.AbsListView;

import com.allevo.qiyu.ui.fragment.BaseFragment;

public interface TopicDetailScrollerListener {
	public void onItemScroll(BaseFragment fragment, int dis, AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
