/*
 * Topic tab fragment. It inflates its layout, opens SearchActivity from the search bar, and hands
 * the rest of the view to a TopicDetailController2 that is created in onCreateView and destroyed
 * in onDestroyView. onResume and onShow both call refreshLv. switchTab records a tab index,
 * recolors the two title TextViews and moves mTopic_viewpager to the matching page. The nested
 * adapter serves pager pages from mFragmentList with titles from titleList.
 */
package com.allevo.qiyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.controller.TopicDetailController2;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page indices shared by switchTab and the ViewPager items.
     */
    public static final int FIND_LM_PAGE      = 0;
    public static final int FIND_ZZ_PAGE      = 1;
    private             View rootView;
    /*标题栏*/
    private             TextView      iv_topic_lm_title;
    private             TextView      iv_topic_zz_title;
    private             ViewPager     mTopic_viewpager;
    private             List<String>  titleList;
    /**
     * Last index passed to switchTab, set before the switch runs, so even an unknown index is
     * recorded.
     */
    public              int           tabIndex;
    private             TopicSubscrLMFragment mTopicSubscrLMFragment;
    private TopicSubscrZZFragment mTopicSubscrZZFragment;
    public  ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    public  TopicDetailController2 topicFragmentController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic, null);
        rootView.findViewById(R.id.rl_topic_layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // The controller receives the root view and this fragment. Its third argument is passed as
        // null.
        topicFragmentController = new TopicDetailController2(rootView, this, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as in onShow, so a refresh happens both when the fragment
        // becomes visible and when it is shown again.
        refreshLv();
    }

    @Override
    public void onShow() {
        super.onShow();

        refreshLv();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super.onDestroyView, so the controller is torn down with the view, which
        // the next onCreateView recreates along with a new controller.
        topicFragmentController.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void refreshLv() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The selected title gets recommend_title_true and the other gets recommend_title_false. Night
     * and day branches use the same resources. An index other than 0 or 1 changes only tabIndex.
     */
    private void switchTab(int index) {
        tabIndex = index;
        switch (index) {
            case FIND_LM_PAGE:
                if (mActivity.mBaseApp.isNightMode()) {
                    iv_topic_lm_title.setTextColor(getResources().getColor(R.color.recommend_title_true));
                } else {
                    iv_topic_lm_title.setTextColor(getResources().getColor(R.color.recommend_title_true));
                }
                if (mActivity.mBaseApp.isNightMode()) {
                    iv_topic_zz_title.setTextColor(getResources().getColor(R.color.recommend_title_false));
                } else {
                    iv_topic_zz_title.setTextColor(getResources().getColor(R.color.recommend_title_false));
                }

                mTopic_viewpager.setCurrentItem(FIND_LM_PAGE);
                break;

            case FIND_ZZ_PAGE:
                if (mActivity.mBaseApp.isNightMode()) {
                    iv_topic_zz_title.setTextColor(getResources().getColor(R.color.recommend_title_true));
                } else {
                    iv_topic_zz_title.setTextColor(getResources().getColor(R.color.recommend_title_true));
                }
                if (mActivity.mBaseApp.isNightMode()) {
                    iv_topic_lm_title.setTextColor(getResources().getColor(R.color.recommend_title_false));
                } else {
                    iv_topic_lm_title.setTextColor(getResources().getColor(R.color.recommend_title_false));
                }
                mTopic_viewpager.setCurrentItem(FIND_ZZ_PAGE);
                break;
        }
    }

    /**
     * FragmentPagerAdapter that serves pages from mFragmentList.
     */
    class TopicSubZLListFragmentPagerAdapter extends FragmentPagerAdapter {
        public TopicSubZLListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo lets positions wrap when there are fewer titles than pages. For example,
            // with 2 titles, position 3 uses title index 1. An empty titleList throws
            // ArithmeticException.
            return titleList.get(position % titleList.size());
        }

        @Override
        public int getCount() {
            // The page count comes from mFragmentList alone. titleList may be shorter because of
            // the wrap in getPageTitle.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }
}
