/*
 * Supplies a ListView for the pull-to-refresh base to wrap, and setAdapter passes adapters
 * straight to it. The inner list sends empty views to the outer view's setEmptyView, so they are
 * placed in the outer layout rather than handled by ListView, while loading views use ListView's
 * own empty-view handling.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a plain ListView: pull down to refresh, the footer loads the next page.
 */
public class PullToRefreshSimpleListView extends PullToRefreshHandleViewBase<ListView> {

    class InnerListView extends ListView implements LoadingViewHost {

        public InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshSimpleListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setLoadingView(View loadingView) {
            // ListView shows this view whenever the adapter is empty and hides the list meanwhile.
            super.setEmptyView(loadingView);
        }

        /**
         * Widened to public so callers can read the row info that AbsListView keeps protected.
         */
        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }

    public PullToRefreshSimpleListView(Context context) {
        super(context);
    }

    public PullToRefreshSimpleListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InnerListView lv = new InnerListView(context, attrs);
        // android.R.id.list is the id that list-based screens use to look up their list.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The wrapper gives no menu info of its own; row info comes from the inner list.
        return null;
    }
}
