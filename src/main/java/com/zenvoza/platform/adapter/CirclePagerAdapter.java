/*
 * Supplies one fragment page per entry in circles, where each entry maps a circle id and a show
 * type. getItem reads the show type to choose between the waterfall fragment and the common list
 * fragment, and passes the circle id to either one.
 */
package com.zenvoza.platform.adapter;

import com.zenvoza.platform.fragment.CircleCommonListFragment;
import com.zenvoza.platform.fragment.CirclePornFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CirclePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The constructor replaces this with the caller's list itself, so getCount follows later
	 * changes to that list.
	 */
	private ArrayList<Hashtable<String, Integer>> circles = new ArrayList<Hashtable<String,Integer>>();
	public static String VARIABLE_NAME_CIRCLES_ID = "VARIABLE_NAME_CIRCLES_ID";
	public static String VARIABLE_NAME_SHOW_TYPE  = "VARIABLE_NAME_SHOW_TYPE";//展现类型 0 圈子列表样式 1 瀑布流样式
	public static int CIRCLE_SHOW_TYPE_COMMON_LIST = 0 ; //通用的圈子列表样式
	public static int CIRCLE_SHOW_TYPE_WATER_FALL = 1 ; //瀑布流样式
	
	public CirclePagerAdapter(FragmentManager fm,ArrayList<Hashtable<String, Integer>> circles) {
		super(fm);
		this.circles = circles;
	}
	
	@Override
	public Fragment getItem(int i) {
		Hashtable<String, Integer> circleData = circles.get(i);
		// A show type of 1 selects CirclePornFragment, and any other value selects
		// CircleCommonListFragment. A missing show-type key returns null, and unboxing it for the
		// comparison throws NullPointerException.
		if(CIRCLE_SHOW_TYPE_WATER_FALL == circleData.get(VARIABLE_NAME_SHOW_TYPE)){
			return CirclePornFragment.newInstance(circleData.get(VARIABLE_NAME_CIRCLES_ID));
		}
		return CircleCommonListFragment.newInstance(circleData.get(VARIABLE_NAME_CIRCLES_ID));
	}

	@Override
	public int getCount() {
		return circles.size();
	}

}
