/*
 * Extends the adapter-view pull-to-refresh base for ListView with in-list PullRefreshHeader views
 * for the header and footer, falling back to the base layouts when these are null. The base drives
 * the overridden hooks, which move headerState and footerState between REFRESH_STATE_NONE,
 * REFRESH_STATE_PULL and REFRESH_STATE_REFRESHING and switch the matching view between pulling,
 * release, refreshing, end and retry looks. footerMode decides how the footer is built and whether
 * a successful footer refresh starts the next one. The loading views are attached only while the
 * list has no adapter and are found again by their ids.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.common.utils.AndroidUtils;
import com.allevo.qiyu.R;

public abstract class PullToRefreshHandleViewBase<T extends ListView> extends
		PullToRefreshAdapterViewBase<T> {

	protected PullRefreshHeader headerLoadingView;
	protected PullRefreshHeader footerLoadingView;
	public PullToRefreshHandleViewBase(Context context,int mode){
		super(context,mode);
	}
	
	public PullToRefreshHandleViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshHandleViewBase(Context context) {
		super(context);
	}
	
	/**
	 * Adds headerStub to the list once, looked up by its id to avoid a duplicate, then syncs its
	 * state; false when list or stub is missing, or when an adapter is already set and
	 * AndroidUtils.hasHoneycomb is false.
	 */
	public boolean addHeaderIfNeeded() {
		if (refreshableView != null && headerStub != null) {
			if (AndroidUtils.hasHoneycomb()
					|| refreshableView.getAdapter() == null) {
				View header = refreshableView.findViewById(headerStub.getId());
				if (header == null) {
					refreshableView.addHeaderView(headerStub);
				}
				headerStub.updateStateFor(refreshableView);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as addHeaderIfNeeded for any header; also returns true when the header was already
	 * present.
	 */
	public boolean addCustomHeader(View header) {
		if (null != refreshableView && null != header)
			if (AndroidUtils.hasHoneycomb()
					|| refreshableView.getAdapter() == null) {
				View existing = refreshableView.findViewById(header.getId());
				if (existing == null) {
					refreshableView.addHeaderView(header);
				}
				return true;
			}
		return false;
	}

	public boolean removeCustomHeader(View header) {
		return refreshableView.removeHeaderView(header);
	}

	/**
	 * -1 when header refresh is off or the stub is missing or detached; otherwise the list's
	 * header count with withHeaderStub true, or 0 with it false. With three headers, true gives 3
	 * and false gives 0.
	 */
	public int getHeaderViewCount(boolean withHeaderStub) {
		if (!isHeaderRefreshEnabled()) {
			return -1;
		} else {
			if (headerStub == null || !headerStub.isAttached()) {
				return -1;
			} else {
				return withHeaderStub ? refreshableView.getHeaderViewsCount()
						: 0;
			}
		}
	}
	
	@Override
	protected int getListHeaderState() {
		// 0 means the stub is not in the list, 2 that the first visible position is within the
		// header rows, 1 that the list is scrolled past them; with 2 headers, first visible 1
		// gives 2 and first visible 5 gives 1.
		int state = 0;

		if (refreshableView != null
				&& headerStub != null
				&& refreshableView.findViewById(headerStub.getId()) != null) {
			// checked that header exists in list
			if (refreshableView.getFirstVisiblePosition() <= getHeaderViewCount(true)) {
				// List is not scrolled.
				state = 2;
			} else
				state = 1;
		}
		return state;
	}
	
	public int indexOfChildView(View child) {
		if (refreshableView != null && child != null) {
			// getChildAt indexes laid-out children, not adapter rows, so the result is a child
			// index; positions past the last child return null and never match.
			for (int i = 0; i < refreshableView.getCount(); i++) {
				if (child == refreshableView.getChildAt(i)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	public boolean isReadyForPullDown() {
		// headerStub must be non-null here; when it is detached this reports ready.
		if (headerStub.isAttached()) {
			// Well past the headers, for example first visible 5 with 3 headers (5 > 4), counts as
			// ready without measuring.
			if (refreshableView.getFirstVisiblePosition() > refreshableView
					.getHeaderViewsCount() + 1)// 还没有滑到HeaderView时。
				return true;

			View firstVisibleChild = refreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				// Otherwise ready only once the stub's fit height is scrolled off: top -120 with
				// fit height 100 gives -20, ready; top -50 gives 50, not ready.
				return firstVisibleChild.getTop()
						+ headerStub.getFitHeight() < 0;
			}
		}
		return true;
	}
	
	@Override
	protected void addHeaderLoadingLayout(Context context, View root) {
		super.addHeaderLoadingLayout(context, root);
		if (null != root) {
			headerLoadingView = new PullRefreshHeader(context,
					Gravity.CENTER);
			// The fixed id lets removeHeaderLoadingLayout find the view in the list; it stays GONE
			// until showHeaderRefreshing.
			headerLoadingView.setId(R.id.header_view);
			headerLoadingView.setVisibility(View.GONE);
			if (null != refreshableView
					&& refreshableView.getAdapter() == null)
				refreshableView.addHeaderView(headerLoadingView);
		}
	}
	
	@Override
	protected void removeHeaderLoadingLayout() {
		super.removeHeaderLoadingLayout();
		if (null != refreshableView
				&& headerLoadingView != null
				&& refreshableView.findViewById(R.id.header_view) != null) {
			refreshableView.removeHeaderView(headerLoadingView);
			headerLoadingView = null;
		}
	}
	
	@Override
	protected void addFooterLoadingLayout(Context context, View bootRoot) {
		// FOOTER_MODE_NORMAL keeps the base footer plus a hidden in-list one. FOOTER_MODE_NONE
		// skips the base footer and makes the footer visible and clickable. FOOTER_MODE_MANUAL
		// starts hidden, already refreshing, with footerState REFRESH_STATE_REFRESHING. Any other
		// mode leaves footerLoadingView as it was.
		switch (footerMode) {
		case FOOTER_MODE_NORMAL:
			super.addFooterLoadingLayout(context, bootRoot);
			if (null != bootRoot) {
				footerLoadingView = new PullRefreshHeader(context,
						FOOTER_MODE_NORMAL, releaseLabel, pullLabel,
						refreshingLabel);
				footerLoadingView.setId(R.id.footer_view);
				footerLoadingView.setVisibility(View.GONE);
				if (null != refreshableView
						&& refreshableView.getAdapter() == null)
					refreshableView.addFooterView(footerLoadingView);
			}
			break;
		case FOOTER_MODE_NONE:
			footerLoadingView = new PullRefreshHeader(context, FOOTER_MODE_NORMAL,
					releaseLabel, pullLabel, refreshingLabel);
			footerLoadingView.setId(R.id.footer_view);
			footerLoadingView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onFooterViewClicked(footerLoadingView);
				}
			});
			measureView((View) footerLoadingView);
			// The footer is measured before it is attached, so its height is known before layout.
			pullSizes.footerHeight = footerLoadingView.getMeasuredHeight();
			if (null != refreshableView
					&& refreshableView.getAdapter() == null)
				refreshableView.addFooterView(footerLoadingView);
			break;
		case FOOTER_MODE_MANUAL:
			footerLoadingView = new PullRefreshHeader(context,
					FOOTER_MODE_MANUAL, "", "", "");
			footerLoadingView.setId(R.id.footer_view);
			footerLoadingView.showRefreshingState();
			// Unlike the other modes, the manual footer starts in the refreshing state and look,
			// though hidden.
			footerState = REFRESH_STATE_REFRESHING;
			footerLoadingView.setVisibility(View.GONE);
			
			if (null != refreshableView
					&& refreshableView.getAdapter() == null) {
				refreshableView.addFooterView(footerLoadingView);
			}
			
			footerLoadingView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onFooterViewClicked(footerLoadingView);
				}
			});
			break;
		}
	}

	@Override
	protected void removeFooterLoadingLayout() {
		super.removeFooterLoadingLayout();
		// Unlike header removal, this also requires an adapter; the reference is cleared only when
		// the view was actually removed.
		if (null != refreshableView
				&& footerLoadingView != null
				&& refreshableView.findViewById(R.id.footer_view) != null
				&& refreshableView.getAdapter() != null) {
			refreshableView.removeFooterView(footerLoadingView);
			footerLoadingView = null;
		}
	}
	
	@Override
	protected void onHeaderPullStart() {
		super.onHeaderPullStart();
		// Only a shown loading view reacts; a pull sets NONE here, and onHeaderPullEnd moves it to
		// PULL with the release look.
		if (null != headerLoadingView && headerLoadingView.isShown()) {
			headerState = REFRESH_STATE_NONE;
			headerLoadingView.showPullingState();
		}
	}

	@Override
	protected void onHeaderPullEnd() {
		super.onHeaderPullEnd();
		if (null != headerLoadingView && headerLoadingView.isShown()) {
			headerState = REFRESH_STATE_PULL;
			headerLoadingView.showReleaseState();
		}
	}

	@Override
	protected void onFooterPullStart() {
		super.onFooterPullStart();
		// A FOOTER_MODE_MANUAL footer keeps its refreshing look and never shows pull or release states.
		if (null != footerLoadingView
				&& footerLoadingView.isShown()
				&& footerMode != FOOTER_MODE_MANUAL) {
			footerState = REFRESH_STATE_NONE;
			footerLoadingView.showPullingState();
		}
	}

	@Override
	protected void onFooterPullEnd() {
		super.onFooterPullEnd();
		if (null != footerLoadingView
				&& footerLoadingView.isShown()
				&& footerMode != FOOTER_MODE_MANUAL) {
			footerState = REFRESH_STATE_PULL;
			footerLoadingView.showReleaseState();
		}
	}

	@Override
	protected void showFooterRefreshing() {
		Log.e("ONA", "onFooterRefreshing");
		// Without an in-list footer the base handles it. In the three modes the base footerLayout
		// is hidden and a running header refresh is cancelled first, so only one end shows
		// refreshing.
		if (footerLoadingView == null) {
			super.showFooterRefreshing();
		} else
			switch (footerMode) {
			case FOOTER_MODE_NORMAL:
			case FOOTER_MODE_NONE:
			case FOOTER_MODE_MANUAL:
				if (footerLayout != null)
					footerLayout.setVisibility(View.GONE);
				if (isHeaderRefreshing())
					cancelHeaderRefreshing();
				footerLoadingView.showRefreshingState();
				footerLoadingView.setVisibility(View.VISIBLE);
				Log.e("ONA", "onFooterRefreshing mFooterView VISIBLE");
				break;
			}
	}

	@Override
	protected void showHeaderRefreshing() {
		if (headerLoadingView == null) {
			super.showHeaderRefreshing();
		} else {
			if (headerLayout != null)
				headerLayout.setVisibility(View.GONE);
			if (isFooterRefreshing())
				cancelFooterRefreshing();
			lastRefreshTime = System.currentTimeMillis();
			headerLoadingView.showRefreshingState();
			headerLoadingView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onHeaderReset() {
		Log.e("ONA", "onHeadrReset");
		super.onHeaderReset();
		if (null != headerLoadingView) {
			headerLoadingView.setVisibility(View.GONE);
			headerLoadingView.resetPullState();
		}
	}

	@Override
	protected void onRefreshStateChanged(boolean isFooter, boolean success,
			boolean willHideContent) {
		super.onRefreshStateChanged(isFooter, success, willHideContent);
		if (null != footerLoadingView) {
			// A finished header refresh puts the footer in its end state, fully reset unless the
			// content will be hidden.
			if (!isFooter) {
				footerLoadingView.showEndState();
				if (!willHideContent)
					footerLoadingView.resetAll();
			} else {
				// A failed footer refresh shows retry; a successful one resets the footer and, in
				// manual mode, starts the next load at once if the footer is idle, in the list
				// with an adapter, has a listener, and the list has rows and is scrolled to its
				// end.
				if (!success) {
					footerLoadingView.showRetryState();
				} else {
					footerLoadingView.resetPullState();
					if (isFooterManual() && !isFooterRefreshing()
							&& isFooterReady() && this.refreshableView != null
							&& footerListener != null
							&& refreshableView.getCount() > 0
							&& isReadyForPullEnd()) {
						setFooterRefreshing();
						footerListener.onFooterRefreshing();
					}
				}
			}
			// Hidden whenever a base footerLayout exists and shown otherwise, whichever branch ran
			// above.
			if (footerLayout != null)
				footerLoadingView.setVisibility(View.GONE);
			else
				footerLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setFooterText(String text) {
		super.setFooterText(text);
	}
	public View getFooterView(){
		if ( null != refreshableView && footerLoadingView != null )
			return refreshableView.findViewById(footerLoadingView.getId());
		return null;
	}
	@Override
	protected boolean isFooterReady() {
		// Ready means the footer is in the list and an adapter is set.
		return (null != refreshableView && footerLoadingView != null && refreshableView
				.findViewById(footerLoadingView.getId()) != null && refreshableView
				.getAdapter() != null);
	}
	

	@Override
	protected void resetScrollPosition() {
		if (this.refreshableView != null) {
			// getHeaderViewCount(false) yields only 0 or -1, so index is always 0 and the first
			// row, headers included, is placed flush with the top.
			int index = this.getHeaderViewCount(false);
			if (index < 0)
				index = 0;
			this.refreshableView.scrollTo(0, 0);
			this.refreshableView.setSelectionFromTop(index, 0);
		}
	}

	public void scrollBackBy(int index) {
		if (this.refreshableView != null) {
			int currentIndex = this.refreshableView.getFirstVisiblePosition();
			// Moves back index rows from the first visible one: first visible 10 with index 3
			// selects row 7; index 10 or more goes to the top.
			if (currentIndex > index)
				this.refreshableView.setSelection(currentIndex - index);
			else
				this.refreshableView.setSelectionFromTop(0, 0);
		}
	}

	public void scrollToOffset(int index, int offset) {
		if (this.refreshableView != null)
			this.refreshableView.setSelectionFromTop(index, offset);
	}

	public void smoothScrollToIndex(int index) {
		if (this.refreshableView != null) {
			this.refreshableView.smoothScrollToPosition(index);
		}
	}
}
