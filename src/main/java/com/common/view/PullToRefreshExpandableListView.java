/*
 * A pull-to-refresh container whose scrolling content is an ExpandableListView, built when the
 * base class calls createRefreshableView. The inner list sends ordinary empty views to the outer
 * container and shows loading views in its own empty-view slot.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshHandleViewBase<ExpandableListView> {

    class InnerExpandableListView extends ExpandableListView implements LoadingViewHost {

        public InnerExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // The empty view is handed to the container, which leaves the list's own empty-view
            // slot free for setLoadingView.
            PullToRefreshExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setLoadingView(View loadingView) {
            super.setEmptyView(loadingView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }

    }

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return createExpandableListView(context, attrs);
    }

    protected ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        InnerExpandableListView lv = new InnerExpandableListView(context, attrs);

        // The footer is a bare View built with the same attributes as the list.
        lv.addFooterView(new View(context, attrs));

        // The list gets the platform's standard list id, android.R.id.list.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The container returns null here, so it exposes no context-menu info of its own.
        return null;
    }

}
