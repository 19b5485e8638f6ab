/*
 * Hosts the login and register screens as two fragments in a ViewPager, with two header tabs above
 * it. Tab clicks and page swipes both go through switchTab, which shows the selected tab's
 * indicator image and moves the pager, so the indicator follows the page whichever way it changes.
 * The order of pages in mFragmentList fixes the tab numbers: 0 is login and 1 is register.
 * Activity results are passed on to the login fragment's mShareAPI when it exists.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.LoginFragment;
import com.allevo.qiyu.ui.fragment.RegisterFragment;

import java.util.ArrayList;

/**
 * 登录注册
 */
public class LoginActivity extends ImageFetcherActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Backs LoginPagerAdapter, so it must be filled before the adapter is set, because getCount
	 * and getItem read it directly.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	/** 登录ViewPager */
	private ViewPager login_viewpager;
	/** 登录Fragment */
	private LoginFragment mLoginFragment;
	/** 注册Fragment */
	private RegisterFragment mRegisterFragment;
	/** 登录按钮 */
	private ImageView iv_login_login;
	/** 注册按钮 */
	private ImageView iv_login_reg;
	/** 登录 */
	private TextView tv_login_login;
	/** 注册 */
	private TextView tv_login_reg;
	/** 登录 */
	private View ll_login_login;
	/** 注册 */
	private View ll_login_reg;

	/**
	 * Slides this screen in with push_down_in and gives the screen underneath no exit animation.
	 */
	@Override
	protected void overrideEnterAnimation() {
		overridePendingTransition(R.anim.push_down_in, 0);
	}

	/**
	 * Reverse of the enter transition: the returning screen appears without animation while this
	 * one leaves with push_down_out.
	 */
	@Override
	protected void overrideExitAnimation() {
		overridePendingTransition(0, R.anim.push_down_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.login);
		iv_login_login = (ImageView) findViewById(R.id.iv_login_login);
		iv_login_reg = (ImageView) findViewById(R.id.iv_login_reg);
		tv_login_reg = (TextView) findViewById(R.id.tv_login_reg);
		tv_login_login = (TextView) findViewById(R.id.tv_login_login);

		ll_login_login = findViewById(R.id.ll_login_login);
		ll_login_reg = findViewById(R.id.ll_login_reg);
		ll_login_login.setOnClickListener(this);
		ll_login_reg.setOnClickListener(this);

		login_viewpager = (ViewPager) findViewById(R.id.login_viewpager);

		// 添加登录Fragment
		mLoginFragment = new LoginFragment();
		// Login is added first so it sits at page 0, which matches switchTab(0) and the
		// ll_login_login tab; register follows at page 1.
		mFragmentList.add(mLoginFragment);
		// 添加注册Fragment
		mRegisterFragment = new RegisterFragment();
		mFragmentList.add(mRegisterFragment);

		login_viewpager.setAdapter(new LoginPagerAdapter(
				getSupportFragmentManager()));

		findViewById(R.id.bt_closelogin).setOnClickListener(this);
		// 监听滑动
		login_viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login_login:
			switchTab(0);
			break;
		case R.id.ll_login_reg:
			switchTab(1);
			break;

		case R.id.bt_closelogin:
			finish();
			break;

		default:
			break;
		}
	}

	class LoginPagerAdapter extends FragmentPagerAdapter {

		public LoginPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the login fragment's mShareAPI, but only when both the fragment
		// and that object are set; otherwise only the base class handles it.
		if (mLoginFragment != null && mLoginFragment.mShareAPI != null) {
			mLoginFragment.mShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab indicator in step with a swipe; the setCurrentItem call inside switchTab
		// then targets the page that is already shown.
		switchTab(position);
	}

	/**
	 * Only 0 and 1 do anything; any other id falls to default and leaves the tabs and pager
	 * unchanged.
	 */
	private void switchTab(int tabId) {
		switch (tabId) {
		case 0:
			iv_login_login.setVisibility(View.VISIBLE);
			iv_login_reg.setVisibility(View.GONE);

			login_viewpager.setCurrentItem(0);

			break;
		case 1:

			iv_login_login.setVisibility(View.GONE);
			iv_login_reg.setVisibility(View.VISIBLE);

			login_viewpager.setCurrentItem(1);

			break;
		default:
			break;
		}
	}

}
