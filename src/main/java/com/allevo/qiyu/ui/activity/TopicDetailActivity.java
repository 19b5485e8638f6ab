/*
 * Hosts a topic's detail screen, which TopicDetailController builds from the topic id in the
 * intent; if that id is empty, the screen closes with a toast. The controller reports each load
 * through a listener that shows or hides the tips view, and a tap on the tips view asks the
 * controller to reload. Static fields carry scroll state between screens: onStop leaves the
 * article list's saved state and the topic id on ArticleDetailActivity, and onDestroy clears the
 * state. The activity adds itself to AppActivityManager's stack on creation and removes itself on
 * destruction, and back handling walks that stack when the night-mode preference no longer matches
 * AppActivityManager.isMode.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.controller.TopicDetailController;
import com.allevo.qiyu.utils.AppActivityManager;

public class TopicDetailActivity extends ImageFetcherActivity {
	/**
	 * The intent extra key that readIntentData reads; its value must be non-empty or the screen
	 * closes.
	 */
	public static String KEY_TOPIC_ID = "key_topic_id";
	/** 专题id */
	private String topicId;
	private TopicDetailController topicDetailController;
	private CommonTipsView tipsView = null;

	//home页面保存mTopicsFragment的Parcelable
	public static Parcelable mTopicFragmentParcelable;
	//记录TopicDetailActivity此处的Parcelable
	public Parcelable mParcelable;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		boolean isOk = readIntentData();
		if (!isOk) {
			CommonToast.showToast(this, "TopicId为空", Toast.LENGTH_SHORT);
			// onDestroy still runs after this, and its contains check matters here because the
			// activity was never added to the stack.
			this.finish();
		}else{
			initMainView();
			// The load listener set in initMainView refers to tipsView, which is assigned here
			// after the controller has been created.
			initTipsView();
			// The "PARCELABLE" extra is stored when present and is null otherwise.
			mParcelable = getIntent().getParcelableExtra("PARCELABLE");
			//加入activity栈
			AppActivityManager.getAppManager().addActivity(this);
		}

	}
	private boolean readIntentData() {
		Intent it = this.getIntent();
		if (it != null) {
            topicId = it.getStringExtra(KEY_TOPIC_ID);
			if (!Utils.isEmpty(topicId)) {
				return true;
			}
		}
		return false;
	}
	private void initTipsView(){
		tipsView = (CommonTipsView)findViewById(R.id.tip_view);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tipsView.setLoading(true);
				topicDetailController.reloadTopic();
			}
		});
	}
	private void initMainView() {
		topicDetailController = new TopicDetailController(this, topicId, getImageFetcher());
		topicDetailController .setLoadFinishListener(new TopicDetailController.LoadFinishListener() {
			
			@Override
			public void onLoadFinish(int errorCode, String errorInfo, boolean isEmpty) {
				// A failure with isEmpty set shows the error view. A failure without it shows a
				// toast and hides the error view.
				if (errorCode != ErrorCode.SUCCESS){
					if(isEmpty){
						tipsView.showErrorCode(errorCode);
						tipsView.setVisibility(View.VISIBLE);
					}else{
						CommonToast.showToast(TopicDetailActivity.this, errorInfo, Toast.LENGTH_SHORT);
						tipsView.setVisibility(View.GONE);
					}
				}
				else{
					tipsView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		try {
			// Any exception thrown along this chain is caught and ignored, so onStop always
			// reaches super.onStop().
			if (topicDetailController != null && topicDetailController.articleListFragment != null && topicDetailController.articleListFragment.topicArticleListController != null){
				// Leaves the article list's saved scroll state and this topic id on
				// ArticleDetailActivity for that class to read.
				ArticleDetailActivity.mTopicDetailsAcParcelable = topicDetailController.articleListFragment.topicArticleListController.listView.onSaveInstanceState();
				ArticleDetailActivity.mTopicDetailsAcTopicId = topicId;
			}
		}
		catch (Exception e){

		}
		super.onStop();
	}
	/**
	 * 返回键事件处理
	 */
	@Override
	public void onBackPressed() {

		// The stack is rebuilt only when the stored night-mode preference (false if unset) differs
		// from AppActivityManager.isMode; otherwise this is a plain back press.
		if(AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode",false)){
			Activity currentActivity = AppActivityManager.getAppManager().currentActivity();
			// Finishing the current activity makes the next currentActivity call return the one
			// beneath it, and that activity's simple name picks the branch. For example,
			// "ui.activity.AllTopicListActivity" cut after its last dot gives
			// "AllTopicListActivity".
			AppActivityManager.getAppManager().finishActivity(currentActivity);
			String activityName = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
			String simpleName = activityName.substring(activityName.lastIndexOf(".") + 1);
			if("AllTopicListActivity".equals(simpleName)){
				// That underlying list screen is finished and started again with a fade
				// transition.
				Activity topActivity = AppActivityManager.getAppManager().currentActivity();
				AppActivityManager.getAppManager().finishActivity();
				Intent intent = new Intent(this, topActivity.getClass());
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else{
				if(mTopicFragmentParcelable != null){
					// isMode is brought in line with the preference only on this branch, before
					// HomeActivity is finished and relaunched with the saved topic fragment state.
					AppActivityManager.isMode =PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false);
					AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
					Intent intent = new Intent(this, HomeActivity.class);
					intent.putExtra("TOPICPARCELABLE", mTopicFragmentParcelable);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
		// Every path reaches super.onBackPressed(), so this activity also closes after any
		// relaunch above.
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys notify the listener and still reach super. For the back key, a listener
		// that reports it handled the back press makes this return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mTopicListener != null) {
				mTopicListener.TopicVideoShowVol();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTopicListener != null && mTopicListener.TopicBackPress()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移出activity栈
		if(AppActivityManager.getAppManager().activityStack.contains(this)) {
			AppActivityManager.getAppManager().removeStackAc(this);
		}
		ArticleDetailActivity.mTopicDetailsAcParcelable = null;
		// Clearing these statics keeps later screens from picking up this topic's saved list state
		// and title once it is gone.
		TopicDetailController.currentTitle = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Lets a hosted component hear the volume keys and claim the back key, as onKeyDown shows.
	 */
	public interface TopicBackPressListener {
		public boolean TopicVideoDlgIsShowing();

		public void TopicVideoShowVol();

		public boolean TopicBackPress();
	}

	private TopicBackPressListener mTopicListener;

	/**
	 * Only one listener is held: a later call replaces it, and null turns the key hooks off.
	 */
	public void setOnTopicBackPressListener(TopicBackPressListener listener) {
		mTopicListener = listener;
	}

}
