/*
 * Shows the articles of the user's subscribed topics that have updates, using a list held by the
 * application object. onCreate finishes at once with a toast when that list is empty. Otherwise it
 * copies the items into this activity's own list and calls the application's setTopicUpdateList
 * with null. It then sets the title and hands the copy to a TopicListController, which builds the
 * list view.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.controller.TopicListController;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

/**
 * @desc　我的专题更新文章列表
 */
public class TopicUpdateListActivity extends SlideActivity{

	//主视图
	private TopicListController topicUpdateListController;
	//加载提示控件
	private CommonTipsView tipsView = null;
	//更新文章的专题栏目
	private ArrayList<TopicInfo> topicSubscribeUpdateList = new ArrayList<TopicInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_update_list);
		// When the list is empty, only the toast and finish run, so the controller, title bar and
		// tips view are never created.
		if(Utils.isEmpty(MainApplication.getInstance().getTopicSubscribeUpdateList())){
			CommonToast.showToast(TopicUpdateListActivity.this, "authorid为空", Toast.LENGTH_SHORT);
			this.finish();
		}else{
			// 获取专题栏更新的list
			topicSubscribeUpdateList.addAll(MainApplication.getInstance().getTopicSubscribeUpdateList());
			// The items are copied into topicSubscribeUpdateList before this call, so the
			// controller below still gets them.
			MainApplication.getInstance().setTopicUpdateList(null);
			
			initTitleBar("更新");
			initMainView();
			initTipsView();
		}
	}
		
	/**
	 * @desc 更新标题
	 */
	private void updateTitle(String titleName)
	{
		 if(!TextUtils.isEmpty(titleName))
			 super.setTitle(titleName+"的文章");
	}
	
	/**
	 * @desc 初始化提示标志控件，包括加载失败，无数据的提示
	 */
	private void initTipsView()
	{
		tipsView = (CommonTipsView)findViewById(R.id.tip_view);
		// The tips view starts hidden because the list data is already in memory and no loading
		// state is shown here.
		tipsView.setVisibility(View.GONE);
	}
		
	/**
	 * @desc 主视图初始化
	 */
	private void initMainView()
	{		
		//创建控制器
		topicUpdateListController = new TopicListController(this, getImageFetcher(), topicSubscribeUpdateList);
	}
}
