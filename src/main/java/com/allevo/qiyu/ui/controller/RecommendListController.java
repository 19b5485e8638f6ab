/*
 * Drives a pull-to-refresh expandable list of article groups, fed by a RecommendModel that is
 * given the parameter "2" and asked to load as soon as the controller is built. The model reports
 * back through onLoadFinish, which hands the groups and focus images to the adapter, expands every
 * group and closes the header and footer indicators. Scrolling keeps a title bar in step with the
 * date of the group at the top of the list. The title is hidden while the list is pulled down, and
 * image fetching is paused until scrolling stops.
 */
package com.allevo.qiyu.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.DateUtil;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshExpandableListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.RecommendAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.RecommendModel;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleGroup;

/**
 * 推荐列表
 */
public class RecommendListController extends BaseController implements PullToRefreshBase.IRefreshingListener,
		BaseModel.IModelListener, AbsListView.OnScrollListener {

	/** 回调 */
	protected IControllerListener controllerListener;

	/**
	 * Lets the host learn the outcome of each load after the list itself has been updated.
	 */
	public interface IControllerListener {

		public void onLoadFinish(int errCode, String prompt, boolean isEmpty);
	}

	/** Model */
	private RecommendModel recommendModel;

	/** Ui */
	private PullToRefreshExpandableListView mPullToRefreshListView = null;
	/**
	 * Inner list of the pull-to-refresh view; the scroll, click and layout callbacks all read it.
	 */
	private ExpandableListView mExpandableListView;

	/** 列表Item点击处理 */
	private ExpandableListView.OnChildClickListener mOnItemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Object data = recommendAdapter.getChild(groupPosition, childPosition);
			if (data != null && data instanceof Article) {
				Article article = (Article) data;
			}
			return false;
		}
	};

	/** 适配器 */
	private RecommendAdapter recommendAdapter;

	private Context context;

	private BaseFragment fragment;

	private TextView titleTextView;

	/** 图片加载 */
	private ImageFetcher imageFetcher;

	/**
	 * The title is set up first because the layout and scroll callbacks registered later read
	 * titleTextView; the model is created and its first load requested before the list views are
	 * bound.
	 */
	public RecommendListController(View rootView, BaseFragment fragment, ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
		context = fragment.getActivity();
		this.fragment = fragment;
		initTitle(rootView);
		initModel();
		initMainView(rootView);
		
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		recommendModel.refresh();
	}

	private void initModel() {
		recommendModel = new RecommendModel();
		recommendModel.setParam("2");
		recommendModel.register(this);
		recommendModel.load();
	}

	private void initMainView(View rootView) {
		mPullToRefreshListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.pull_refresh_list);
		// Runs on each relayout; a positive top on the inner list means the pulled-down header
		// area is showing, so the title is hidden then and shown otherwise.
		mPullToRefreshListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (mExpandableListView.getTop() > 0) {
					hideTitle();
				} else {
					showTitle();
				}
			}
		});
		mPullToRefreshListView.setOnRefreshingListener(this);

		recommendAdapter = new RecommendAdapter(fragment.getActivity(),imageFetcher);

		mExpandableListView = mPullToRefreshListView.getRefreshableView();
		mExpandableListView.setOnScrollListener(this);
		mExpandableListView.setAdapter(recommendAdapter);
		mExpandableListView.setOnChildClickListener(mOnItemClickListener);
		
		
	}
	
	private void initTitle(View rootView){
		titleTextView = (TextView)rootView.findViewById(R.id.title);
		// Alpha 50 out of 255 gives a mostly transparent white backdrop.
		titleTextView.setBackgroundColor(Color.argb(50, 255, 255, 255));
	}
	
	private void setTitle(String title){
		titleTextView.setText(title);
		DLog.d("tracer", "setTitle "+title);
	}
	
	private void showTitle(){
		titleTextView.setVisibility(View.VISIBLE);
	}
	
	private void hideTitle(){
		titleTextView.setVisibility(View.GONE);
	}


	@Override
	public void loadData() {
		recommendModel.load();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public View getView() {
		return mPullToRefreshListView;
	}
	
	/**
	 * 默认展开所有项
	 */
	private void expandAllGroup(){
		// Runs after every non-empty load, so groups added by a later page are expanded too; group
		// indices run from 0 to count - 1.
		int count = recommendAdapter.getGroupCount();
		for (int i = 0; i < count; i++){
		     mExpandableListView.expandGroup(i);
		}
	}



	@Override
	public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage,
			boolean hasNextPage) {
		// On an empty result the list is hidden and the adapter is not given new data.
		if (!isEmpty) {
			mExpandableListView.setVisibility(View.VISIBLE);
			recommendAdapter.setData(recommendModel.getArticleGroupList(), recommendModel.getFocusImages());
			expandAllGroup();
		} else {
			mExpandableListView.setVisibility(View.GONE);

		}

		if (controllerListener != null) {
			controllerListener.onLoadFinish(errCode, prompt, isEmpty);
		}

		// Only a first-page load closes the pull-down header; the footer is closed on every load,
		// and hasNextPage says whether more can be fetched.
		if (isFirstPage) {
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
		}
		mPullToRefreshListView.onFooterLoadComplete(hasNextPage, ErrorCode.SUCCESS);
	}

	/**
	 * 设置回调
	 */
	public void setIControllerListener(IControllerListener controllerListener) {
		this.controllerListener = controllerListener;
	}

	@Override
	public void onHeaderRefreshing() {
		// Pulling down reloads from the first page; reaching the footer asks the model for the
		// next page.
		recommendModel.refresh();
	}

	@Override
	public void onFooterRefreshing() {
		recommendModel.loadNextPage();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Finds the flat row under the list's top-left corner, turns it into a packed group/child
		// position and reads its group, so the title follows the topmost visible group even when
		// one of its child rows is at the top.
		int npos = view.pointToPosition(0, 0);
		if(npos != AbsListView.INVALID_POSITION){
		    long pos = mExpandableListView.getExpandableListPosition(npos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            DLog.d("tracer", "onScroll, groupPos = " + groupPos);
            Object dataObject = recommendAdapter.getGroup(groupPos);
            DLog.d("tracer", "onScroll, dataObject = " + dataObject);
            if(dataObject!=null && dataObject instanceof ArticleGroup){
                ArticleGroup articleGroup = (ArticleGroup)dataObject;
                // Dates are checked from newest to oldest; a group older than the day before
                // yesterday shows only its formatted date.
                if(DateUtil.isToday(articleGroup.getCreateDate())){
                	setTitle(context.getString(R.string.title_today));
                }else if(DateUtil.isYesterday(articleGroup.getCreateDate())){
                	setTitle(context.getString(R.string.title_today)+context.getString(R.string.title_pre_yesterday));
                }else if(DateUtil.isPreYesterday(articleGroup.getCreateDate())){
                	// The creation date is multiplied by 1000L, a long literal, so the product
                	// cannot overflow int before it reaches getDateTime.
                	setTitle(DateUtil.getDateTime(articleGroup.getCreateDate()*1000L)+context.getString(R.string.title_preday));
                }else{
                	setTitle(DateUtil.getDateTime(articleGroup.getCreateDate()*1000L));
                }
            }
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Repeats the layout check so the title also follows the list's top when the scroll state
		// changes without a relayout.
		if(mExpandableListView.getTop() > 0){
			hideTitle();
		}else{
			showTitle();
		}
		
		// Image requests are paused during any touch scroll or fling and resumed once the list is
		// idle.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			imageFetcher.resumeRequests(fragment.getActivity());
		} else {
			imageFetcher.pauseRequests(fragment.getActivity());
		}
	}
}
