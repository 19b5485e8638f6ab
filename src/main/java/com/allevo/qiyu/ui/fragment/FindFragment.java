/*
 * Hosts three swipeable feed pages (newest, hot, follow) under a row of title tabs with a sliding
 * underline cursor, and opens on the hot page. switchTab stores currIndex, recolours the three
 * titles for day or night mode and moves the pager. The cursor is sized once after the first
 * layout, and onPageScrolled then uses currIndex to slide it with the finger. A double tap on the
 * root view is forwarded to two listeners that child pages install through the public setters. The
 * fragment also returns to the newest tab on a "film_recommend_suc" notification and reports
 * reaching the follow page to an optional parent listener.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.DoubleClickListener;
import com.allevo.qiyu.callback.DoubleClickNotifier;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.fragment.find.FindFollowFragment;
import com.allevo.qiyu.ui.fragment.find.FindNewestFragment;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class FindFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * 最新 Tab 页面 位置
	 **/
	public static final int FIND_NEWS_PAGE = 0;
	/**
	 * 热门 Tab 页面 位置
	 */
	public static final int FIND_HOT_PAGE = 1;
	/**
	 * 关注 Tab 页面 位置
	 **/
	public static final int FIND_FOLLOW_PAGE = 2;

	/**
	 * Root view whose clicks are counted to detect a double tap.
	 */
	private View mRl_find_rootview;
	private ViewPager mFindVp;
	private TextView mTv_newest;
	private TextView mTv_hot;
	private TextView mTv_follow;
	private ImageView mMovieslist_comment;
	private HomeActivity mActivity;

	/**
	 * Public so other classes can reach the page instances directly; all three are set to null in
	 * onDestroy.
	 */
	public FindHotFragment mFindHotFragment;
	public FindFollowFragment mFindFollowFragment;
	public FindNewestFragment mFindNewestFragment;

	// Tab下标线
	private ImageView mIvCursor;
	// 当前VIew 所在位置
	public int currIndex;
	// 横向 Tab 标题布局
	private LinearLayout mVtc_Layout;
	/**
	 * Time of the first click of a pending pair; it is reset to 0 with endMoment and clickCount
	 * once the second click arrives.
	 */
	private long startMoment = 0L;
	private long endMoment = 0L;
	private int clickCount = 0;
	// 标题文字左内边距
	private int leftPadding_Int = 0;
	/**
	 * Pages in adapter order; the index of each entry must match the FIND_*_PAGE constants.
	 */
	public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	// 双击事件回调接口
	private DoubleClickNotifier mFindNewsListener;
	/**
	 * Double-tap targets installed by child pages; the setters ignore null, so an earlier listener
	 * stays in place when null is passed.
	 */
	private DoubleClickListener mFindGzListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);

		mActivity = (HomeActivity) getActivity();

		mRl_find_rootview = view.findViewById(R.id.rl_find_rootview);
		NotifyManager.getInstance().registerListener(onNotifyListener);

		// 双击空白处时通知子页面
		mRl_find_rootview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// 判断 双击 小于多少时间，才算有效点击事件
				clickCount++;
				// Clicks are paired: the first stores a time and the second compares with it.
				// Example: clicks at 0 ms and 500 ms give 500 < 700, so both listeners are
				// notified. Clicks at 0 ms and 900 ms notify nothing.
				if (clickCount == 1)
				{
					startMoment = System.currentTimeMillis();
				} else if (clickCount == 2)
				{
					endMoment = System.currentTimeMillis();
					if (endMoment - startMoment < 700)
					{
						// 双击事件
						mFindNewsListener.notifyDoubleClick();
						mFindGzListener.notifyDoubleClick();
					}
					// The pair state is reset after every second click, whether or not it counted,
					// so a third click always starts a new pair.
					startMoment = 0;
					endMoment = 0;
					clickCount = 0;
				}
			}
		});
		mFindVp = (ViewPager) view.findViewById(R.id.findlist_viewpager);
		// A limit of 2 on three pages keeps all three child fragments alive whichever tab is
		// shown.
		mFindVp.setOffscreenPageLimit(2);// 默认加载左中右三个页面

		initTitleView(view);
		initViewPager();
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.mtt_rl_layout_post);
		// 写影评入口隐藏
		relativeLayout.setVisibility(View.GONE);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户已登录
				if (LoginManager.getInstance().isLoginIn()) {
					SwitchPageUtils.openFilmRecommmendImgActivity(getActivity());
				} else {
					// 注册登录成功回调
					LoginManager.getInstance().registerListener(iLoginListener);
					LoginManager.getInstance().doLogin(getActivity());
				}
			}
		});
		switchTab(FIND_HOT_PAGE); // 默认显示热门界面
		return view;
	}

	/**
	 * Each callback unregisters the listener, so one login attempt triggers at most one navigation
	 * and the next attempt registers it again.
	 */
	private ILoginListener iLoginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
			// 跳转写影评界面
			SwitchPageUtils.openFilmRecommmendImgActivity(getActivity());
		}

		@Override
		public void onLoginFailed() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
		}

		@Override
		public void onLoginOutSuccess() {
			LoginManager.getInstance().unregisterListener(iLoginListener);
		}
	};

	/**
	 * 监听写影评成功 返回首页最新界面
	 */
	private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object value, String key) {
			// Key compared from the constant side, so a null key simply does not match.
			if ("film_recommend_suc".equals(key)) {
				switchTab(FIND_NEWS_PAGE);
			}
		}
	};

	private void initTitleView(View view) {
		view.findViewById(R.id.mtt_bt_return).setVisibility(View.GONE);

		mVtc_Layout = (LinearLayout) view
				.findViewById(R.id.mtt_hzt_titles_ll_layout);
		mIvCursor = (ImageView) view.findViewById(R.id.mtt_iv_cursor);
		initCursor();
		mTv_newest = (TextView) view.findViewById(R.id.mtt_tv_news_title);
		mTv_newest.setText(getString(R.string.find_tab_newest_text));
		mTv_follow = (TextView) view.findViewById(R.id.mtt_tv_follow_title);
		mTv_follow.setText(getString(R.string.find_tab_follow_text));
		mTv_hot = (TextView) view.findViewById(R.id.mtt_tv_hot_title);
		mTv_hot.setText(getString(R.string.find_tab_hot_text));
		mTv_newest.setOnClickListener(this);
		mTv_follow.setOnClickListener(this);
		mTv_hot.setOnClickListener(this);

	}

	/**
	 * Tab 切换 下标线修改
	 */
	public void initCursor() {
		// The title row has no measured width before its first layout pass, so the cursor is sized
		// in a global-layout callback that removes itself on its first call and therefore runs
		// once.
		mVtc_Layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mVtc_Layout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// String Title item 宽度
						int imgWidth = mVtc_Layout.getMeasuredWidth() / 3;
						// 设置 宽度
						LinearLayout.LayoutParams mCursorParams = (LinearLayout.LayoutParams) mIvCursor
								.getLayoutParams();
						// 设置内边距
						leftPadding_Int = mTv_newest.getPaddingLeft();

						mCursorParams.width = imgWidth - leftPadding_Int * 2;

						// 下标线 距离左侧距离
						mCursorParams.leftMargin = leftPadding_Int
								+ currIndex
								* (mIvCursor.getWidth() + leftPadding_Int * 2);

						// 把属性设置回控件
						mIvCursor.setLayoutParams(mCursorParams);
					}
				});
	}

	/**
	 * Fragment 列表 初始化
	 */
	private void initViewPager() {
		// Emptied first because the list is a field that outlives the view; a rebuilt view would
		// otherwise get six pages.
		mFragmentList.clear();
		// 添加最新 Fragment
		mFindNewestFragment = new FindNewestFragment();
		mFragmentList.add(mFindNewestFragment);

		// 添加热门Fragment
		mFindHotFragment = new FindHotFragment();
		mFragmentList.add(mFindHotFragment);

		// The follow page is given a reference to this fragment.
		mFindFollowFragment = new FindFollowFragment(this);
		mFragmentList.add(mFindFollowFragment);

		mFindVp.setAdapter(new FindListFragmentPagerAdapter(
				getChildFragmentManager()));
		mFindVp.setOnPageChangeListener(this);// 设置ViewPager页面切换监听器
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mtt_tv_news_title:
			switchTab(FIND_NEWS_PAGE);
			break;

		case R.id.mtt_tv_hot_title:
			switchTab(FIND_HOT_PAGE);
			break;

		case R.id.mtt_tv_follow_title:
			switchTab(FIND_FOLLOW_PAGE);
			break;

		}
	}

	/**
	 * 切换头部和pageview
	 * 
	 * @param index_tab
	 */
	private void switchTab(int index_tab) {
		// Set before the pager moves, so onPageScrolled and the cursor callback measure from the
		// new tab.
		currIndex = index_tab;
		switch (index_tab) {
		case FIND_NEWS_PAGE:
			// mTv_newest选中
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			} else {
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_select));
			}
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
			} else {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			}
			mFindVp.setCurrentItem(FIND_NEWS_PAGE);
			break;
		case FIND_HOT_PAGE:
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			} else {
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_select));
			}
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
			} else {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			}
			mFindVp.setCurrentItem(FIND_HOT_PAGE);
			break;

		case FIND_FOLLOW_PAGE:
			// 关注 Tab 被选中
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fan_movie_text_color_night));
			} else {
				mTv_newest.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
				mTv_hot.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			}
			if (mActivity.mBaseApp.isNightMode()) {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_unselect));
			} else {
				mTv_follow.setTextColor(getResources().getColor(
						R.color.fanmovie_tab_select));
			}
			mFindVp.setCurrentItem(FIND_FOLLOW_PAGE);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams mCursorParams = (LinearLayout.LayoutParams) mIvCursor
				.getLayoutParams();
		// ViewPager reports the left-hand page of the pair being shown plus a 0..1 offset, and one
		// slot step is the cursor width plus twice the padding. Dragging toward the next tab keeps
		// position equal to currIndex. Example: with step 300, padding 20, currIndex 1 and offset
		// 0.5, the margin is 20 + 300 + 150 = 470.
		if (currIndex == position) {
			mCursorParams.leftMargin = leftPadding_Int
					+ (int) (currIndex
							* (mIvCursor.getWidth() + leftPadding_Int * 2) + (mIvCursor
							.getWidth() + leftPadding_Int * 2) * positionOffset);
		} else if (currIndex > position) {
			// When dragging back, position is currIndex - 1 and the cursor moves left by the part
			// of the step not yet covered. Example: with currIndex 1 and offset 0.5, the margin is
			// 20 + 300 - 150 = 170. Any other position leaves the margin unchanged.
			mCursorParams.leftMargin = leftPadding_Int
					+ (int) (currIndex
							* (mIvCursor.getWidth() + leftPadding_Int * 2) - (1 - positionOffset)
							* (mIvCursor.getWidth() + leftPadding_Int * 2));
		}

		mIvCursor.setLayoutParams(mCursorParams);
	}

	@Override
	public void onPageSelected(int position) {
		switchTab(position);// 设置页面切换相应TAB状态改变
		// Only arriving at the follow page is reported to the parent, and only when a listener has
		// been set.
		if (position == FIND_FOLLOW_PAGE) {
			if (mChildListener != null) {
				mChildListener.onChangeToFollowFragment();
			}
		}

	}

	class FindListFragmentPagerAdapter extends FragmentPagerAdapter {

		public FindListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	// 监听回调到父Activity
	private OnChildPageChangeListener mChildListener;

	/**
	 * A single listener is kept, and each call replaces the previous one.
	 */
	public void setOnChildPageChangeListener(OnChildPageChangeListener listener) {
		this.mChildListener = listener;
	}

	public interface OnChildPageChangeListener {
		public void onChangeToFollowFragment();
	}

	// 双击事件回调接口，回调到子Fragment
	public void setFindNewsListener(DoubleClickNotifier listener) {
		if (listener != null) {
			this.mFindNewsListener = listener;
		}
	}

	public void setFindGzListener(DoubleClickListener listener) {
		if (listener != null) {
			this.mFindGzListener = listener;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter reads this list, so after clearing it the pager reports zero pages.
		mFragmentList.clear();
		mFindFollowFragment = null;
		mFindNewestFragment = null;
		mFindHotFragment = null;

		// Removes the listener from the NotifyManager singleton, which would otherwise keep
		// calling switchTab on this destroyed fragment.
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		mFindVp.removeOnPageChangeListener(this);
	}

}
