/*
 * Supplies the two pages of a topic detail pager: position 0 is an article list and position 1 is
 * a subscribe page, and each is given the same topic id. getItem builds a new fragment through
 * createFragment. getItemPosition returns POSITION_NONE, so whenever the data set changes, the
 * pager treats its current pages as no longer present.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicArticleListFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicSubscribeFragment;

public class TopicDetailViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ImageFetcher imageFetcher;
    private String topicId;

    public TopicDetailViewPagerAdapter(FragmentManager fm, Context context, ImageFetcher imageFetcher,String topicId) {
        super(fm);
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.topicId = topicId;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // This fixed count must match the two cases in createFragment.
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Any position other than 0 or 1 falls through the switch and returns null.
     */
    private BaseFragment createFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TopicArticleListFragment(null);
                ((TopicArticleListFragment)fragment).setTopicId(topicId);
                break;
            case 1:
                fragment = new TopicSubscribeFragment();
                ((TopicSubscribeFragment)fragment).setTopicId(topicId);
                break;
        }
        return fragment;
    }
}
