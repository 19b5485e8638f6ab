/*
 * Hosts a scrollable child view, built by a subclass, inside a LinearLayout, and lets the user
 * drag past its start or end edge to start a header refresh or a footer load-more. Construction
 * reads styled attributes to pick the orientation and the header and footer modes, builds
 * PullRefreshHeader views, and hides them behind negative padding. onInterceptTouchEvent decides
 * when a drag along the pull axis begins at a ready edge. onTouchEvent then scrolls this layout by
 * half the finger travel and moves headerState or footerState between none, pull and refreshing;
 * on release it calls the registered listener. Callers end a refresh through the complete, cancel
 * and finish methods, which post ResetRunnable and SmoothScrollRunnable on the UI handler to
 * animate back to zero scroll.
 */
package com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final String TAG = "PullToRefreshBase";
    /**
     * MODE_NORMAL doubles as vertical orientation and the standard header mode. MODE_HORIZONTAL
     * doubles as horizontal orientation and, in currentMode, as the marker for a header pull.
     */
    public static final int MODE_NORMAL = 17;
    public static final int MODE_HORIZONTAL = 18;
    public static final int MODE_LOADING = 19;
    public static final int FOOTER_MODE_NORMAL = 33;
    public static final int FOOTER_MODE_NONE = 34;
    public static final int FOOTER_MODE_LOADING = 35;
    public static final int FOOTER_MODE_MANUAL = 36;
    public static final int MODE_NONE = 1;
    static final int STATE_NONE = 0;
    static final int STATE_PULL = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_FINISH = 3;
    // 松开手 -> 回弹时间
    private static final long ANIMATION_DURATION = 200L;
    protected Context context;
    /**
     * Any attribute value other than MODE_HORIZONTAL gives a vertical LinearLayout, but
     * updatePadding and some checks act only on exactly MODE_NORMAL.
     */
    protected int orientation = MODE_NORMAL;
    protected int headerMode = MODE_NORMAL;
    protected int footerMode = MODE_NONE;
    public static final int DEFAULT_SCROLL_DURATION = 300;
    /**
     * Finger travel is divided by this to get the scroll offset, so a 120 px drag moves the
     * content 60 px.
     */
    static final float DRAG_FACTOR = 2.0F;
    //拖动时列表是否跟随滚动
    public boolean scrollWithPull = true;
    /**
     * The scaled touch slop, in pixels, that movement along the pull axis must exceed before
     * interception starts a drag.
     */
    private int touchSlop;
    T refreshableView;
    protected PullRefreshHeader headerLayout;
    protected PullRefreshHeader footerLayout;
    protected ChannelActionBar headerStub;
    protected ChannelActionBar popStub;
    /**
     * startPoint keeps the touch-down position for the whole gesture, and lastPoint follows the
     * finger. updatePullOffset measures the pull from the difference between them.
     */
    protected PointF startPoint = new PointF(0, 0);
    protected PointF lastPoint = new PointF(0, 0);
    //判断是否从顶端向下滑动
    private boolean isDragging = false;
    private boolean disableScrollWhileRefreshing = false;
    private boolean pullToRefreshEnabled = true;
    //回调时callback 的引用
    protected OnRefreshListener refreshListener;
    protected OnRefreshingListener refreshingListener;
    protected OnRefreshCancelListener cancelListener;
    /**
     * Holds MODE_HORIZONTAL while the header is being pulled and FOOTER_MODE_LOADING while the
     * footer is. It selects the offset sign, the state checks and which listener method runs on
     * release.
     */
    private int currentMode;
    /**
     * Holds only the latest animation; smoothScrollTo stops the previous one before starting
     * another.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable scrollRunnable;
    private PullToRefreshBase<T>.ResetRunnable resetRunnable;
    /**
     * Header and footer state run NONE, then PULL once the drag passes the view's height, then
     * REFRESHING. setRefreshing also stores REFRESHING + 1, which the isXxxRefreshing checks treat
     * as refreshing.
     */
    protected final int REFRESH_STATE_NONE = 0;
    protected final int REFRESH_STATE_PULL = 1;
    protected final int REFRESH_STATE_REFRESHING = 2;
    protected int footerState = REFRESH_STATE_NONE;
    protected int headerState = REFRESH_STATE_NONE;
    /**
     * Created during construction, so it is bound to that thread's looper; every scroll and reset
     * runnable is posted through it.
     */
    private final Handler handler = new Handler();
    protected String pullLabel;
    protected String releaseLabel;
    protected String refreshingLabel;
    //记录更新时间
    private long updateTime = -1L;
    //这次刷新时间
    protected long lastRefreshTime = 0;
	public OnScrollByPullToListener scrollListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int paramInt) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected int getHeaderMode() {
        return headerMode;
    }

    protected int getFooterMode() {
        return footerMode;
    }

    protected final int getCurrentMode() {
        return currentMode;
    }

    /**
     * Measured header height, or 0 when the current header mode built no header view.
     */
    protected final int getHeaderDistance() {
        return pullSizes.headerHeight;
    }

    //判断是否是FooterManul模式
    public boolean isFooterManual() {
        return FOOTER_MODE_MANUAL == footerMode;
    }
    //将可刷新视图添加到LinearLayout中
    protected void addRefreshableView(Context context, T refreshableView) {
        // The child gets zero size on the main axis with weight 1, so it fills whatever space the
        // header and footer leave.
        if (orientation == MODE_NORMAL)
            addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        else
            addView(refreshableView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
    }

    /**
     * Index 0 places the header before the child. The id lookup skips the add when a header_layout
     * view is already in the tree, which keeps it from being added twice.
     */
    protected void addHeaderView(Context context, View view) {
        if ((view != null) && (findViewById(R.id.header_layout) == null))
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes the view only while it is attached, then clears the field so later calls do nothing.
     */
    protected void removeHeaderLayout() {
        if ((headerLayout != null) && (findViewById(R.id.header_layout) != null)) {
            removeView(headerLayout);
            headerLayout = null;
        }
    }

    /**
     * The footer is appended after the child. A null view adds nothing, which is how loadFooter
     * and setFooterMode leave footer-less modes empty.
     */
    protected void addFooterView(Context context, View view) {
        if ((view != null) && (findViewById(R.id.footer_layout) == null))
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void removeFooterLayout() {
        if ((footerLayout != null) && (findViewById(R.id.footer_layout) != null)) {
            removeView(footerLayout);
            footerLayout = null;
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Called from init during the superclass constructor, so subclass field initialisers have not
     * run yet when this executes.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected final PullRefreshHeader getFooterLayout() {
        return footerLayout;
    }

    protected final PullRefreshHeader getHeaderLayout() {
        return headerLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLongClickable(boolean longClickable) {
        // Long-click is forwarded to the child, not set on this layout.
        getRefreshableView().setLongClickable(longClickable);
    }
    
	
	public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
		this.pullToRefreshEnabled = pullToRefreshEnabled;
	}


    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final boolean isDisableScrollWhileRefreshing() {
        return disableScrollWhileRefreshing;
    }

    /**
     * Same effect as setDisableScrollWhileRefreshing. When true, both touch handlers claim every
     * event while either part is refreshing.
     */
    @Deprecated
    public final void setDisableScrollingWhileRefreshing(boolean disableScroll) {
        this.disableScrollWhileRefreshing = disableScroll;
    }

    public final void setDisableScrollWhileRefreshing(boolean disableScroll) {
        this.disableScrollWhileRefreshing = disableScroll;
    }

    /**
     * Must return true only when the child sits at its start edge; canPullAtEdge and interception
     * rely on it before a header drag may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * End-edge counterpart used before a footer drag may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public void setPullToRefreshFooterVisibility(int visibility) {}

    /**
     * Default 0. onInterceptTouchEvent treats 0 or 1 as the list header not yet settled and 2 as
     * settled, and showHeaderStubIfNeeded acts only on 2.
     */
    protected int getListHeaderState() {
        return 0;
    }

    /**
     * Does nothing until addStubViews has created popStub. Showing brings it to the front and
     * returns. Hiding drops it at once and makes headerStub visible again.
     */
    public void showHeaderPopup(boolean needShow) {
        if (popStub != null) {
            popStub.bringToFront();
            if (needShow) {
                popStub.setVisibility(View.VISIBLE);
                return;
            }
            popStub.hideImmediately();
            if (headerStub != null)
                headerStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters. Orientation must be known before addRefreshableView picks layout params,
     * labels must load before loadFooter passes them to the footer, and both heights must be
     * measured before updatePadding hides the views.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setVerticalScrollBarEnabled(true);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Works with null attrs from the code-only constructors; every later read is guarded by
        // hasValue, so the defaults apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        setScrollOrientation(typedArray);
        this.refreshableView = createRefreshableView(context, attrs);
        this.refreshableView.setClickable(true);
        addRefreshableView(context, this.refreshableView);
        loadLabels(context, typedArray);
        loadHeader(context, typedArray);
        loadFooter(context, typedArray);
        setAttribute(typedArray);
        typedArray.recycle();
        updatePadding();
    }

    /**
     * Defaults to vertical. Only the exact MODE_HORIZONTAL value gives a horizontal layout.
     */
    private void setScrollOrientation(TypedArray typedArray) {
        this.orientation = MODE_NORMAL;
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrOrientation))
            this.orientation = typedArray.getInteger(R.styleable.PullToRefresh_ptrOrientation, MODE_NORMAL);
        if (this.orientation == MODE_HORIZONTAL) {    // 横向
            setOrientation(LinearLayout.HORIZONTAL);
        } else {        // 竖向
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * String resources give the defaults and attributes override the pull and release labels. The
     * refreshing label has no attribute override here.
     */
    private void loadLabels(Context context, TypedArray typedArray) {
        this.pullLabel = context.getString(R.string.pull_up_to_refresh_pull_label);
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrPullLabel))
            this.pullLabel = typedArray.getString(R.styleable.PullToRefresh_ptrPullLabel);
        this.releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrReleaseLabel))
            this.releaseLabel = typedArray.getString(R.styleable.PullToRefresh_ptrReleaseLabel);
        this.refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
    }

    /**
     * Horizontal orientation keeps only MODE_HORIZONTAL, which builds no header, and maps every
     * other value to MODE_NONE, so no header view exists there. Vertical MODE_NORMAL and
     * MODE_LOADING build the header. MODE_LOADING also creates the ChannelActionBar stubs.
     */
    private void loadHeader(Context context, TypedArray typedArray) {
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrHeaderMode)) {
            this.headerMode = typedArray.getInteger(R.styleable.PullToRefresh_ptrHeaderMode, MODE_NORMAL);
        }
        // Zeroed first, so a mode without a header leaves no hidden padding or pull threshold.
        pullSizes.headerHeight = 0;
        //刷新模式
        if (this.orientation == MODE_HORIZONTAL) {	// 横向模式
            switch (this.headerMode) {
                case MODE_HORIZONTAL:
                    break;
                default:
                    headerMode = MODE_NONE;
                    break;
            }
        } else {			//竖向模式
            switch (this.headerMode) {
                case MODE_HORIZONTAL:
                    break;
                case MODE_NONE:
                	headerMode = MODE_NONE;
                	break;
                case MODE_NORMAL:
                    headerLayout = new PullRefreshHeader(context, MODE_NORMAL);
                    headerLayout.setId(R.id.header_layout);
                    // Measured before it is attached so its height is ready for the padding and
                    // the pull threshold.
                    measureView(headerLayout);
                    pullSizes.headerHeight = headerLayout.getMeasuredHeight();
                    addHeaderView(context, headerLayout);
                    break;
                //listview模式
                case MODE_LOADING:
                    headerLayout = new PullRefreshHeader(context, MODE_NORMAL);
                    headerLayout.setId(R.id.header_layout);
                    measureView(headerLayout);
                    pullSizes.headerHeight = headerLayout.getMeasuredHeight();
                    addHeaderView(context, headerLayout);
                    // Creates the stub bars and forces headerMode to MODE_LOADING.
                    addStubViews();
                    break;
                default:
                    headerMode = MODE_NONE;
                    break;
            }
        }

    }


    /**
     * MODE_NONE (1) and FOOTER_MODE_NONE (34) are different values, and the switch below handles
     * both. Unlike the header height, footerHeight is not reset here, so it stays at its initial 0
     * unless a normal footer is measured.
     */
    private void loadFooter(Context context, TypedArray typedArray) {
    	footerMode = MODE_NONE;
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrFooterMode))
            this.footerMode = typedArray.getInteger(R.styleable.PullToRefresh_ptrFooterMode, MODE_NONE);
        // Horizontally only FOOTER_MODE_LOADING survives, and it builds no footer view.
        if (this.orientation == MODE_HORIZONTAL) {      // 横向
            switch (this.footerMode) {
                case FOOTER_MODE_LOADING:
                    break;
                default:
                    footerMode = MODE_NONE;
                    break;
            }
        } else {         // 竖向
            // Only FOOTER_MODE_NORMAL builds a footerLayout. LOADING, NONE and MANUAL leave it
            // null, and MANUAL also clears footerState.
            switch (this.footerMode) {
                case FOOTER_MODE_NORMAL:
                	footerLayout = new PullRefreshHeader(context, FOOTER_MODE_NORMAL, releaseLabel, pullLabel, refreshingLabel);
                	footerLayout.setId(R.id.footer_layout);
                	measureView(footerLayout);
                	pullSizes.footerHeight = footerLayout.getMeasuredHeight();
                	addFooterView(context, footerLayout);
                    break;
                case FOOTER_MODE_LOADING:
                    break;
                case FOOTER_MODE_NONE:
                	// A null view adds nothing; the mode is kept without any footer view.
                	addFooterView(context, null);
                	break;
                case FOOTER_MODE_MANUAL:
                	footerState = REFRESH_STATE_NONE;
                	addFooterView(context, null);
                	break;
                case MODE_NONE:
                	footerMode = MODE_NONE;
                	break;
                default:
                    footerMode = MODE_NONE;
                    break;
            }
        }
    }

    /**
     * Text styling reaches only the header and footer views that already exist. Views built later
     * by setHeaderMode or setFooterMode keep their own defaults.
     */
    private void setAttribute(TypedArray typedArray) {
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrTextColor)) {
            int textColor = typedArray.getColor(R.styleable.PullToRefresh_ptrTextColor, Color.BLACK);
            if (this.headerLayout != null) {
                this.headerLayout.setTextColor(textColor);
            }
            if (this.footerLayout != null) {
                this.footerLayout.setTextColor(textColor);
            }
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrBackground)) {
            setBackgroundResource(typedArray.getResourceId(R.styleable.PullToRefresh_ptrBackground, -1));
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
            this.refreshableView.setBackgroundResource(typedArray.getResourceId(R.styleable.PullToRefresh_ptrAdapterViewBackground, -1));
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_ptrTextSize)) {
            float textSize = typedArray.getDimension(R.styleable.PullToRefresh_ptrTextSize, 11f);
            if (this.headerLayout != null) {
                this.headerLayout.setTextSize(textSize);
            }
            if (this.footerLayout != null) {
                this.footerLayout.setTextSize(textSize);
            }
        }
    }

    /**
     * Measures a view before it has a parent. A parent spec of 0 means UNSPECIFIED with size 0, so
     * MATCH_PARENT and WRAP_CONTENT widths are measured without a bound.
     */
    protected void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A fixed positive height is measured exactly. WRAP_CONTENT (-2) or MATCH_PARENT (-1)
        // gives UNSPECIFIED, so the measured height is the content's natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Negative padding pushes the header above the top edge and the footer below the bottom edge,
     * so they appear only when the content is scrolled. For example, a 150 px header with no
     * normal footer gives setPadding(0, -150, 0, 0). Horizontal layouts keep their padding.
     */
    protected void updatePadding() {
        if (this.orientation == MODE_NORMAL) {  // 竖向
            // Only MODE_NORMAL or MODE_LOADING headers and FOOTER_MODE_NORMAL footers keep the
            // negative values; every other mode resets its side to 0.
            int top = -pullSizes.headerHeight;
            int bottom = -pullSizes.footerHeight;

            if ((this.headerMode == MODE_NORMAL) || (this.headerMode == MODE_LOADING)) {
                // top上部，不可见
            } else {
                top = 0;
            }
            if (this.footerMode == FOOTER_MODE_NORMAL) {


            } else {
                bottom = 0;
            }
            // 左、上（不可见）、右、下（不可见）
            setPadding(0, top, 0, bottom);
        }
    }

    /**
     * In vertical orientation, MODE_HORIZONTAL removes the header view and zeroes its height.
     */
    public void disableHeader() {
        setHeaderMode(MODE_HORIZONTAL);
    }
    
    /**
     * Does nothing when the mode is unchanged. Only vertical orientation rebuilds views;
     * horizontal just stores the mode and zeroes the height.
     */
    public void setHeaderMode(int headerMode) {
        if (headerMode != this.headerMode) {
            // The scroll is reset before the header height and padding change, so no leftover
            // offset combines with the new padding.
            scrollTo(0, 0);
            this.headerMode = headerMode;
            pullSizes.headerHeight = 0;
            if (this.orientation == MODE_NORMAL) {
                switch(headerMode) {
                    case MODE_NORMAL:{	// 下拉刷新
                        // The old header is removed first so that addHeaderView's duplicate-id
                        // check lets the new one in.
                        removeHeaderLayout();
                        headerLayout = new PullRefreshHeader(context, MODE_NORMAL);
                        headerLayout.setId(R.id.header_layout);
                        measureView(headerLayout);
                        pullSizes.headerHeight = headerLayout.getMeasuredHeight();
                        addHeaderView(context, headerLayout);
                        break;
                    }
                    case MODE_LOADING:{	// listview刷新
                        break;
                    }
                    case MODE_HORIZONTAL: {
                        removeHeaderLayout();
                        break;
                    }
                    case MODE_NONE:{		// 屏蔽下拉
                    	removeHeaderLayout();
                    	break;
                    }
                    // An unknown value becomes MODE_NONE and returns before updatePadding, so the
                    // padding keeps its previous value.
                    default:{
                    	this.headerMode = MODE_NONE;
                        removeHeaderLayout();
                        return;
                    }
                }
            }
            updatePadding();
        }
    }

    /**
     * Switches the footer mode without touching views, padding or scroll. Entering manual mode
     * clears footerState.
     */
    public void setFooterModeInternal(int footerMode) {    	
    	if (footerMode != this.footerMode) {
            this.footerMode = footerMode;
            //manual模式重置状态
            if (FOOTER_MODE_MANUAL == footerMode)
                footerState = REFRESH_STATE_NONE;
        }
    }

    /**
     * Unlike loadFooter, this applies in either orientation and rebuilds the footer view for
     * FOOTER_MODE_NORMAL. Unknown values fall back to MODE_NONE and still reach updatePadding.
     */
    public void setFooterMode(int footerMode) {
    	if (footerMode != this.footerMode) {
            scrollTo(0, 0);
            this.footerMode = footerMode;
            pullSizes.footerHeight = 0;
            switch(footerMode) {
                case FOOTER_MODE_NORMAL: {      //下拉加载更多
                	removeFooterLayout();
                	footerLayout = new PullRefreshHeader(context, FOOTER_MODE_NORMAL, releaseLabel, pullLabel, refreshingLabel);
                	footerLayout.setId(R.id.footer_layout);
                	measureView(footerLayout);
                	pullSizes.footerHeight = footerLayout.getMeasuredHeight();
                	addFooterView(context , footerLayout);
                    break;
                }
                case FOOTER_MODE_LOADING: {
                    removeFooterLayout();
                    break;
                }
                case FOOTER_MODE_NONE: {	//去掉footer加载视图
                	removeFooterLayout();
                	addFooterView(context, null);
                	break;
                }
                case FOOTER_MODE_MANUAL: {	//上拉手动加载更多
                	removeFooterLayout();
                	footerState = REFRESH_STATE_NONE;
                	addFooterView(context, null);
                	break;
                }
                case MODE_NONE: { // 屏蔽上拉视图
                	removeFooterLayout();
                    break;
                }
                default : {
                    this.footerMode = MODE_NONE;
                    removeFooterLayout();
                }
            }
            updatePadding();
        }
    }

    /**
     * Default false, so in the list-header branch the popStub is never shown on a downward drag
     * unless a subclass overrides this.
     */
    protected boolean isReadyToPullDown() {
        return false;
    }

    /**
     * Each stub is created once and reused on later calls; popStub starts hidden.
     */
    protected void addStubViews() {
        if (headerStub == null) {
        	headerStub = new ChannelActionBar(context);
            headerStub.setId(R.id.header_stub);
        }
        if (popStub == null) {
        	popStub = new ChannelActionBar(context);
            popStub.setId(R.id.pop_stub);
            popStub.setVisibility(View.GONE);
        }
        // Having stubs implies MODE_LOADING, which hasHeaderStubs also checks.
        if (headerMode != MODE_LOADING) {
            headerMode = MODE_LOADING;
        }
    }

    /**
     * True only in vertical MODE_LOADING after addStubViews has run.
     */
    public boolean hasHeaderStubs() {
        return (this.orientation == MODE_NORMAL) && (this.headerMode == MODE_LOADING) && (this.popStub != null) && (this.headerStub != null);
    }

    /**
     * Acts only once the list header state is 2.
     */
    public void showHeaderStubIfNeeded() {
        if ((hasHeaderStubs()) && (getListHeaderState() == 2))
            updateHeaderStub();
    }

    /**
     * Shows headerStub and updates its state if it needs one. popStub is then hidden immediately
     * unless it is showing, headerStub's top is not 0, and headerStub's bottom is above popStub's
     * bottom.
     */
    private void updateHeaderStub() {
    	headerStub.setVisibility(View.VISIBLE);
        if((this.headerStub != null) && (this.headerStub.needsStateUpdate())) {
            this.headerStub.setViewState(ChannelActionBar.STATE_ATTACHED);
        }
        if ((this.headerStub != null)) {
            if (popStub.isShown() && headerStub.getTop() == 0) {
                popStub.hideImmediately();
            } else if (!popStub.isShown() || headerStub.getBottom() >= popStub.getBottom()) {
                popStub.hideImmediately();
            }
        }
    }

    /**
     * Starts a header refresh from code. It marks the header as pulled and sets currentMode to the
     * header marker, so setRefreshingInternal advances it to refreshing and scrolls to the
     * refreshing position.
     */
    public void refresh() {
        this.isDragging = false;
        headerState = REFRESH_STATE_PULL;
        currentMode = MODE_HORIZONTAL;
        // With no listener at all, nothing refreshes and the content animates back to zero. When
        // both listeners are set, only refreshingListener is called.
        if ((headerState == REFRESH_STATE_PULL) && ((refreshListener != null) || (refreshingListener != null))) {
            setRefreshingInternal(true);
            if (refreshingListener != null) {
                if (currentMode == FOOTER_MODE_LOADING)
                    refreshingListener.onFooterRefreshing();
                else if (currentMode == MODE_HORIZONTAL)
                    refreshingListener.onHeaderRefreshing();
            } else if (refreshListener != null) {
                if (currentMode == FOOTER_MODE_LOADING)
                    refreshListener.onFooterRefresh();
                else if (currentMode == MODE_HORIZONTAL)
                    refreshListener.onHeaderRefresh();
            }
        } else {
            smoothScrollToPosition(0);
        }

    }

    /**
     * Decides whether this layout takes the gesture from the child. Returning true makes the
     * framework send the child ACTION_CANCEL and route later events to onTouchEvent.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        //总的开关
        if(!pullToRefreshEnabled) {
        	return false;
        }

        // While refreshing with scrolling disabled, every event is claimed so the child cannot
        // scroll.
        if ((isHeaderRefreshing() || isFooterRefreshing()) && disableScrollWhileRefreshing) {
            return true;
        }
        
        int eventAction = event.getAction();

        if (eventAction == MotionEvent.ACTION_DOWN) {
            TouchStateTracker.onTouchDown();
        }

        //截获处理滑动事件的递归方向
        if (TouchStateTracker.isTouchBlocked()) {
            // While TouchStateTracker reports blocked, any drag is dropped and the child keeps the
            // gesture.
            isDragging = false;
            return false;
        }
        // A finished gesture always ends the drag, and the release handling then happens in
        // onTouchEvent.
        if ((eventAction == MotionEvent.ACTION_CANCEL) || (eventAction == MotionEvent.ACTION_UP)) {
            isDragging = false;
            return false;
        }

        //这次touch截获执行中
        if ((eventAction != MotionEvent.ACTION_DOWN) && (isDragging)) {
            // Once a drag has begun, later events keep being claimed so the child cannot take the
            // gesture back.
            return true;
        }

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only when an edge is pullable or the stubs exist, so
                // the move branch below measures from a valid origin.
                if ((canPullAtEdge()) || (hasHeaderStubs())) {
                    lastPoint.y = (this.startPoint.y = event.getY());
                    lastPoint.x = (this.startPoint.x = event.getX());
                    this.isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((canPullAtEdge()) || (hasHeaderStubs())) {
                    float eventY = event.getY();
                    float eventX = event.getX();
                    float pullDistance;
                    float pullAxisDistance ;
                    float crossAxisDistance ;

                    if (this.orientation == MODE_HORIZONTAL) {
                    	//横向移动的距离
                        pullDistance = eventX - lastPoint.x;
                        pullAxisDistance = Math.abs(pullDistance);
                        crossAxisDistance = Math.abs(eventY - lastPoint.y);
                    } else {
                    	//上下移动的距离
                        pullDistance = eventY - lastPoint.y;
                        pullAxisDistance = Math.abs(pullDistance);
                        crossAxisDistance = Math.abs(eventX - lastPoint.x);
                    }
                    // The pull axis must beat both the slop and the cross axis. For a vertical
                    // list with slop 8, moving 20 px down and 5 px sideways qualifies, while 6 px
                    // down does not.
                    if ((pullAxisDistance > this.touchSlop) && (pullAxisDistance > crossAxisDistance)) {
                        if (hasHeaderStubs()) {
                            // The ±0.0001 bounds split downward or rightward motion (toward the
                            // start) from motion toward the end; exactly zero picks neither.
                            if (pullDistance >= 0.0001F) {
                                switch(getListHeaderState()) {
                                    case 0:
                                    case 1: {
                                        if ((isReadyToPullDown()) && (!popStub.isShown())) {
                                            popStub.show();
                                            headerStub.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    break;
                                    //下拉动作还在进行中
                                    case 2: {
                                       updateHeaderStub();
                                       break;
                                    }
                                }
                            } else if ((pullDistance <= -0.0001F) && (popStub.isShown())) {
                                popStub.hide();
                                headerStub.setVisibility(View.VISIBLE);
                            }
                        }
                    	//下拉动作
                        if ((headerMode != MODE_NONE) && (pullDistance >= 0.0001F) && (isReadyForPullStart())) {
                            // Only lastPoint moves here. startPoint keeps the touch-down position,
                            // so the first pull offset already includes the slop distance
                            // travelled before interception.
                            lastPoint.y = eventY;
                            lastPoint.x = eventX;
                            this.isDragging = true;
                            currentMode = MODE_HORIZONTAL;
                        //上拉动作
                        } else if ((footerMode != MODE_NONE) && (pullDistance <= -0.0001F) && (isReadyForPullEnd())) {
                            // Footer drags need motion toward the end, a footer mode other than
                            // MODE_NONE, and a child resting at its end edge.
                            lastPoint.y = eventY;
                            lastPoint.x = eventX;
                            this.isDragging = true;
                            currentMode = FOOTER_MODE_LOADING;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        // True claims the gesture from here on; false leaves it with the child.
        return this.isDragging;
    }


    /**
     * 滑动偏移量
     */
    public void setMyScrollListenerByPullTo(OnScrollByPullToListener listener) {
        scrollListener = listener;
    }

    //在拖拽过程中，拖动视图的位置
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	//catch掉拖动事件
        if (!pullToRefreshEnabled) {
            return false;
        }

        // Matches the interception rule so that events reaching this view are also swallowed while
        // refreshing.
        if ((isHeaderRefreshing() || isFooterRefreshing()) && disableScrollWhileRefreshing) {
            return true;
        }
        //初始化touchevent时，是否true？ 不true的话边界不会回弹
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0)) {
            // A down event that touches a screen edge is declined, so this view does not take that
            // gesture.
            return false;
        }


        // Moves update lastPoint and recompute the offset only during a drag. A down event at a
        // pullable edge returns true so this view receives the rest of the gesture.
        switch (event.getAction()) {
        	case MotionEvent.ACTION_MOVE: {
                if (this.isDragging) {
                    lastPoint.x = event.getX();
                    lastPoint.y = event.getY();
                    updatePullOffset();
                    return true;
                }
                break;
        	}
            case MotionEvent.ACTION_DOWN: {
                if (canPullAtEdge()) {
                    lastPoint.x = (this.startPoint.x = event.getX());
                    lastPoint.y = (this.startPoint.y = event.getY());
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll listener hears every up or cancel, even when no drag was active.
                if (scrollListener != null) {
                	scrollListener.onScrollByPullToCancel();
                }
                if (this.isDragging) {
                    this.isDragging = false;
                    // A refresh starts only if the header or footer passed its threshold (PULL)
                    // during this drag and some listener exists.
                    boolean needStartRefresh = ((footerState == REFRESH_STATE_PULL) || (headerState == REFRESH_STATE_PULL))
                            && ((refreshListener != null) || (refreshingListener != null));
                    // Without a refresh, the content animates back to zero. The exception is a
                    // header that is already refreshing and was dragged at least its own height
                    // past the top: for example, with a 150 px header and scrollY -200, it snaps
                    // to the refreshing position instead.
                    if (needStartRefresh) {
                    	Log.e("ONA", "MotionEvent.ACTION_UP");
                        setRefreshingInternal(true);
                        if (refreshingListener != null) {
                            // In manual footer mode no footer callback runs on release;
                            // onFooterPullUp never sets PULL in that mode anyway.
                            if ((currentMode == FOOTER_MODE_LOADING) && (footerMode != FOOTER_MODE_MANUAL)) {
                                refreshingListener.onFooterRefreshing();
                            } else if (currentMode == MODE_HORIZONTAL) {
                                refreshingListener.onHeaderRefreshing();
                            }
                        } else if (refreshListener != null) {
                            if ((currentMode == FOOTER_MODE_LOADING) && (footerMode != FOOTER_MODE_MANUAL)) {
                                refreshListener.onFooterRefresh();
                            } else if (currentMode == MODE_HORIZONTAL) {
                                refreshListener.onHeaderRefresh();
                            }
                        }
                    } else {
                    	//触摸结束 回弹到0位置
                        if ((headerState == REFRESH_STATE_REFRESHING) && (currentMode == MODE_HORIZONTAL) && (pullSizes.headerHeight > 0) && (-getScrollY() >= pullSizes.headerHeight))
                            scrollToRefreshingPosition(true);
                        else {
                            smoothScrollToPosition(0);
                        }
                    }
                    return true;
                }
                break;
            default:
            	break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Turns the finger travel since touch-down into a scroll offset and updates the pull state. It
     * runs for each move while dragging.
     */
    private void updatePullOffset() {
        float startCoord = 0f, currentCoord = 0f;
        //获取手指移动的距离， startCoord是开始移动的距离， currentCoord是当前moving的距离
        if (this.orientation == MODE_HORIZONTAL) {
			startCoord = this.startPoint.x;
			currentCoord = this.lastPoint.x;
        } else {
        	startCoord = this.startPoint.y;
	        currentCoord = this.lastPoint.y;
        }
        //判断是上拉还是下拉
        int pullOffset;
        // Header pulls are clamped to zero or below and footer pulls to zero or above, then
        // halved. For a header drag from y 100 to 340, min(-240, 0) / 2 = -120. For a footer drag
        // from 500 to 300, 200 / 2 = 100. Moving back past the start point yields 0.
        if(currentMode == MODE_HORIZONTAL) {
        	//下拉
            pullOffset = Math.round(Math.min(startCoord - currentCoord, 0) / DRAG_FACTOR);
        } else {
        	//上拉
        	pullOffset = Math.round(Math.max(startCoord - currentCoord, 0) / DRAG_FACTOR);
        }
        // Horizontal layouts only scroll. The threshold checks below run only for vertical drags.
        if (orientation == MODE_HORIZONTAL) {
            scrollTo(pullOffset, 0);
        } else {
            if (this.orientation == MODE_HORIZONTAL) {
                scrollTo(pullOffset, 0);
            } else {
                int scrollOffset = 0;
                // While the header is already refreshing, it is on screen at -headerHeight, so the
                // drag starts from there. With a 150 px header and pullOffset -40, the content
                // scrolls to -190. When scrollWithPull is false, the listener still gets the
                // offset but the content does not move.
                if (REFRESH_STATE_REFRESHING == headerState) {
                    if ((headerMode == MODE_NORMAL) || (headerMode == MODE_LOADING))
                        scrollOffset = -pullSizes.headerHeight;    // 转移到上方
                }
                //滑动偏移量的接口
                if (null != scrollListener) {
                	scrollListener.onScrollByPullTo(pullOffset);
                }
                //拖动时是否跟随滚动
                if(scrollWithPull){
                	//因为之前加了一个上方的 header，所以列表占满整个高度，scroll要多移动headerheight的高度
                    scrollTo(0, scrollOffset + pullOffset);
                }
            }
            //检测刷新状态
            switch (currentMode) {
                // Passing the view's height moves NONE to PULL and shows the release text; falling
                // back within the height moves PULL back to NONE. With a 150 px header, an offset
                // of -160 arms the refresh and -140 disarms it.
                case MODE_HORIZONTAL:
                    if (pullSizes.headerHeight >= Math.abs(pullOffset)) {
                        if (headerState == REFRESH_STATE_PULL)
                            finishHeaderPull();
                    } else if (headerState == REFRESH_STATE_NONE) {
                        onHeaderPullDown();
                    }
                    break;
                // The footer uses the same threshold rule with its measured height. With no footer
                // view that height is 0, but onFooterPullUp still needs a footerLayout to change
                // state.
                case FOOTER_MODE_LOADING:
                    if (pullSizes.footerHeight >= Math.abs(pullOffset)) {
                        if (footerState == REFRESH_STATE_PULL)
                            finishFooterPull();
                    } else if (footerState == REFRESH_STATE_NONE) {
                        onFooterPullUp();
                    }
                    break;
            }
        }
    }
    
    /**
     * True when the header may be pulled at the start edge or the footer at the end edge; used on
     * both touch-down paths.
     */
    private boolean canPullAtEdge() {
    	return ((headerMode != MODE_NONE && isReadyForPullStart())
    				|| (footerMode != MODE_NONE && isReadyForPullEnd()));
    }

    /**
     * Counts both REFRESHING (2) and the value 3 that setRefreshing stores.
     */
    public final boolean isHeaderRefreshing() {
        return (headerState == REFRESH_STATE_REFRESHING || headerState == REFRESH_STATE_REFRESHING + 1);
    }

    public final boolean isFooterRefreshing() {
        return (footerState == REFRESH_STATE_REFRESHING || footerState == REFRESH_STATE_REFRESHING + 1);
    }

    /**
     * True unless the last drag or refresh targeted the footer.
     */
    public final boolean isNotFooterPulling() {
        return this.currentMode != FOOTER_MODE_LOADING;
    }

    /**
     * The scroll value that keeps the header visible during a vertical refresh; otherwise 0.
     */
    protected int getPullRefreshScroll() {
        if ((this.orientation != MODE_NORMAL) || (REFRESH_STATE_REFRESHING != headerState)) {
            return 0;
        }
        if ((headerMode == MODE_NORMAL) || (headerMode == MODE_LOADING)) {
            return -pullSizes.headerHeight;
        } else {
            return 0;
        }
    }

	/**
	 * Animates this layout's scroll from its current value to destinationVal on the axis of the
	 * orientation. When already there, nothing is posted and the listener is not called.
	 */
	protected final void smoothScrollTo(int destinationVal, ScrollEndCallback listener) {
    	if (scrollRunnable != null) {
    		scrollRunnable.stop();
    	}
    	//更新scrollRunnable的地址 放入ui队列
    	if (orientation == MODE_HORIZONTAL) {
    		// A running animation was stopped above; a new runnable starts from the live scroll
    		// position, so interrupted animations continue smoothly.
    		if (getScrollX() != destinationVal) {
    			scrollRunnable = new SmoothScrollRunnable(handler, getScrollX(), destinationVal, listener);
    			// The first run only records the start time; frames after that come through
    			// postOnAnimation.
    			handler.post(scrollRunnable);
    		}
    	} else if (getScrollY() != destinationVal) {
    		scrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), destinationVal, listener);
    		handler.post(scrollRunnable);
    	}
    }

    protected final void smoothScrollToPosition(int newScrollValue) {
        smoothScrollTo(newScrollValue, null);
    }
    //几个public的回调方法
    //headerrefresh和footerrefresh代表header和footer的回调
    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public final void setOnRefreshingListener(OnRefreshingListener listener) {
        this.refreshingListener = listener;
    }

    public final void setOnRefreshCancelListener(OnRefreshCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Resets immediately instead of waiting for ANIMATION_DURATION, then notifies the cancel
     * listener.
     */
    public final void cancelHeaderRefreshing() {
    	Log.e("ONA", "cancelHeaderRefreshing");
        scheduleReset(true);
        if (this.cancelListener != null)
            this.cancelListener.onHeaderRefreshCancel();
    }

    /**
     * Through finishFooterRefresh(true, true), this clears footerState and resets the footer's
     * pull view unless it is in manual mode.
     */
    public final void cancelFooterRefreshing() {
    	Log.e("ONA", "cancelFooterRefreshing");
        finishFooterRefresh(true, true);
        if (this.cancelListener != null)
            this.cancelListener.onFooterRefreshCancel();
    }

    //刷新完毕时调用
    public final void onHeaderRefreshComplete(boolean allowFooterMore, int refreshedCount) {
    	// The two arguments are not read here. A delayed reset is scheduled only when the header
    	// has some state.
    	Log.e("ONA", "onHeaderRefreshComplete");
        if (headerState != REFRESH_STATE_NONE) {
            scheduleReset(false);
        }
    }

    /**
     * allowMore becomes isSuccess and a zero count becomes hasMore. A false allowMore shows the
     * end state and then resets the footer. A true allowMore with count 0 shows the retry state; a
     * nonzero count restores the pull state unless in manual mode.
     */
    public final void onFooterRefreshComplete(boolean allowMore, int refreshedCount) {
    	Log.e("ONA", "onFooterRefreshComplete");
        finishRefresh(allowMore, refreshedCount == 0, false);
    }

    /**
     * Same mapping as onFooterRefreshComplete, except that when allowMore is false and
     * smoothScroll is true the end state is kept rather than reset.
     */
    public final void onFooterRefreshCompleteSmooth(boolean allowMore, int refreshedCount, boolean smoothScroll) {
    	Log.e("ONA", "onFooterRefreshComplete");
        finishRefresh(allowMore, refreshedCount == 0, smoothScroll);
    }

    /**
     * Hiding also calls resetAll on the footer; showing only changes visibility.
     */
    public final void setFooterShow(boolean isShow) {
        if (footerLayout != null) {
            if (isShow) {
            	footerLayout.setVisibility(View.VISIBLE);
            } else {
            	footerLayout.resetAll();
            	footerLayout.setVisibility(View.GONE);
            }
        }
    }

    //刷新完毕 禁掉headerlayout的动画
    public final void onRefreshComplete() {
    	// Ends whichever part has a state: the header through a delayed reset, the footer as a
    	// success with more data.
    	Log.e("ONA", "onRefreshComplete");
        if (headerState != REFRESH_STATE_NONE) {
            scheduleReset(false);
        }
        if (footerState != REFRESH_STATE_NONE){
        	//刷新完毕时调用
        	finishFooterRefresh(true, true);
        }
    }

    //用于前后更新 手动刷新模式。
    public final void onRefreshCompleteDelayed(boolean hasMoreData) {
    	// When the footer has a state, hasMoreData true restores its pull view unless in manual
    	// mode, and false shows the retry state through finishRefresh's hasMore flag.
    	Log.e("ONA", "onRefreshComplete");
        if (headerState != REFRESH_STATE_NONE) {
            scheduleReset(false);
        }
        if (footerState != REFRESH_STATE_NONE) {
            if (hasMoreData)
            	finishFooterRefresh(true, true);
            else
            	finishFooterRefresh(true, false);
        }
    }
    
    /**
     * Same header handling as onRefreshComplete, with the footer left alone.
     */
    public final void resetHeaderRefresh(){
	    if (headerState != REFRESH_STATE_NONE) {
	           scheduleReset(false);
	    }
    }
    
    //刷新结束
    public final void onPageRefreshOver() {
    	// finishFooterRefresh(false, true) leaves footerState at REFRESHING and shows the end
    	// state. Since isFooterRefreshing then stays true, triggerFooterRefresh and
    	// setFooterRefreshing will not start another load until the state is cleared.
    	Log.e("ONA", "onRefreshPageOver");
    	finishFooterRefresh(false, true);
    	scheduleReset(false);
    }
    
    //重置headerlayout的状态
    public final void resetFooterRefresh() {
        // Both parts are reset. The footer goes through finishRefresh(true, false, true), which
        // clears its state and shows the retry state.
        if (headerState != REFRESH_STATE_NONE) {
            scheduleReset(false);
        }
        //重置footerlayout的状态
        if (footerState != REFRESH_STATE_NONE) {
            //刷新完毕时调用
        	finishFooterRefresh(true, false);
        }
    }

    /**
     * Only the existing views change. The label fields stay as loaded, so a footer rebuilt by
     * setFooterMode uses the earlier label.
     */
    public void setReleaseLabel(String label) {
        if (this.headerLayout != null)
            this.headerLayout.setReleaseLabel(label);
        if (this.footerLayout != null)
            this.footerLayout.setReleaseLabel(label);
    }

    public void refreshFooterLayout() {
        if (footerLayout != null) {
        }
    }

    public void setPullLabel(String label) {
        if (this.headerLayout != null)
            this.headerLayout.setPullLabel(label);
        if (this.footerLayout != null)
            this.footerLayout.setPullLabel(label);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    /**
     * Zero or negative times are ignored.
     */
    public void setUpdateTime(long updateTime) {
        if (updateTime > 0) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Scrolls to the refreshing position and then marks both parts as refreshing.
     */
    public final void startRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a footer load for a caller-supplied footer view, which is updated instead of
     * footerLayout. It runs only when the footer is not already refreshing and a listener exists,
     * and refreshingListener takes priority.
     */
    public void triggerFooterRefresh(PullRefreshHeader Refreshfooter) {
        if (!isFooterRefreshing()) {
            if (refreshingListener != null) {       //关于listhelper刷新回调的处理
            	Refreshfooter.showRefreshingState();
            	footerState = REFRESH_STATE_REFRESHING;
                refreshingListener.onFooterRefreshing();
            } else if (refreshListener != null) {
            	Refreshfooter.showRefreshingState();
            	footerState = REFRESH_STATE_REFRESHING;
                refreshListener.onFooterRefresh();
            }
        }
    }

    /**
     * Returns early when both parts already refresh. Otherwise it scrolls, then stores REFRESHING
     * + 1 for each part not yet refreshing. setRefreshingInternal only advances PULL states, so
     * from NONE neither view changes to its refreshing look.
     */
    public final void setRefreshing(boolean doScroll) {
        boolean headerRefreshing = isHeaderRefreshing();
        boolean footerRefreshing = isFooterRefreshing();
        if( headerRefreshing && footerRefreshing){
            return;
        }
        
        Log.e("ONA", "setRefreshing");
        setRefreshingInternal(doScroll);
        if (!headerRefreshing) {
        	// Value 3 makes isHeaderRefreshing true and blocks header reset only if headerState is
        	// NONE; any non-NONE value still lets scheduleReset run.
        	headerState = REFRESH_STATE_REFRESHING + 1;
        }
        if (!footerRefreshing) {
        	footerState = REFRESH_STATE_REFRESHING + 1;
        }
    }

    /**
     * 处理刷新效果
     * @param doScroll
     */
    protected void setRefreshingInternal(boolean doScroll) {
    	// The scroll comes first. The footer is advanced before the header, and each one's
    	// refreshing step cancels the other, so after one call only one part remains refreshing.
    	Log.e("ONA", "setRefreshingInternal");
        //刷新效果滚动
        scrollToRefreshingPosition(doScroll);
        //footerlayout状态改变
        if ((this.footerState == REFRESH_STATE_PULL) && (footerMode != FOOTER_MODE_MANUAL)) {
            this.footerState = REFRESH_STATE_REFRESHING;
            onFooterRefreshing2();
        }
        
        //headerlayout状态改变
        if (this.headerState == REFRESH_STATE_PULL) {
        	this.headerState = REFRESH_STATE_REFRESHING;
        	onHeaderRefreshing2();
        }
    }

    //刷新效果滚动 -headerheight的效果
    private void scrollToRefreshingPosition(boolean force) {
    	//最终的偏移量？
        if (force) {
            // A header refresh targets -headerHeight - 80, so a 150 px header gives -230.
            // SmoothScrollRunnable then clamps this to half the view height. A footer refresh
            // targets +footerHeight only for FOOTER_MODE_NORMAL, otherwise 0.
            int scrollDestination = 0;
            if ((this.headerMode == MODE_NORMAL) || (headerMode == MODE_LOADING))
                scrollDestination = -pullSizes.headerHeight;
            //footer在currentmode == loading时
            int footerVerticalOffset = 0;
            if (this.footerMode == FOOTER_MODE_NORMAL) {
                footerVerticalOffset = pullSizes.footerHeight;
            }
            smoothScrollToPosition(currentMode == MODE_HORIZONTAL ? scrollDestination - 80 : footerVerticalOffset);
        }
    }

    //在初始状态向下移动手指的一个较小的过程中，headerlayout的布局变化
    protected void finishHeaderPull() {
        // Without a header view the state is not touched, so it remains as it was.
        if (headerLayout != null) {
        	//注意是headerState  避免和下面的fhooterState混乱
            headerState = REFRESH_STATE_NONE;
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.showPullingState();
        }
    }

    //在初始状态向下移动手指的较大过程中，headerlayout的状态
    protected void onHeaderPullDown() {
        if (this.headerLayout != null) {
            headerState = REFRESH_STATE_PULL;
            headerLayout.showReleaseState();
        }
    }

    //在footerlayout的初始状态向上移动过程的一个较小的过程中，footerlayout的布局变化
    protected void finishFooterPull() {
        // Manual mode keeps its footerState; only the visuals return to pulling.
        if (footerLayout != null) {
            if (footerMode != FOOTER_MODE_MANUAL)
                footerState = REFRESH_STATE_NONE;
            footerLayout.showPullingState();
        }
    }

    //在footerlayout的初始状态向上移动过程的一个较大的过程中，footerlayout的状态
    protected void onFooterPullUp() {
        // Manual mode never reaches PULL, so a manual footer drag does not start a refresh on
        // release.
        if ((this.footerLayout != null) && (this.footerMode != FOOTER_MODE_MANUAL)) {
        	this.footerState = REFRESH_STATE_PULL;
            this.footerLayout.showReleaseState();
        }
    }

    //前方有首次刷新吗？
    protected void onFooterRefreshing2() {
        // Header and footer refreshes exclude each other: starting the footer cancels a running
        // header refresh with an immediate reset and the cancel callback.
        if (this.footerLayout != null) {
            if (isHeaderRefreshing())
                cancelHeaderRefreshing();
            footerLayout.showRefreshingState();
        }
    }

    //headerview refresing状态
    protected void onHeaderRefreshing2() {
        // The timestamp set here is what scheduleReset measures against before hiding the header.
        if (this.headerLayout != null) {
            if (isFooterRefreshing()) {
            	cancelFooterRefreshing();
            }
            //记录刷新时间
            lastRefreshTime = System.currentTimeMillis();
            //状态改变
            headerLayout.showRefreshingState();
        }
    }
    
    /** 刷新footer（上拉加载更多） */
    public void setFooterRefreshing() {
    	 // Starts only from NONE. It changes state and visuals but calls no listener and does not
    	 // scroll.
    	 if (footerState == REFRESH_STATE_NONE) {
    		Log.e("ONA", "setFooterRefreshing");
	        //footerlayout状态改变
	    	footerState = REFRESH_STATE_REFRESHING;
	         onFooterRefreshing2();
	    }
    }
    
    //headerlayout在 从下拉状态 回到初始状态时的布局变化
    protected void resetHeaderView() {
        // Returns the header view to its pull look; used by every ResetRunnable run.
        if (headerLayout != null) {
            headerLayout.resetPullState();
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses, called by ResetRunnable after the header had a state and scrolling back
     * has started.
     */
    protected void onRefreshFinished() {}

    /**
     * Keeps a single ResetRunnable. Cancelling removes any pending post, so repeated calls leave
     * at most one queued reset.
     */
    protected void scheduleReset(boolean immediate) {
        isDragging = false;
        if (resetRunnable != null) {
            resetRunnable.cancel();
        }
        if (resetRunnable == null)
            resetRunnable = new ResetRunnable();
        if (immediate) {
            handler.post(resetRunnable);
        } else {
            // The delay is ANIMATION_DURATION minus the time since the header began refreshing,
            // kept within 0 to 200 ms. A refresh started 50 ms ago waits 150 ms, one started 500
            // ms ago waits 0, and a clock that moved backwards waits 200.
            long timeLeft = Math.max(ANIMATION_DURATION - (System.currentTimeMillis() - lastRefreshTime), 0);
            timeLeft = Math.min(timeLeft, ANIMATION_DURATION);
            handler.postDelayed(resetRunnable, timeLeft > 0 ? timeLeft : 0);
        }
    }

    //从下拉开始状态返回的处理
    final class ResetRunnable implements Runnable {

    	//resetrunnable放入ui队列后 开始执行的方法
        @Override
        public void run() {
            //只有当状态刷新中的时候 才会执行此操作！
        	if (headerState != REFRESH_STATE_NONE) {   //刷新完毕之后，刷新列表形状
        		// Only runs when the header had any state, including pull or the value 3; the view
        		// reset and state clear below run on every call.
        		smoothScrollToPosition(0);
        		onRefreshFinished();
            }
        	//重置headerview的状态
        	resetHeaderView();
        	//重置headerstate
        	headerState = REFRESH_STATE_NONE;
        }

        /**
         * Removes every pending post of this runnable from the handler.
         */
        public void cancel() {
            handler.removeCallbacks(this);
        }

    }


    public class ModeConstants {
        public static final int MODE_VERTICAL = 17;
        public static final int MODE_HORIZONTAL_ALT = 18;
    }

    /**
     * Heights shared by updatePadding, the pull thresholds and the refreshing position. Each stays
     * 0 while its view is absent.
     */
    public PullSizes pullSizes = new PullSizes();

    public static class PullSizes {
    	//只做了竖向的处理 如果是横向模式可能会有问题
        public int headerHeight = 0;
        public int footerHeight = 0;
    }

    /**
     * Animates one scroll axis from startValue to endValue over SCROLL_DURATION_MS, one frame per
     * postOnAnimation call.
     */
    final class SmoothScrollRunnable implements Runnable {
    	//动画执行的总时间
        static final int SCROLL_DURATION_MS = 200;
        static final int SHORT_DURATION_MS = 100;
        private final Interpolator interpolator;
        private final int startValue;
        private final int endValue;
        private final Handler handler;
        /**
         * Cleared by stop() or when progress reaches the end; the run check below reads it.
         */
        private boolean running = true;
        /**
         * -1 marks a run that has not yet started; the first run stores the clock here and moves
         * nothing.
         */
        private long startTime = -1;
        private int currentPosition = -1;
        private ScrollEndCallback endCallback;

        /**
         * In horizontal orientation the from and to values are X scroll positions despite the
         * parameter names.
         */
        public SmoothScrollRunnable(Handler handler, int fromY, int toY, ScrollEndCallback callback) {
            this.handler = handler;
            startValue = fromY;
            endValue = toY;
            interpolator = new AccelerateDecelerateInterpolator();
            endCallback = callback;
        }

        @Override
        public void run() {
        	//开始动画
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
            	//动画已执行
                long newPosition = Math.max(Math.min(1000L * (System.currentTimeMillis() - startTime) / SCROLL_DURATION_MS, 1000L), 0L);
                if (newPosition >= 1000L) {
                    running = false;
                }
                // Progress is elapsed time in thousandths of SCROLL_DURATION_MS, clamped to 0 to
                // 1000. At 50 ms that gives 250, and the accelerate-decelerate curve maps 0.25 to
                // about 0.146. Going from -200 to 0, distance is -200 and delta rounds to -29, so
                // the position becomes -171.
                int distance = startValue - endValue;
                int delta = Math.round(distance * interpolator.getInterpolation(newPosition / 1000f));
                //滞变的位置
                currentPosition = (startValue - delta);
                //水平方向
                if (orientation == MODE_HORIZONTAL) {
                	// The position is clamped to plus or minus half the view size; an 800 px tall
                	// view allows -400 to 400. A destination outside that range is never reached
                	// exactly, so the animation runs until time expires.
                	int keepPosition = Math.round(getWidth() / DRAG_FACTOR);
                   	currentPosition = Math.min(keepPosition, Math.max(-keepPosition, currentPosition));
                    scrollTo(currentPosition, 0);
               	//竖直方向
                } else {
                	int keepPosition = Math.round(getHeight() / DRAG_FACTOR);
                   	currentPosition = Math.min(keepPosition, Math.max(-keepPosition, currentPosition));
                    scrollTo(0, currentPosition);
                }
            }
            //动画未结束时，随即执行postonanimation 异步由ui线程执行addFrameCallBack
            if (running && (endValue != currentPosition)) {
            	ViewCompat.postOnAnimation(PullToRefreshBase.this, this);
            }
            else if (endCallback != null) {
            	endCallback.onScrollEnd();
            }
        }

        /**
         * Does not remove queued frames; see the continuation check in run.
         */
        public void stop() {
            running = false;
        }
    }

    public static abstract interface ResetCallback {
        public abstract void onResetComplete();
    }

    public static abstract interface ScrollCallback {
        public abstract void onScrollCallback();
    }

    /**
     * Called once when an animation ends or is stopped; never called when smoothScrollTo had no
     * distance to cover.
     */
    public interface ScrollEndCallback {
        void onScrollEnd();
    }
    
    /**
     * Wherever both listeners are set, this one is called instead of OnRefreshListener.
     */
    public interface OnRefreshingListener {
		void onFooterRefreshing();
		void onHeaderRefreshing();
	}

    public interface OnRefreshCancelListener {
        public void onHeaderRefreshCancel();
        public void onFooterRefreshCancel();
    }
    /**
     * The header and footer methods are called on release, from refresh(), and from
     * triggerFooterRefresh when no OnRefreshingListener is set.
     */
    public interface OnRefreshListener {
        public void onHeaderRefresh();
        public void onFooterRefresh();
        public void onRefresh();
    }
    
    /**
     * Gets the raw pullOffset for each vertical move: negative for a header pull, positive for a
     * footer pull. The cancel method runs on every up or cancel event.
     */
    public interface OnScrollByPullToListener {
        void onScrollByPullTo(int offset);
        void onScrollByPullToCancel();
    }

    public interface IRefreshingListener extends OnRefreshingListener {
    }

    public interface IOnRefreshingListener extends OnRefreshingListener {
    }

    public interface IOnScrollByPullToListener extends OnScrollByPullToListener {
    }
    
    /**
     * Always scrolls up through finishRefresh; the arguments become isSuccess and hasMore.
     */
    protected void finishFooterRefresh(boolean allowMore, boolean allowRetry) {
    	finishRefresh(allowMore, allowRetry, true);
    }

    /**
     * Resolves a footer load: clears the drag, scrolls back when the footer had a state, stores
     * the new footerState, and updates the footer view.
     */
    protected void finishRefresh(boolean isSuccess, boolean hasMore, boolean scrollUp) {
    	isDragging = false;
    	// The scroll back is skipped while the header is refreshing, so the header's visible
    	// position is kept.
    	if ((footerState != REFRESH_STATE_NONE) && (!isHeaderRefreshing())) {
   		 	smoothScrollToPosition(0);
    	}
    	// A failed result leaves footerState at REFRESHING, which blocks further footer triggers
    	// until something stores NONE.
    	if (isSuccess) {
    		footerState = REFRESH_STATE_NONE;
    	} else {
    		footerState = REFRESH_STATE_REFRESHING;
    	}
    	//footer页面的刷新
    	updateFooterLayout(isSuccess, hasMore, scrollUp);
    }
    

    
    /**
     * Failure shows the end state and also resets it unless scrollUp is set. Success without more
     * data shows the retry state; success with more data restores the pull state outside manual
     * mode.
     */
    protected void updateFooterLayout(boolean isSuccess, boolean hasMore, boolean scrollUp) {
        if (footerLayout != null) {
        	if (!isSuccess) {
        		footerLayout.showEndState();
        		if (!scrollUp) {
        			footerLayout.resetAll();
        		}
        	} else {
				if (!hasMore) {
					footerLayout.showRetryState();
				} else if (footerMode != FOOTER_MODE_MANUAL) {
					footerLayout.resetPullState();
				}
        	}
        	 //addfooterview 成功的话，footerview的visibility也是gone
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Besides the text, this stores NONE so that the footer can be triggered again.
	 */
	protected void setFooterText(String text) {
		if (footerLayout != null) {
			footerLayout.setInternalText(text);
		}
		footerState = REFRESH_STATE_NONE;
	}
}
