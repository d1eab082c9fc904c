/*
 * Shows a gift screen with two swipeable tabs: the full gift list and the gifts already claimed.
 * onCreate sets the theme and layout, then builds the pager, and the tab and underline indicators
 * follow it. The fragments are created in a fixed order that matches the tab titles, and no data
 * is loaded here beyond what the fragments do themselves.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.fragment.AllGiftFragment;
import com.zenvoza.platform.fragment.MyGiftFragment;
import com.zenvoza.platform.widgets.UnderlinePageIndicatorEx;
import com.zenvoza.platform.widgets.indicator.TabPageIndicator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * 礼包中心
 */
public class GiftListActivity extends BaseCommonTitleFragmentActivity {

    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private UnderlinePageIndicatorEx mUnderlinePageIndicatorEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.app_activity_gift_list);
        initTitleBar();
        initView();
        initEvent();
    }

    private void initTitleBar() {
        setActivityTitle("我的礼包");
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
        mUnderlinePageIndicatorEx = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The fragment order must match the title array passed to setFragments, because the index
        // links each title to its page.
        fragments.add(AllGiftFragment.newInstance());
        fragments.add(MyGiftFragment.newInstance());

        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments, new String[]{"全部", "已领"});
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mTabPageIndicator.setViewPager(mViewPager);
        // Page changes reach the underline indicator through the tab indicator, so the underline
        // follows both swipes and tab taps.
        mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicatorEx);
        mUnderlinePageIndicatorEx.setWidth(2);
        mUnderlinePageIndicatorEx.setFades(false);
        mUnderlinePageIndicatorEx.setViewPager(mViewPager);
    }

    private void initEvent() {

    }

    /**
     * 启动礼包中心
     */
    public static void startActivity(Activity activity) {
        // A null activity is ignored and nothing is started.
        if (null != activity) {
            Intent intent = new Intent(activity, GiftListActivity.class);
            activity.startActivity(intent);
        }
    }
}
