/*
 * Feeds a ViewPager fragments and titles given through setFragments; before that call, or with a
 * null list, it reports zero pages.
 */
package com.zenvoza.platform.adapter;

import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CommonViewPagerAdapter extends FragmentStatePagerAdapter
{
	private ArrayList<Fragment> mFragments;
	private String[] mTitles;

	public CommonViewPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public void setFragments(ArrayList<Fragment> fragments, String[] titles)
	{
		mFragments = fragments;
		mTitles = titles;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		if (mFragments != null && mFragments.size()>0)
			return mFragments.get(position);
		else
			return null;
	}

	@Override
	public int getCount()
	{
		return mFragments != null ? mFragments.size() : 0;
	}
	
	@Override
	public String getPageTitle(int index)
	{
		// Fewer titles than fragments gives "" for the extra pages: with 3 fragments and 2 titles,
		// index 2 gets "".
		return (mTitles!=null && index < mTitles.length) ? mTitles[index] : "";
	}
	
	/**
	 * Empty, so pages leaving the window are not removed by the superclass.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
