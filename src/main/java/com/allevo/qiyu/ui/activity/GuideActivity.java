/*
 * Shows a four-page guide in a ViewPager whose page views are all inflated once up front and
 * reused by the adapter. Only the last page starts with the OK button visible; when that page is
 * first selected, OK is made visible on every page. Pressing OK records that the first start is
 * done, opens HomeActivity, turns on push through Umeng's PushAgent and closes the guide, while
 * back exits the whole app.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.system.MainApplication;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.utils.PermissionUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CommonActivity{

	/**
	 * Number of pages built by initDatas; the ids list must hold at least this many drawables.
	 */
	private static final int VIEW_NUM = 4;
	private ViewPager guide_viewpager;
	private GuideViewPagerAdapter guideViewPagerAdapter;
	private ArrayList<View> datas = new ArrayList<View>();
	/**
	 * Set once the last page has been reached so the buttons are revealed only once.
	 */
	private boolean isVisible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		PermissionUtils.requestMultiPermissions(GuideActivity.this, new PermissionUtils.PermissionGrant() {
			@Override
			public void onPermissionGranted(int requestCode) {
				Log.d("PermissionUtils", "requestCode="+requestCode);
			}
		});
		initDatas();
		initView();
	}
	
	@Override
	public void onBackPressed() {
		// The back key does not return to an earlier screen; it clears the started flag and exits
		// the app.
		MainApplication.getInstance().isStarted = false;
		MainApplication.getInstance().exitApp();
	}
	private void initView() {
		guide_viewpager = (ViewPager)findViewById(R.id.guide_viewpager);
		guideViewPagerAdapter = new GuideViewPagerAdapter(datas);
		guide_viewpager.setAdapter(guideViewPagerAdapter);
		guide_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 3 is the last page when VIEW_NUM is 4.
				if (position == 3) {
					if (!isVisible) {
						isVisible = true;
						for (View view : datas) {
							view.findViewById(R.id.guide_viewpager_ok).setVisibility(View.VISIBLE);
						}					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	private void initDatas() {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.drawable.guide1);
		ids.add(R.drawable.guide2);
		ids.add(R.drawable.guide3);
		ids.add(R.drawable.guide4);
		for (int i = 0; i < VIEW_NUM; i++) {
			// Each page inflates the same layout with no parent, so the pager adds and removes
			// these views itself.
			View v = LayoutInflater.from(this).inflate(R.layout.guide_viewpager_view1, null);
			ImageView iv = (ImageView)v.findViewById(R.id.guide_viewpager_imageview);
			iv.setImageResource(ids.get(i));
			ImageView ok = (ImageView)v.findViewById(R.id.guide_viewpager_ok);
			if (i == 3) {
				ok.setVisibility(View.VISIBLE);
			}else {
				ok.setVisibility(View.GONE);
			}
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the first-start flag before leaving means the guide is skipped next
					// time; push is then set on in preferences and enabled, with any exception
					// from enabling ignored.
					PrefrencesUtils.setFirstStart(false);
					Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					PrefrencesUtils.setValueToPrefrences("settings_push", true);
					try {
						PushAgent.getInstance(GuideActivity.this).enable(new IUmengCallback() {
							@Override
							public void onSuccess() {
								Log.d("device_token enable", "onSuccess");
							}
							@Override
							public void onFailure(String code, String message) {
								Log.d("device_token enable onFailure", "s="+code+"  ,s1=s"+message);
							}
						});
					} catch (Exception e) {
					}
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			});
			datas.add(v);
		}
	} 
	
	/**
	 * Serves the prebuilt views and uses each view as its own page key, which is why
	 * isViewFromObject compares identity.
	 */
	private class GuideViewPagerAdapter extends PagerAdapter{
		
		public ArrayList<View> datas;
		
		public GuideViewPagerAdapter(ArrayList<View> datas) {
			this.datas = datas;
		}
		
		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// The same view object is added back each time its page is created again, after
			// destroyItem removed it from the container.
			container.addView(datas.get(position));
			return datas.get(position);
		}
		
	}

}
