/*
 * Hosts two swipeable child pages, a nearby-fans list and a private-message list, in a ViewPager
 * with two clickable title tabs above it. Tab clicks, page swipes and the first view creation all
 * go through switchTab, which recolours both titles for day or night mode, broadcasts whether the
 * sex filter should be shown, and moves the pager. A NotifyManager listener for the "fanmovie_pot"
 * key is registered when the view is built and removed in onDestroy. The two child fragments are
 * created in initViewPager and served to the pager from mFragmentList.
 */
package com.allevo.qiyu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonChatListFragment;
import com.allevo.qiyu.ui.fragment.find.FanMoviePersonNearFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;

public class FanMoviePersonFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 附近 Tab 页面 位置 **/
	public static final int FANMOVIEPERSON_NEAR_PAGE = 0;
	/** 私信 Tab 页面 位置 */
	public static final int FANMOVIEPERSON_LETTER_PAGE = 1;
	
	private ViewPager mPersonVp;
	private TextView mTv_near;
	private TextView mTv_letter;
	/**
	 * Unread-message dot next to the message tab; its visibility is set in initTitleView and in
	 * the "fanmovie_pot" notification handler.
	 */
	private ImageView tv_pot;

	private HomeActivity mActivity;
	/** 附近Fragment */
	private FanMoviePersonNearFragment mFanMoviePersonNearFragment;
	/** 私信Fragment */
	private FanMoviePersonChatListFragment mFanMoviePersonChatListFragment;
	
	/**
	 * Backing list for the pager adapter, whose index order must match the FANMOVIEPERSON_*_PAGE
	 * constants: index 0 is the nearby page, index 1 the message page.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filmperson, null);

		mActivity = (HomeActivity) getActivity();
		mPersonVp = (ViewPager) view.findViewById(R.id.filmperson_viewpager);
		// With only two pages, a limit of 2 keeps both child fragments alive while the user
		// switches between them.
		mPersonVp.setOffscreenPageLimit(2);
		
		initTitleView(view);//头部
		initViewPager();//Fragment列表初始化
		// Registered on every view creation and unregistered only in onDestroy.
		NotifyManager.getInstance().registerListener(onNotifyListener);
		
		//初始跳转Near
		switchTab(FANMOVIEPERSON_NEAR_PAGE);
		
		return view;
	}
	
	/**
	 * Fragment 列表 初始化
	 */
	private void initViewPager() {
		// The list is a field and outlives the view, so it is emptied first; otherwise a second
		// onCreateView would append a second pair and the adapter would report four pages.
		mFragmentList.clear();
		// 附近 Fragment
		mFanMoviePersonNearFragment = new FanMoviePersonNearFragment();
		mFragmentList.add(mFanMoviePersonNearFragment);
		// 私信 Fragment
		mFanMoviePersonChatListFragment = new FanMoviePersonChatListFragment();
		mFragmentList.add(mFanMoviePersonChatListFragment);
		
		// The child fragment manager owns the pages, so their lifecycle follows this fragment
		// rather than the activity.
		mPersonVp.setAdapter(new FindListFragmentPagerAdapter(getChildFragmentManager()));
		mPersonVp.setOnPageChangeListener(this);
	}

	/**
	 * 影迷头部初始化
	 */
	private void initTitleView(View view) {
		//附近
		mTv_near = (TextView) view.findViewById(R.id.lft_near_title);
		mTv_near.setText("影迷");
		//私信
		mTv_letter = (TextView) view.findViewById(R.id.lft_letter_title);
		mTv_letter.setText("私信");
		//红点未读数target
		tv_pot = (ImageView) view.findViewById(R.id.tv_pot);
		
		mTv_near.setOnClickListener(this);
		mTv_letter.setOnClickListener(this);
		// 有未读消息
		int unread_number = NIMClient.getService(MsgService.class)
				.getTotalUnreadCount();

		if (unread_number > 0) {
			tv_pot.setVisibility(View.GONE);
		} else {
			tv_pot.setVisibility(View.GONE);
		}

	}

	// pot 通知处理
	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object value, String key) {

			if (key.equals("fanmovie_pot")) {
				if (value != null) {
					if (!value.toString().equals("0")) {
						tv_pot.setVisibility(View.GONE);
					} else {
						tv_pot.setVisibility(View.GONE);
					}
				} else {
					tv_pot.setVisibility(View.GONE);
				}
			}
		}		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lft_near_title:
			switchTab(FANMOVIEPERSON_NEAR_PAGE);
			break;

		case R.id.lft_letter_title:
			switchTab(FANMOVIEPERSON_LETTER_PAGE);
			break;
		}
	}
	
	/**
	 * 头 切换
	 * @param currIndex
	 */
	private void switchTab(int currIndex) {
		// The selected title gets the select colour by day and the unselect colour at night, and
		// the other title the matching unselected colour. setCurrentItem here fires onPageSelected
		// only when the page actually changes, and that calls back into this method with the same
		// index. The nested setCurrentItem then targets the page already shown, so the call chain
		// stops there.
		switch (currIndex) {
		// 附近 Tab 被选中
		case FANMOVIEPERSON_NEAR_PAGE:
		if(mActivity.mBaseApp.isNightMode()){
			mTv_near.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		} else{
			mTv_near.setTextColor(getResources().getColor(R.color.fanmovie_tab_select));
		}
		if(mActivity.mBaseApp.isNightMode()){
			mTv_letter.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
		} else{
			mTv_letter.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		}
		// 影迷中sex只在附近页面显示
		NotifyManager.getInstance().notify("true","fanmovie_near_sex_isvisiable");
		mPersonVp.setCurrentItem(FANMOVIEPERSON_NEAR_PAGE);
			break;

		case FANMOVIEPERSON_LETTER_PAGE:
		if(mActivity.mBaseApp.isNightMode()){
			mTv_letter.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		} else{
			mTv_letter.setTextColor(getResources().getColor(R.color.fanmovie_tab_select));
		}
		if(mActivity.mBaseApp.isNightMode()){
			mTv_near.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
		} else{
			mTv_near.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
		}
		NotifyManager.getInstance().notify("false","fanmovie_near_sex_isvisiable");
		mPersonVp.setCurrentItem(FANMOVIEPERSON_LETTER_PAGE);	
		break;
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// A swipe reaches the same recolouring and notification path as a tab click.
		switchTab(position);
	}
	
	class FindListFragmentPagerAdapter extends FragmentPagerAdapter {

		public FindListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initViewPager; FragmentPagerAdapter asks for it only
			// when the child manager holds no fragment for that position.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the listener from the NotifyManager singleton so it no longer calls into this
		// destroyed fragment.
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		mFragmentList.clear();
		mFanMoviePersonNearFragment = null;
		mFanMoviePersonChatListFragment = null;
		mPersonVp.removeOnPageChangeListener(this);
	}

}
