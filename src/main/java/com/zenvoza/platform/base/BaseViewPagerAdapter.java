/*
 * Serves fixed pages from the list given to setFragments, and the count stays 0 until that list is
 * set. FragmentPagerAdapter keeps each fragment it creates in the FragmentManager instead of
 * dropping it.
 */
package com.zenvoza.platform.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 固定几页的Fragment分页适配器，各页一直保留
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions below getCount, so a list that was
        // never set is not read here.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }
}
