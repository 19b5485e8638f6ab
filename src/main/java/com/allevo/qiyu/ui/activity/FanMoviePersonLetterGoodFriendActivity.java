/*
 * Shows one user's follow list and fans list as two swipeable pages, opening on the page given by
 * the "pageindex" extra. Tab taps, swipes and the start page all go through switchTab, which moves
 * the ViewPager, records the selected tab and recolors both headers for day or night mode. The
 * follow and fans counts are filled in from NotifyManager broadcasts. The listener for them is
 * registered in initView and unregistered in onDestroy.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonFansFragment;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonFollowFragment;

import java.util.ArrayList;

/**
 * 繁说电影，关注与粉丝列表类
 */
public class FanMoviePersonLetterGoodFriendActivity extends ImageFetcherActivity implements ViewPager.OnPageChangeListener ,View.OnClickListener {
	
	private TextView tabTitle1;
	private TextView tabTitle2;
	private TextView tabTitle3;
	private TextView tabTitle2_count;
	private TextView tabTitle3_count;
	private ViewPager vp;
	private ImageView top_complete;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private FanMoviePersonFollowFragment mFanMoviePersonFollowFragment;
	private FanMoviePersonFansFragment mFanMoviePersonFansFragment;
	/**
	 * Start page read from the "pageindex" extra; it defaults to 0 (follow page) when the extra is
	 * absent.
	 */
	private int mCurrentPage;
	/**当前选中的页签*/
	private int fragmentTab;
	public String mId;//当前列表用户的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent  = getIntent();
		mCurrentPage = intent.getIntExtra("pageindex", 0);
		setContentView(R.layout.fan_movie_good_friends);
		// initView must run before initViewPager and switchTab, because both use vp and the tab
		// TextViews that initView looks up.
		initView();
		initViewPager();
		// With "pageindex" = 1 the pager opens on the fans page and its header is highlighted; a
		// value such as 5 matches no case, so the pager stays at page 0 and no header is colored.
		switchTab(mCurrentPage);
	}
		
	/**
	 * 从Intent获取用户的Id
	 */
	private boolean parseIntent(){
		mId = getIntent().getStringExtra("userId");
		return !TextUtils.isEmpty(mId);
	}
	
	/**
	 * 显示列表页，有关注和粉丝两个表
	 */
	private void initViewPager(){
		
		// The order of the adds fixes the page indices: follow is 0 and fans is 1, matching the
		// cases in switchTab.
		mFanMoviePersonFollowFragment = new FanMoviePersonFollowFragment();
		fragmentList.add(mFanMoviePersonFollowFragment);
		
		mFanMoviePersonFansFragment = new FanMoviePersonFansFragment(); 
		fragmentList.add(mFanMoviePersonFansFragment);
		
		// The adapter reads fragmentList directly, so both fragments must be added before it is
		// set.
		vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
		// Swipes reach switchTab through onPageSelected, so header colors follow the swipe as well
		// as tab taps.
		vp.setOnPageChangeListener(this);	
	
	}
	
	private void initView() {
		findViewById(R.id.goodfriend_layout_tab2).setOnClickListener(this);
		findViewById(R.id.goodfriend_layout_tab3).setOnClickListener(this);
		
		findViewById(R.id.goodfriend_return).setOnClickListener(this);
		
		tabTitle2 = (TextView)findViewById(R.id.tv_goodfriend_follow_title);
		tabTitle3 = (TextView)findViewById(R.id.tv_goodfriend_fans_title);
		tabTitle2_count = (TextView)findViewById(R.id.tv_goodfriend_follow_count);
		tabTitle3_count = (TextView)findViewById(R.id.tv_goodfriend_fans_count);
		
		vp= (ViewPager) findViewById(R.id.fmgf_goodfriend_list_viewpager); 
		// The listener writes to the count TextViews, so it is registered only after they are
		// found; onDestroy removes it.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}
	
	/**
	 * Highlights the chosen title and count with recommend_title_true. It dims the other pair with
	 * topic_title_text_night in night mode, or recommend_title_false in day mode. Indices other
	 * than 0 and 1 change nothing.
	 */
	private void switchTab(int index){
		switch (index) {
		case 0:
			
			// If this changes the page, the ViewPager calls onPageSelected, which runs switchTab
			// again with the same index and repeats the same work.
			vp.setCurrentItem(0);
			fragmentTab = 0;
			if (mBaseApp.isNightMode()) {
	        	tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle2_count.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	
	        	tabTitle3.setTextColor(getResources().getColor(R.color.topic_title_text_night));
	        	tabTitle3_count.setTextColor(getResources().getColor(R.color.topic_title_text_night));
			} else {
				tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle2_count.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle3.setTextColor(getResources().getColor(R.color.recommend_title_false));
	        	tabTitle3_count.setTextColor(getResources().getColor(R.color.recommend_title_false));
			}
			break;
		case 1:
			
			vp.setCurrentItem(1);
			fragmentTab = 1;
			if (mBaseApp.isNightMode()) {
	        	tabTitle3.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle3_count.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle2.setTextColor(getResources().getColor(R.color.topic_title_text_night));
	        	tabTitle2_count.setTextColor(getResources().getColor(R.color.topic_title_text_night));
			} else {
				tabTitle3.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle3_count.setTextColor(getResources().getColor(R.color.recommend_title_true));
	        	tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_false));
	        	tabTitle2_count.setTextColor(getResources().getColor(R.color.recommend_title_false));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pages and their count come from fragmentList, and getItem hands back the prebuilt instances
	 * instead of creating new fragments.
	 */
	class MoviesListFragmentPagerAdapter extends FragmentStatePagerAdapter{

		public MoviesListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}	
	}
	
	/**
	 * Routes count broadcasts by action name: the followcount action sets the follow count and the
	 * fanscount action sets the fans count. Null data and other actions are ignored. data is cast
	 * to String, so senders must post the count as a String.
	 */
	private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
		
		@Override
		public void onNotify( Object data, String action ) {
			if(action.equals("yunxin_message_followcount")&&data!=null){
				String count = (String)data;
				tabTitle2_count.setText(count);
			}else if(action.equals("yunxin_message_fanscount")&&data!=null){
				String count = (String)data;
				tabTitle3_count.setText(count);
			}
		}
	};
	
	@Override
	public void onPageSelected(int index) {
		switchTab(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onClick(View view) {
		// Each tab click first applies its own blue and plain color pair, then switchTab moves the
		// pager to that page; the return button closes the activity.
		switch (view.getId()) {
		case R.id.goodfriend_layout_tab2:
			if(mBaseApp.isNightMode()){
				tabTitle2.setTextColor(getResources().getColor(R.color.qiyu_blue_text_night));
				tabTitle2_count.setTextColor(getResources().getColor(R.color.qiyu_blue_text_night));
				tabTitle3.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
				tabTitle3_count.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
			}else{
				tabTitle2.setTextColor(getResources().getColor(R.color.color_blue));
				tabTitle2_count.setTextColor(getResources().getColor(R.color.color_blue));
				tabTitle3.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
				tabTitle3_count.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
			}
			switchTab(0);
			break;
		case R.id.goodfriend_layout_tab3:
			if(mBaseApp.isNightMode()){
				tabTitle3.setTextColor(getResources().getColor(R.color.qiyu_blue_text_night));
				tabTitle3_count.setTextColor(getResources().getColor(R.color.qiyu_blue_text_night));
				tabTitle2.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
				tabTitle2_count.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
			}else{
				tabTitle3.setTextColor(getResources().getColor(R.color.color_blue));
				tabTitle3_count.setTextColor(getResources().getColor(R.color.color_blue));
				tabTitle2.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
				tabTitle2_count.setTextColor(getResources().getColor(R.color.qiyi_back_bg_night));
			}
			switchTab(1);
			break;
		case R.id.goodfriend_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops later broadcasts from writing to views of a destroyed
		// activity.
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
	}
}
