package com.allevo.qiyu.ui.fragment.mine.msg;

import com.allevo.qiyu.ui.fragment.BaseFragment;

/**
 * A pager fragment that loads only once it is actually shown: lazyLoad runs whenever the fragment
 * becomes visible to the user, and isVisible tells whether it is.
 */
public abstract class UnPreBaseFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
