package com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.protocol.ErrorCode;
import com.allevo.qiyu.R;

/**
 * List pull-to-refresh: header refresh by pulling down, "load more" at the end of the list. The
 * base class's pull and refresh steps are passed on to overridable hooks, so subclasses can show
 * them on loading views inside the list. The footer mode comes from the layout; without one the
 * list loads the next page by itself when its end is reached (FOOTER_MODE_MANUAL).
 */
public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	/** Told when the footer starts loading; follows whichever refresh listener is set. */
	protected OnRefreshingListener footerListener;
	private AbsListView.OnScrollListener onScrollListener;
	private View emptyView;
	private ListAdapter observedAdapter;
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onInvalidated() {
			updateEmptyView();
		}
	};
	/** The last footer load failed: no automatic load until the footer is tapped or the list is refreshed. */
	private boolean footerLoadFailed = false;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		initLoadingLayouts(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
		initLoadingLayouts(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoadingLayouts(context, attrs);
	}

	private void initLoadingLayouts(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		boolean footerModeSet = typedArray.hasValue(R.styleable.PullToRefresh_ptrFooterMode);
		typedArray.recycle();
		if (!footerModeSet) {
			setFooterModeInternal(FOOTER_MODE_MANUAL);
		}
		refreshableView.setOnScrollListener(this);
		addHeaderLoadingLayout(context, headerMode == MODE_LOADING ? refreshableView : null);
		addFooterLoadingLayout(context, refreshableView);
	}

	// ---- loading layouts inside the list (subclasses add them) ----

	protected void addHeaderLoadingLayout(Context context, View root) {
	}

	protected void removeHeaderLoadingLayout() {
	}

	protected void addFooterLoadingLayout(Context context, View root) {
	}

	protected void removeFooterLoadingLayout() {
	}

	// ---- the base class's pull steps, passed on to the hooks ----

	@Override
	protected final void finishHeaderPull() {
		onHeaderPullStart();
	}

	@Override
	protected final void onHeaderPullDown() {
		onHeaderPullEnd();
	}

	@Override
	protected final void finishFooterPull() {
		onFooterPullStart();
	}

	@Override
	protected final void onFooterPullUp() {
		onFooterPullEnd();
	}

	@Override
	protected final void onHeaderRefreshing2() {
		footerLoadFailed = false;
		showHeaderRefreshing();
	}

	@Override
	protected final void onFooterRefreshing2() {
		showFooterRefreshing();
	}

	@Override
	protected final void resetHeaderView() {
		onHeaderReset();
	}

	@Override
	protected final void updateFooterLayout(boolean isSuccess, boolean hasMore, boolean scrollUp) {
		onRefreshStateChanged(isSuccess, hasMore, scrollUp);
	}

	/** Header pulled less than its height: "pull to refresh". */
	protected void onHeaderPullStart() {
		super.finishHeaderPull();
	}

	/** Header pulled past its height: "release to refresh". */
	protected void onHeaderPullEnd() {
		super.onHeaderPullDown();
	}

	protected void onFooterPullStart() {
		super.finishFooterPull();
	}

	protected void onFooterPullEnd() {
		super.onFooterPullUp();
	}

	protected void showHeaderRefreshing() {
		super.onHeaderRefreshing2();
	}

	protected void showFooterRefreshing() {
		super.onFooterRefreshing2();
	}

	protected void onHeaderReset() {
		super.resetHeaderView();
	}

	/**
	 * A load finished. isFooter is true while more pages remain, success is true when the load
	 * brought no error, willHideContent keeps the footer's end mark.
	 */
	protected void onRefreshStateChanged(boolean isFooter, boolean success, boolean willHideContent) {
		footerLoadFailed = isFooter && !success;
		footerListener = refreshingListener;
		if (footerListener == null && refreshListener != null) {
			footerListener = new OnRefreshingListener() {
				@Override
				public void onFooterRefreshing() {
					refreshListener.onFooterRefresh();
				}

				@Override
				public void onHeaderRefreshing() {
					refreshListener.onHeaderRefresh();
				}
			};
		}
		super.updateFooterLayout(isFooter, success, willHideContent);
	}

	public boolean isHeaderRefreshEnabled() {
		return isPullToRefreshEnabled() && headerMode != MODE_NONE && headerMode != MODE_HORIZONTAL;
	}

	/** A tap on the footer inside the list loads the next page (again, after a failure). */
	protected void onFooterViewClicked(PullRefreshHeader footer) {
		footerLoadFailed = false;
		triggerFooterRefresh(footer);
	}

	/** The footer inside the list is there to load the next page. */
	protected boolean isFooterReady() {
		return refreshableView != null && refreshableView.getAdapter() != null;
	}

	protected void resetScrollPosition() {
		if (refreshableView != null) {
			refreshableView.setSelection(0);
		}
	}

	// ---- readiness for a pull ----

	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			View first = refreshableView.getChildAt(0);
			return first.getTop() >= refreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		int lastPosition = refreshableView.getCount() - 1;
		if (refreshableView.getLastVisiblePosition() >= lastPosition) {
			View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
			return last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
		}
		return false;
	}

	/** True when a pull down should bring back the pop-up header (the list is scrolled). */
	public boolean isReadyForPullDown() {
		return !isReadyForPullStart();
	}

	@Override
	protected boolean isReadyToPullDown() {
		return isReadyForPullDown();
	}

	// ---- list ----

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		updateEmptyView();
		// Auto "load more": the end of a non-empty list came into view.
		if (isFooterManual() && !footerLoadFailed && !isFooterRefreshing() && !isHeaderRefreshing()
				&& isFooterReady() && !refreshableView.getAdapter().isEmpty()
				&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startFooterLoading();
		}
	}

	private void startFooterLoading() {
		if (refreshingListener != null) {
			setFooterRefreshing();
			refreshingListener.onFooterRefreshing();
		} else if (refreshListener != null) {
			setFooterRefreshing();
			refreshListener.onFooterRefresh();
		}
	}

	/** Shown in place of the list while its adapter is empty. */
	public void setEmptyView(View newEmptyView) {
		if (emptyView != null && emptyView != newEmptyView && emptyView.getParent() == this) {
			removeView(emptyView);
		}
		emptyView = newEmptyView;
		if (emptyView != null && emptyView.getParent() == null) {
			addView(emptyView, indexOfChild(refreshableView) + 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
		}
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (emptyView == null) {
			return;
		}
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter != observedAdapter) {
			if (observedAdapter != null) {
				observedAdapter.unregisterDataSetObserver(adapterObserver);
			}
			observedAdapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(adapterObserver);
			}
		}
		boolean empty = adapter == null || adapter.isEmpty();
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		refreshableView.setVisibility(empty && emptyView.getParent() == this ? View.GONE : View.VISIBLE);
	}

	/** Scrolls the list to the given item and refreshes it as if pulled down. */
	public void pullToRefresh(int index, int offset) {
		refreshableView.setSelectionFromTop(index, offset);
		if (isHeaderRefreshing() || !isHeaderRefreshEnabled()
				|| (refreshingListener == null && refreshListener == null)) {
			return;
		}
		headerState = REFRESH_STATE_REFRESHING;
		onHeaderRefreshing2();
		smoothScrollToPosition(-getHeaderDistance());
		if (refreshingListener != null) {
			refreshingListener.onHeaderRefreshing();
		} else {
			refreshListener.onHeaderRefresh();
		}
	}

	// ---- page loading results ----

	/** A page load finished: hasMore tells if another page exists, code is its error code (0 = none). */
	public void onFooterLoadComplete(boolean hasMore, int code) {
		onFooterLoadComplete(hasMore, code, false);
	}

	public void onFooterLoadComplete(boolean hasMore, int code, boolean keepEndMark) {
		finishRefresh(hasMore, code == ErrorCode.SUCCESS, keepEndMark);
	}

	public void onFooterLoadFinish(boolean hasMore, int code) {
		onFooterLoadComplete(hasMore, code, false);
	}

	public void onFooterRefreshComplete1(boolean hasMore, int code) {
		onFooterLoadComplete(hasMore, code, false);
	}

	/** Ends a header and a footer load at once. */
	public void onRefreshComplete(boolean hasMore, int code, boolean keepEndMark) {
		resetHeaderRefresh();
		finishRefresh(hasMore, code == ErrorCode.SUCCESS, keepEndMark);
	}

	public void updateFooterLayout(boolean hasMore, int code, boolean keepEndMark) {
		finishRefresh(hasMore, code == ErrorCode.SUCCESS, keepEndMark);
	}
}
