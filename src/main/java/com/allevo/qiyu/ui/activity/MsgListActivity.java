/*
 * Shows a two-tab message list, with comments on tab 0 and notices on tab 1, in a ViewPager that
 * is kept in step with the tab headers. onCreate reads the "isNotice" launch extra. initView
 * builds the views, sets the notice red dot and passes an empty notification to BadgeUtil with a
 * count of 0. initViewPager then attaches the fragments, and switchTab(0) opens the first tab.
 * Both swipes (through onPageSelected) and header taps (through onClick) end in switchTab.
 * switchTab recolours the headers and, on the first visit to notices, hides the dot and sends a
 * NotifyManager event. onDestroy sends a different event if the dot was never cleared.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.mine.msg.MsgCommentFragment;
import com.allevo.qiyu.ui.fragment.mine.msg.MsgNoticeFragment;
import com.allevo.qiyu.utils.BadgeUtil;

import java.util.ArrayList;

public class MsgListActivity extends ImageFetcherActivity implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener{

	
	private ImageView tabPoint1;
	private ImageView tabPoint2;
	private TextView tabTitle1;
	private TextView tabTitle2;
	/**
	 * Taken from the "isNotice" intent extra, which defaults to false; it only decides whether the
	 * notice-tab dot starts visible.
	 */
	private boolean isNotice;

	private ImageView notice_tip_point;
	/**
	 * Stays true until the notice tab is first shown, so the dot is hidden and
	 * "msg_notice_tip_gone" is sent at most once per activity instance.
	 */
	private boolean isFirstNoticeFragment;
	private boolean isTmpNotice;
	private ViewPager vp;
	private MsgCommentFragment msgListOneFragment;
	private MsgNoticeFragment msgListTwoFragment;
	/**
	 * Position matters: index 0 must be the comment fragment and index 1 the notice fragment,
	 * because switchTab and the header clicks use these same indices.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * It is never reassigned, so the screen always opens on the comments tab.
	 */
	private int mCurrentPage=0;
	private int fragmentTab;
	private NotificationManager mNotificationManager;
	private Notification.Builder builder;
	private Notification notification;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		isNotice = getIntent().getBooleanExtra("isNotice", false);
		Log.v("rongyn", "****MsgListActivity******isNotice = intent.getBooleanExtra(\"isNotice\",false);******************isNotice=****"+isNotice);
		
			// initView must run first: it assigns vp and the title views, which initViewPager and
			// switchTab use straight away.
			initView();
			initViewPager();
			switchTab(this.mCurrentPage);
		
	}
	private void initViewPager() {
		msgListOneFragment = new MsgCommentFragment();
		fragmentList.add(msgListOneFragment);
		msgListTwoFragment = new MsgNoticeFragment();
		fragmentList.add(msgListTwoFragment);
		vp.setAdapter(new MsgListFragmentPagerAdapter(getSupportFragmentManager()));
		vp.setOnPageChangeListener(this);
		isFirstNoticeFragment = true ;

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		setContentView(R.layout.mine_msglist);

		// The listener's onNotify does nothing; it is removed again in onDestroy.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		
		findViewById(R.id.msglist_layout_tab1).setOnClickListener(this);
		findViewById(R.id.msglist_layout_tab2).setOnClickListener(this);
		findViewById(R.id.tv_msglist_comment_title).setOnClickListener(this);
		findViewById(R.id.tv_msglist_notice_title).setOnClickListener(this);
		findViewById(R.id.titlebar_return).setOnClickListener(this);
		tabTitle1 = (TextView) findViewById(R.id.tv_msglist_comment_title);
		tabTitle2 = (TextView) findViewById(R.id.tv_msglist_notice_title);
		notice_tip_point = (ImageView) findViewById(R.id.iv_msg_notice_point_tab);
		if (isNotice) {
			notice_tip_point.setVisibility(View.VISIBLE);
		}else {
			notice_tip_point.setVisibility(View.INVISIBLE);
		}
		vp  = (ViewPager) findViewById(R.id.msglist_viewpager);
		
		 // mNotificationManager is null on this first call from onCreate, so the notification is
		 // always built here. It is then handed to BadgeUtil with a count of 0.
		 if (mNotificationManager == null) {  
	            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
	            
	            builder = new Notification.Builder(this)  
	                    .setSmallIcon(R.drawable.ic_launcher)  
	                    .setAutoCancel(true);  

	            notification = builder.build();  
	            notification.flags = Notification.FLAG_AUTO_CANCEL;  
	        }  
	        BadgeUtil.setBadgeCount(notification, this ,0);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Keeps the header colours and the dot state in step when the user swipes instead of
		// tapping.
		switchTab(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	
	/**
	 * 点击切换每个viewpager页面 高亮 隐藏  字体颜色
	 * @param index
	 */
	private void switchTab(int index) {
		// Only indices 0 and 1 are handled; any other value leaves everything unchanged. The
		// selected title is always yellow. The unselected one uses the night colour in night mode
		// and the plain unselected colour otherwise.
		switch (index) {
		case 0:
			vp.setCurrentItem(0);
			fragmentTab = 0;
			if(mBaseApp.isNightMode()){
			    tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
			    tabTitle2.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
			}else{
			tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
			tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
			}
			break;
		case 1:
			// The flag is cleared before setCurrentItem(1). So if setCurrentItem leads back here
			// through onPageSelected, the second pass finds it false and does not broadcast again.
			if(isFirstNoticeFragment){
				Log.v("rongyn", "_____msglistactivity______switchTab(int index);__________"+index);
				Log.v("rongyn", "_____msglistactivity______ notice_tip_point.setVisibility(View.GONE);__________");

				notice_tip_point.setVisibility(View.INVISIBLE);
			    NotifyManager.getInstance().notify(null, "msg_notice_tip_gone");
			}
			isFirstNoticeFragment =false;
			vp.setCurrentItem(1);
			fragmentTab = 1;
			if(mBaseApp.isNightMode()){
			    tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                tabTitle1.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
			}else{
	            tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
	            tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msglist_layout_tab1:
		case R.id.tv_msglist_comment_title:
		    // The same colours are applied again inside switchTab, which also moves the pager. The
		    // click therefore ends in the same state as a swipe to that page.
		    if(mBaseApp.isNightMode()){
		        tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                tabTitle2.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
		    }else{
			tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
			tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		    }
			switchTab(0);
			break;

		case R.id.msglist_layout_tab2:
		case R.id.tv_msglist_notice_title:
		    if(mBaseApp.isNightMode()){
	            tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
	            tabTitle1.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
		    }else{
		    tabTitle2.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
			tabTitle1.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		    }
			switchTab(1);
			break;
		case R.id.titlebar_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// The dot is still visible only when the activity was opened with isNotice true and the
		// notice tab was never shown. In that case "MsgTipsVisable" is sent before the listener is
		// removed.
		if(notice_tip_point.getVisibility()==View.VISIBLE){
			 NotifyManager.getInstance().notify(null, "MsgTipsVisable");
		}
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
		fragmentTab = 0;
		super.onDestroy();
	}
	
	
	NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object sender, String eventName) {
		}
	};
	
	
	 /**
	  * Serves fragments directly from fragmentList, so the page count is the list size (2 here).
	  * getItem relies on the pager asking only for positions 0 to size-1.
	  */
	 class MsgListFragmentPagerAdapter extends FragmentPagerAdapter {
			
			public MsgListFragmentPagerAdapter(FragmentManager fm) {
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
	
	
}
