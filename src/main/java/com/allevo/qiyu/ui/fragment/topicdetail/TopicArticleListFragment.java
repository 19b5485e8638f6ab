/*
 * Hosts a topic's video and article list, driven by a TopicVideoController created in
 * onCreateView. The controller's load results switch the tips view between error, empty and
 * hidden, its full-screen callbacks hide or show the header title, and list scrolls become an
 * offset passed to up to two scroll listeners. Lifecycle calls are forwarded to the controller:
 * onResume restores the video player, onHide and onStop release the video surface. onStop, with a
 * static front flag, also tells ForeBackgroundManager when the app moves to the background, and
 * onResume when it returns.
 */
package com.allevo.qiyu.ui.fragment.topicdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.utils.AppUIUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.controller.TopicDetailController;
import com.allevo.qiyu.ui.controller.TopicVideoController;
import com.allevo.qiyu.ui.fragment.BaseFragment;

/**
 * 话题视频、文章、评论列表
 */
@SuppressLint("ValidFragment")
public class TopicArticleListFragment extends BaseFragment {

	private View rootView;

	private String topidId;

	private CommonTipsView tipsView = null;

	private IListViewScrollerListener listViewScrollerListener;

	private TopicDetailScrollerListener mTopicDetailScrollerListener;

	private ForeBackgroundManager foreBackgroundManager;

	/**
	 * Static, so it is shared by all instances of this class; onResume reports the switch to the
	 * front only while it is false.
	 */
	private static boolean isOnFront;

	/**
	 * Set once onStop has treated a stop as going to the background, so a later onStop takes that
	 * branch again without a second onSwitchBackground; onResume clears it.
	 */
	private boolean talf_InStop_By_Background = false;

	private AutoRotateManager oriSensorUtil;
	public TopicVideoController topicArticleListController;

	private TopicDetailController topicDetailController;
	/**
	 * 头部主标题，如果是全屏的时候是要隐藏掉的
	 */
	private TextView mFtd_main_title;
	/**
	 * 视频列表
	 */
	private ListView mListView;

	public interface MyTopicALFgStateChangeListener{
		public void onChangeToResume();
	}
	/**
	 * Must be called before onCreateView, because the id is handed to the controller when
	 * initMainView creates it.
	 */
	public void setTopicId(String topicId) {
		this.topidId = topicId;
	}
	private MyTopicALFgStateChangeListener mListener;
	public TopicArticleListFragment(){

	}
	/**
	 * The controller given here is passed on to TopicVideoController in initMainView; the
	 * no-argument constructor leaves the field null.
	 */
	public TopicArticleListFragment(TopicDetailController topicDetailController){
		this.topicDetailController=topicDetailController;
	}
	public void setListViewScrollerListener(IListViewScrollerListener listViewScrollerListener) {
		this.listViewScrollerListener = listViewScrollerListener;
	}

	/**
	 * Unlike the topic id, scroll listeners may be set at any time, since onScroll reads them on
	 * each scroll event.
	 */
	public void setTopicDetailScrollerListener(TopicDetailScrollerListener topicDetailScrollerListener) {
		this.mTopicDetailScrollerListener = topicDetailScrollerListener;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		foreBackgroundManager=ForeBackgroundManager.getInstance();
		oriSensorUtil=AutoRotateManager.getInstance(mActivity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_topic_detail, null);
		initTipsView();
		initMainView();
		return rootView;
	}

	/**
	 * Requires onCreateView to have run, as the controller is created in initMainView.
	 */
	public void loadData(){
		topicArticleListController.loadData();
	}

	private void initTipsView() {
		tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		//头部主标题
		mFtd_main_title= (TextView) rootView.findViewById(R.id.ftd_main_title);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsView.setLoading(true);
				topicArticleListController.refresh();
			}
		});
	}

	private void initMainView() {
		topicArticleListController=new TopicVideoController(rootView,this,topidId,topicDetailController);
		topicArticleListController. setLoadListener(new TopicVideoController.TopicLoadFinishListener() {
			@Override
			public void onLoadFinish(int errCode, String errTip, boolean isEmpty) {
				// 请求异常
				if (errCode != ErrorCode.SUCCESS) {
					tipsView.showErrorView(errTip, errCode);
					tipsView.setVisibility(View.VISIBLE);
					// 返回数据为空
				} else if (isEmpty) {
					tipsView.showEmptyTips(getResources().getString(R.string.search_resut_empty_tips), null);
					// Disabling clicks keeps the empty tips from triggering the refresh that the
					// error view allows.
					tipsView.disableClick();
					tipsView.setVisibility(View.VISIBLE);
					// 成功
				} else {
					tipsView.setVisibility(View.GONE);
				}
			}
		});

		//得到话题Fragment中那个listview的实例化view对象
		PullToRefreshSimpleListView view = (PullToRefreshSimpleListView) topicArticleListController.getView();
		//得到listview对象
		mListView= view.getRefreshableView();
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The offset is 0 while item 0 leads, grows as the second visible row rises when
				// item 1 leads, and stays at the value for 296 dp further down; for example, if
				// that value is 592 px and the child's top is 100, the offset is 492.
				int offSet=0;
				if (firstVisibleItem > 0) {
					if (firstVisibleItem == 1) {
						View view1 = view.getChildAt(firstVisibleItem);
						offSet = AppUIUtils.convertDipToPx(mActivity, 296) - view1.getTop();
					} else {
						offSet = AppUIUtils.convertDipToPx(mActivity, 296);
					}
				}
				// Both listeners receive the same offset and list state; a null one is skipped.
				if (listViewScrollerListener != null) {
					listViewScrollerListener.onFirstItemScroll(TopicArticleListFragment.this, offSet, view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if(mTopicDetailScrollerListener!=null){
					mTopicDetailScrollerListener.onItemScroll(TopicArticleListFragment.this,offSet,view,firstVisibleItem,visibleItemCount,totalItemCount);

				}
			}
		});
		topicArticleListController.setFullScreenListener(new TopicVideoController.FullScreenListener() {
			@Override
			public void onToFullScreen() {
				if(mFtd_main_title!=null){
					mFtd_main_title.setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.fr_topic_main_line).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onToMinScreen() {
				if(mFtd_main_title!=null){
					mFtd_main_title.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.fr_topic_main_line).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	public void scrollToY(int dis) {
		topicArticleListController.setScrollOffset(dis);
	}
	/**
	 * Starts the orientation sensor manager when entering full screen and stops it when leaving.
	 */
	public void isFullScreen(boolean toFullScreen){
		if(toFullScreen){
			//横屏
			if(oriSensorUtil!=null){
				oriSensorUtil.start(mActivity);
			}
		}else {//竖直
			if(oriSensorUtil!=null){
				oriSensorUtil.stop();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("seantest", "onResume: ");
		talf_InStop_By_Background=false;
		//用于获取Fragment状态
		if(mListener!=null){
			mListener.onChangeToResume();
		}
		// Registers again the receiver that the controller's onPause, called from onStop, removed.
		if(topicArticleListController!=null){
			topicArticleListController.onResume();
		}
		// 根据播放器状态恢复视频
		if(topicArticleListController!=null&&topicArticleListController.videoPlayer!=null){
			// A visible player not in the normal state asks the controller to restore its view, a
			// hidden player clears the flag, and a visible player in the normal state leaves the
			// flag unchanged.
			if(topicArticleListController.videoPlayer.getVisibility()==View.VISIBLE){
				if (topicArticleListController.videoPlayer.currentState != CSVideoPlayer.STATE_NORMAL) {
					topicArticleListController.setNeedViewFlag(true);
				}
			}else {
				topicArticleListController.setNeedViewFlag(false);
			}

			topicArticleListController.videoPlayer.refresh();
		}

		// Reports the return to the front once; later resumes skip it until onStop clears the
		// shared flag.
		if (!isOnFront) {
			isOnFront = true;
			foreBackgroundManager.onSwitchFront();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public  void onHide(){
		super.onHide();
		Log.i("seantest", "onHide: ");
		// Hiding the fragment releases the video surface whatever the player state.
		if(topicArticleListController!=null){
			topicArticleListController.releaseVideoSurface();

		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Reads as (isOnFront and app not in the foreground) or an earlier background stop; for
		// example, a stop while another screen of this app covers it leaves the app in the
		// foreground, so the else branch runs.
		if (isOnFront && !ForeBackgroundManager.isAppOnForeground(mActivity)||talf_InStop_By_Background) {
			isOnFront = false;
			if(!talf_InStop_By_Background){
				// Skipped on repeated background stops so the manager hears of the switch once.
				foreBackgroundManager.onSwitchBackground();
			}
			talf_InStop_By_Background=true;
			Log.i("seantest", "进入后台");
		}else {
			Log.i("seantest", "被覆盖住");
			// When only covered, just a playing video has its surface released; paused or idle
			// players keep theirs.
			if(topicArticleListController!=null&&topicArticleListController.videoPlayer.getVisibility()==View.VISIBLE){
				if(topicArticleListController.videoPlayer.currentState == CSVideoPlayer.STATE_PLAYING){
					// 视图被覆盖时停止播放
					topicArticleListController.releaseVideoSurface();
				}
			}
		}
		if(topicArticleListController!=null){

			// Runs on every stop after either branch, and is undone by the controller's onResume
			// call in onResume.
			topicArticleListController.onPause();
		}
	}
}
