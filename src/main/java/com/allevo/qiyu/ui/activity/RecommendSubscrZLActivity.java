/*
 * Shows a ViewPager holding one RecommendSubscrLMFragment, paged by a FragmentPagerAdapter that
 * reads mFragmentList. One button finishes the activity, and another opens the full list page
 * through SwitchPageUtils.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.fragment.RecommendSubscrLMFragment;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class RecommendSubscrZLActivity extends CommonActivity {

    private ViewPager mRecom_sub_zl_viewpager;
    /**
     * Created with the field so the adapter can read it at any time; initViewPager adds the only
     * entry.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private RecommendSubscrLMFragment mRecommendSubscrLMFragment;
    private int currIndex;// 当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recom_subscr_zl);
        findViewById(R.id.recom_sub_zl_retyrn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_go_all_lm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.jumpAllLmActivity(RecommendSubscrZLActivity.this);
            }
        });
        mRecom_sub_zl_viewpager = (ViewPager) findViewById(R.id.recom_sub_zl_viewpager);
        initViewPager();
    }

    private void initViewPager() {
        mRecommendSubscrLMFragment = new RecommendSubscrLMFragment();
        mFragmentList.add(mRecommendSubscrLMFragment);
        // The adapter is set after the fragment is added, so the count is 1 from the start.
        mRecom_sub_zl_viewpager.setAdapter(new RecomSubZLListFragmentPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Only index 0 exists, since the list holds one fragment.
     */
    private void switchTab(int index) {
        currIndex = index;
        mRecom_sub_zl_viewpager.setCurrentItem(currIndex);
    }

    /**
     * 页卡内容适配器
     */
    class RecomSubZLListFragmentPagerAdapter extends FragmentPagerAdapter {
        public RecomSubZLListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count follows mFragmentList, which is 1 here.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance added in initViewPager; the pager itself decides
            // when to ask for it.
            return mFragmentList.get(position);
        }
    }
}
