/*
 * Hosts the download manager as three swipeable pages (downloading, downloaded and updatable
 * apps), with a tab strip and an underline indicator both bound to one ViewPager. onCreate reads
 * the starting tab from the launch intent, builds the pager and indicators, selects that tab and
 * shows the number of apps needing an update as a count on the third tab. handleBroadcast recounts
 * that number for the actions added in setupActions, and startActivity supplies the tab extra.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.core.LocalAppUpdateHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.fragment.DownloadUpdateFragment;
import com.zenvoza.platform.fragment.DownloadedFragment;
import com.zenvoza.platform.fragment.DownloadingFragment;
import com.zenvoza.platform.widgets.UnderlinePageIndicatorEx;
import com.zenvoza.platform.widgets.indicator.TabPageIndicator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class DownloadManageActivity extends BaseCommonTitleFragmentActivity {

    /**下载中*/
    public static final int TAB_DOWNLOADING = 0;
    /**已下载*/
    public static final int TAB_DOWNLOADED = 1;
    /**可更新*/
    public static final int TAB_UPDATE = 2;

    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private UnderlinePageIndicatorEx mUnderlinePageIndicatorEx;

    private int mTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the views inflated from the layout pick up this theme.
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.app_activity_download_manage);
        initVar();
        initTitleBar();
        initView();
    }

    private void initVar() {
        // Falls back to the downloading tab (0) when the extra is absent, e.g. when launched
        // without startActivity.
        mTabIndex = getIntent().getIntExtra("tabIndex", TAB_DOWNLOADING);
    }

    private void initTitleBar() {
        setActivityTitle("下载管理");
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
        mUnderlinePageIndicatorEx = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DownloadingFragment());
        fragments.add(new DownloadedFragment());
        fragments.add(new DownloadUpdateFragment());
        adapter.setFragments(fragments, new String[]{"下载中", "已下载", "可更新",});
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of two keeps every fragment alive whichever tab is shown, so
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mTabPageIndicator.setViewPager(mViewPager);
        // Page changes reaching the tab indicator are passed on to the underline so both move
        // together.
        mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicatorEx);
        // The count tab type is what lets setCounts show the update number on a tab.
        mTabPageIndicator.setTabType(TabPageIndicator.TAB_TYPE_COUNT);
        mUnderlinePageIndicatorEx.setWidth(2);
        mUnderlinePageIndicatorEx.setFades(false);
        mUnderlinePageIndicatorEx.setViewPager(mViewPager);
        setCurrentPage(mTabIndex);
        refreshUpdateCount();
    }

    private void refreshUpdateCount() {
        // A null list leaves the shown count as it was, while an empty list sets it to 0; five
        // updatable apps show 5 on the third tab.
        ArrayList<AppInfo> updateList = LocalAppUpdateHelper.getNeedUpdateAppList();
        if(updateList != null) {
            int size = updateList.size();
            setUpdateCount(size);
        }
    }

    private void setCurrentPage(int page) {
        mViewPager.setCurrentItem(page);
    }

    public void setUpdateCount(int count) {
        mTabPageIndicator.setCounts(TAB_UPDATE, count);
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_replace");
        actions.add("com.zenvoza.platform.action_app_remove");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // Every listed action triggers the same recount; the intent's contents are not read.
        refreshUpdateCount();
    }


    public static void startActivity(Activity activity, int tabIndex) {
        if(activity != null) {
            Intent intent = new Intent(activity, DownloadManageActivity.class);
            intent.putExtra("tabIndex", tabIndex);
            activity.startActivity(intent);
        }
    }
}
