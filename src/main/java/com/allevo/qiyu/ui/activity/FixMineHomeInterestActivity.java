/*
 * Lets the user pick up to 10 interest labels from a list loaded through InterestModel. Labels
 * passed in under the "interest_fix" extra seed selectedDatas, are all marked checked, and
 * selectTotal tracks how many are chosen. initView registers this activity as the model listener
 * and starts the load. onLoadFinish then fills favoriteLabelList and recounts selectTotal. The
 * back button publishes the adapter's selectedLabels through NotifyManager before finishing.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.InterestLabelAdapter;
import com.allevo.qiyu.ui.model.InterestModel;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;
import com.allevo.qiyu.ui.model.entity.InterestDetailData.FavoriteLabelListEntity;

import java.util.ArrayList;

/**
 * 兴趣标签选择
 *
 */
public class FixMineHomeInterestActivity extends SlideActivity implements BaseModel.IModelListener {
	// 自定义标题
	private TextView vTitle;
	// 兴趣标签列表
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView mList;
	// 所有的标签
	private ArrayList<FavoriteLabelListEntity> favoriteLabelList;
	// 适配器
	private InterestLabelAdapter mAdapter;
	// 标签提示
	private CommonTipsView tipsView;
	// M层
	private InterestModel mModel;
	/**
	 * Chosen labels, handed to the adapter and changed in place by the click handler and
	 * removeItem.
	 */
	public ArrayList<FavoriteLabelListEntity> selectedDatas = new  ArrayList<FavoriteLabelListEntity>();
	public ArrayList<FavoriteLabelListEntity> passedLabels = new  ArrayList<FavoriteLabelListEntity>();
	
	
	 /**
	  * Count of chosen labels, checked against the cap of 10. It is reset from selectedDatas in
	  * onCreate and after each successful load.
	  */
	 private int selectTotal=0;//选择数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntent();
		Bundle m_budle = getIntent().getExtras();
		if (m_budle != null) {
			
			// If the extras lack this key the call yields null, so passedLabels is null-checked
			// before its items are copied.
			passedLabels=m_budle.getParcelableArrayList("interest_fix");
			if(passedLabels!=null)
			{
				selectedDatas.addAll(passedLabels);
			}
			  if(selectedDatas!=null&&selectedDatas.size()>0)
		        {
		        		// Passed-in labels are forced to checked so they show as selected, and the
		        		// count starts at their number: 3 passed labels give selectTotal 3.
		        		for (int i = 0; i <selectedDatas.size(); i++) {
		        			if(!selectedDatas.get(i).isCheck())
		        				selectedDatas.get(i).setIsCheck(true);
		        		}
		        		selectTotal=selectedDatas.size();
		        }
			
		}
		
		initView();
		initData();
	}
	
	private void initData() {
	
	}
	
	private void initView() {
		setContentView(R.layout.fix_mine_home_interest);

		vTitle = (TextView) findViewById(R.id.titlebar_name);
		// 修改标题内容
		vTitle.setText("兴趣");
		
		// 返回
		findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's selectedLabels, not selectedDatas, is what gets broadcast under
				// "fix_home_interest_select".
				NotifyManager.getInstance().notify(mAdapter.selectedLabels, "fix_home_interest_select");
				finish();
			}
		});
		
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsView.setLoading(true);
				mModel.loadInterest();
			}
		});
		
		// 设置列表适配器
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.fmhi_interest_list);
		mList = mPullToRefreshSimpleListView.getRefreshableView();
		
		// Starts empty. onLoadFinish clears and refills this same list, so click positions index
		// into the loaded labels.
		favoriteLabelList = new ArrayList<FavoriteLabelListEntity>();
		mAdapter = new InterestLabelAdapter(favoriteLabelList, this, selectedDatas);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 改变标签的状态
				//没到达上限的情况下才可以点击，已经达到上线且点击已选中的状态则取消。
				Log.d("kaka","************************1************************"+selectTotal);	
				// Below the cap a tap toggles the label: checking adds it to selectedDatas and
				// increments the count, and unchecking removes it by title and decrements. At
				// exactly 10 only unchecking is allowed, and a tap on an unchecked label shows a
				// toast. A count above 10, for example 12 passed-in labels, matches neither
				// branch, so taps do nothing.
				if(selectTotal<10)
				{//10以下
					Log.d("kaka","*****************2*******************************"+selectTotal);	
					if(!favoriteLabelList.get(position).isCheck())
					{ 
						selectTotal++;
						Log.d("kaka","***************3*********************************"+selectTotal);	
						favoriteLabelList.get(position).setIsCheck(true);
						//影响选择
						selectedDatas.add(favoriteLabelList.get(position));				
						mAdapter.setSelectedAndLabels(selectedDatas, favoriteLabelList);
					}
					else
					{//去掉列表中的集合对象
						selectTotal--;
						Log.d("kaka","****************4********************************"+selectTotal);	
						selectedDatas=removeItem(favoriteLabelList.get(position), selectedDatas);
						favoriteLabelList.get(position).setIsCheck(false);
						mAdapter.setSelectedAndLabels(selectedDatas, favoriteLabelList);	
					}
			
				}
				else if(selectTotal==10)
				{//已达10个
					Log.d("kaka","*******************5*****************************"+selectTotal);	
					if(favoriteLabelList.get(position).isCheck())
					{//去掉
						selectedDatas=removeItem(favoriteLabelList.get(position), selectedDatas);
						favoriteLabelList.get(position).setIsCheck(!favoriteLabelList.get(position).isSelected());
				    	selectTotal--;Log.d("kaka","***************6*********************************"+selectTotal);	
						mAdapter.setSelectedAndLabels(selectedDatas, favoriteLabelList);	
					}
					else if(!favoriteLabelList.get(position).isCheck())
					{
						CommonToast.showToastShort("最多可选10个兴趣标签！");
					}
					
				}
				

			}
		});
		
		// The listener is registered before loadInterest so the result reaches onLoadFinish;
		// onDestroy unregisters it.
		mModel = new InterestModel(LoginManager.getInstance().getUserId());
		mModel.register(this);
		mModel.loadInterest();
	}
	
	@Override
	public void onLoadFinish(BaseModel model, int errorCode, final String errorDesc, boolean isEmpty, boolean isFirstPage,
			boolean hasNextPage) {
		if (errorCode == ErrorCode.SUCCESS) {
			InterestDetailData data = mModel.getInterestDetail();
			if (data != null && data.getFavoriteLabelList() != null && data.getFavoriteLabelList().size() > 0) {
				favoriteLabelList.clear();
				favoriteLabelList.addAll(data.getFavoriteLabelList());
				mAdapter.setSelectedAndLabels(selectedDatas, favoriteLabelList);
				selectTotal=getInitCount(selectedDatas);
				tipsView.setLoading(false);
			} else {
				// A successful load with null data or no labels shows the empty view and leaves
				// the earlier labels in place.
				tipsView.showEmpty();
			}
		} else {
			tipsView.showErrorCode(errorCode);
		}
		
		// The header is closed only for a first-page result, while the footer is closed on every
		// callback.
		if (isFirstPage) {
			mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, errorCode);
		}
		mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, errorCode);
	}

	/**
	 * Counts the entries one by one, which equals the list size; null or empty input gives 0.
	 */
	private int getInitCount(ArrayList<FavoriteLabelListEntity> selectedDatas2) {
		int selectTotal=0;
    	if(selectedDatas2!=null&&selectedDatas2.size()>0)
        {
        		for (int i = 0; i <selectedDatas2.size(); i++) {
        				selectTotal++;
        		}
        }
		return selectTotal;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mModel.unregister(this);
	}
	
	/**
	 * Matches by getLabelTitle rather than by object, since the entity in favoriteLabelList can be
	 * a different instance from the one stored in selectedDatas. It removes from the list passed
	 * in and returns that same list.
	 */
	private ArrayList<FavoriteLabelListEntity> removeItem(FavoriteLabelListEntity favoriteLabel, ArrayList<FavoriteLabelListEntity> list)
	{
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getLabelTitle().equals(favoriteLabel.getLabelTitle()))
			{
				list.remove(i);
			}
		}
		
		return list;
		
	}
	
}
