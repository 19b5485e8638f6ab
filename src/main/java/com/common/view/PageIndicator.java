/*
 * Contract for indicators bound to a ViewPager; because it extends OnPageChangeListener, an
 * implementer receives page events itself and can pass them on to the listener it is given.
 */
package com.common.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定viewpager。 
     */
    public void setViewPager(ViewPager view);

    /**
     * 绑定viewpager，并初始化。 
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前页。 
     */
    public void setCurrentItem(int item);

    /**
     * 绑定监听。 
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataChanged();
}
