/*
 * Hosts a two-page tab screen in which a ViewPager holds the game tab and the circle tab and stays
 * in step with a RadioGroup of tab buttons. Checking a button calls setCurrentFragment, which
 * moves the pager, and swiping the pager fires onPageSelected, which checks the matching button.
 * mTabIndex remembers the requested tab, so a call made before the view exists is applied once
 * initView runs.
 */
package com.zenvoza.platform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseViewPagerAdapter;
import com.zenvoza.platform.widgets.MainTabViewPager;
import com.zenlanor.framework.base.BaseFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/****主界面**/
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TabGameFragment mHomeFragment;
    private TabCircleFragment mTabCircleFragment;
    private MainTabViewPager mViewPager;//自定义viewPager
    private BaseViewPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private RadioGroup mRadioGroup;
    /**
     * Last requested tab; it starts at 0 (TAB_PLAY) and is read back at the end of initView.
     */
    private int mTabIndex;

    /**
     * These constants double as pager positions, so they must match the order in which fragments
     * are added to mFragments.
     */
    public static final int TAB_PLAY = 0;
    public static final int TAB_CIRCLE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mViewPager = (MainTabViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 1 keeps the off-screen tab alive rather than recreating
        // it on each switch.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCanScroll(true);
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_home_tab);
        mFragments = new ArrayList<>();
        //添加 Tab
        mHomeFragment = TabGameFragment.newInstance();
        mTabCircleFragment = TabCircleFragment.newInstance();
        // Add order fixes the positions: index 0 is TAB_PLAY and index 1 is TAB_CIRCLE.
        mFragments.add(mHomeFragment);
        mFragments.add(mTabCircleFragment);

        //关联适配器
        mAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
        mAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mAdapter);

        //选择监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_tab_play) {
                    setCurrentFragment(TAB_PLAY);
                } else if (checkedId == R.id.rb_tab_circle) {
                    setCurrentFragment(TAB_CIRCLE);
                }
            }
        });

        //选中当前记录的Tab
        setCurrentFragment(mTabIndex);
    }


    /**
     * 点击Tab激活相应的Fragment
     */
    public void setCurrentFragment(int tabIndex) {
        // Stored before the null check so that a tab chosen before onViewCreated is kept; initView
        // later passes it back in.
        mTabIndex = tabIndex;
        if (mViewPager == null)
            return;
        // Any other index is recorded but leaves the pager where it is.
        switch (tabIndex) {
            case TAB_PLAY://游戏
                mViewPager.setCurrentItem(TAB_PLAY);
                break;
            case TAB_CIRCLE:
                mViewPager.setCurrentItem(TAB_CIRCLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button here fires the RadioGroup listener, which asks for the page already
        // shown, so the two listeners settle instead of looping.
        switch (position) {
            case TAB_PLAY:
                RadioButton rbHome = (RadioButton) mRadioGroup.findViewById(R.id.rb_tab_play);
                rbHome.setChecked(true);
                break;
            case TAB_CIRCLE:
                RadioButton rbShiningJiu = (RadioButton) mRadioGroup.findViewById(R.id.rb_tab_circle);
                rbShiningJiu.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns null until onViewCreated has run.
     */
    public MainTabViewPager getMainTabViewPager(){
        return mViewPager;
    }
}
