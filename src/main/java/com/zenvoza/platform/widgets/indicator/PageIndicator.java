/*
 * Contract for a pager indicator that is itself a page-change listener. It binds to a ViewPager,
 * forwards events to another listener and refreshes when data changes.
 */
package com.zenvoza.platform.widgets.indicator;

import android.support.v4.view.ViewPager;

/**
 * 定制ViewPager的页面索引提供接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知滑动滑动滑动头对应的ViewPager数据有改变
     */
    void notifyDataSetChanged();
}
