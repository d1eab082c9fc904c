/*
 * Hosts the circle tab: a header strip of titles above a ViewPager with one child page per circle,
 * kept in step in both directions. Tapping a header moves the pager, and a page change updates the
 * header and the category id. Page changes and visibility changes also decide how far the
 * enclosing main-tab pager may be swiped, so the edge pages can hand swipes on to the neighbouring
 * main tabs. onCreateView must run first because it fills the view fields that the callbacks read.
 * The fragment also registers for the login-success broadcast and turns it into a background
 * message.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CirclePagerAdapter;
import com.zenvoza.platform.widgets.HorizontalHeaderLinear;
import com.zenvoza.platform.widgets.MainTabViewPager;
import com.zenlanor.framework.base.BaseWorkerFragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Hashtable;

public class TabCircleFragment extends BaseWorkerFragment implements HorizontalHeaderLinear.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Counts visible transitions only up to 1, so the selection reset in setUserVisibleHint runs
     * once per fragment instance.
     */
    private int visiableTimes = 0;
    /**
     * Cached parent pager; null until it is resolved, and re-resolved lazily in the callbacks
     * because the parent may not be attached yet.
     */
    private MainTabViewPager mainTabViewPager;
    /**
     * Sent to the background handler when the login-success broadcast arrives.
     */
    private final int MSG_BACK_CIRCLE_MESSAGE = 1;
    private final int MSG_UI_SHOW_COMMENT_NOTICE = 2;
    private final int MSG_UI_HIDE_COMMENT_NOTICE = 3;


    private HorizontalHeaderLinear circlesList;
    /**
     * Built by getCircles; its order must match getHeaderDatas so that header index i and pager
     * page i name the same circle.
     */
    private ArrayList<Hashtable<String, Integer>> circles;
    private ViewPager pagerCircles;
    private CirclePagerAdapter circleAdapter;
    /**
     * 类型id
     */
    private int mClassid = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
    }

    /**
     * Returns null while detached (getActivity() is null); otherwise it asks the parent, which
     * this cast requires to be a MainFragment.
     */
    private MainTabViewPager getMainTabViewPager() {
        MainTabViewPager mainTabViewPager = null;
        if (getActivity() != null) {
            MainFragment parentFragmnet = (MainFragment) getParentFragment();
            mainTabViewPager = parentFragmnet.getMainTabViewPager();
        }
        return mainTabViewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before initContent and initHeaders, since both dereference
        // pagerCircles and circlesList.
        View layout = inflater.inflate(R.layout.app_fragment_circle, null);
        pagerCircles = (ViewPager) layout.findViewById(R.id.pager_circle_content);
        circlesList = (HorizontalHeaderLinear) layout.findViewById(R.id.sv_circle_list);

        initContent(layout);
        initHeaders(layout);

        return layout;
    }

    /**
     * The argument is not read: the header and the pager are both reset to index 0, and each is
     * null-checked because this can run before onCreateView.
     */
    private void initFragmentSelect(int position) {
        if (circlesList != null) {
            circlesList.refreshItemStatus(0);
        }
        if (pagerCircles != null) {
            pagerCircles.setCurrentItem(0);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the first time the tab becomes visible does the selection go back to the first
            // circle, so later returns keep the page the user left.
            if (visiableTimes == 0) {
                initFragmentSelect(0);
                visiableTimes += 1;
            }
            if (mainTabViewPager == null) {
                mainTabViewPager = getMainTabViewPager();
            }

            // 在当前圈子为第一个圈子的时候设置主页面的tab能滑动到左边一个阶段
            // 在当前圈子为最后一个圈子的时候设置主页面的tab能滑动到右边一个阶段，其他情况保持默认只能滑动到当前tab
            if (pagerCircles != null && mainTabViewPager != null) {
                // With 4 pages the last index is 3: on page 0 the parent may swipe left, on page 3
                // right, and on pages 1 and 2 parent swiping is turned off so the inner pager
                // takes the gesture. With a single page the first branch wins.
                if (pagerCircles.getCurrentItem() == 0) {
                    mainTabViewPager.setCanScrollLeft(true);
                } else if (pagerCircles.getCurrentItem() == (pagerCircles.getAdapter().getCount() - 1)) {
                    mainTabViewPager.setCanScrollRight(true);
                } else {
                    mainTabViewPager.setCanScroll(false);
                }
            }
        } else {
            if (mainTabViewPager != null) {
                // When the tab is hidden the parent pager gets full scrolling back, so the
                // restrictions above only apply while this tab is shown.
                mainTabViewPager.setCanScroll(true);
            }
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registering the action here is what makes handleBroadcast receive login-success intents.
        actions.add("com.zenlanor.sdk.action_user_login_success");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals("com.zenlanor.sdk.action_user_login_success")) {
            sendEmptyBackgroundMessage(MSG_BACK_CIRCLE_MESSAGE);
        }
    }

    private void initContent(View layout) {
        mainTabViewPager = getMainTabViewPager();
        pagerCircles.setOnPageChangeListener(this);
        // With 4 pages a limit of 3 on each side keeps every circle page alive once it has been
        // created, so switching never rebuilds a page.
        pagerCircles.setOffscreenPageLimit(3);
        circleAdapter = new CirclePagerAdapter(getChildFragmentManager(), getCircles());
        pagerCircles.setAdapter(circleAdapter);
    }

    private void initHeaders(View layout) {
        // Registers this fragment for both item taps and notice taps, so notice clicks are routed
        // to onClick.
        circlesList.addDatas(getHeaderDatas());
        circlesList.setOnItemClickListener(this);
        circlesList.setOnNoticeClickListener(this);
    }

    public static TabCircleFragment newInstance() {
        TabCircleFragment tabCircleFragment = new TabCircleFragment();

        return tabCircleFragment;
    }

    /**
     * Builds one map per page holding a circle id and a show type for CirclePagerAdapter. The ids
     * are listed in order 1, 3, 2, 6, so the id is not the page index; only the third page uses
     * the waterfall layout.
     */
    private ArrayList<Hashtable<String, Integer>> getCircles() {
        circles = new ArrayList<Hashtable<String, Integer>>();
        Hashtable<String, Integer> circle1 = new Hashtable<String, Integer>();
        circle1.put(CirclePagerAdapter.VARIABLE_NAME_CIRCLES_ID, 1);
        circle1.put(CirclePagerAdapter.VARIABLE_NAME_SHOW_TYPE, CirclePagerAdapter.CIRCLE_SHOW_TYPE_COMMON_LIST);

        Hashtable<String, Integer> circle2 = new Hashtable<String, Integer>();
        circle2.put(CirclePagerAdapter.VARIABLE_NAME_CIRCLES_ID, 3);
        circle2.put(CirclePagerAdapter.VARIABLE_NAME_SHOW_TYPE, CirclePagerAdapter.CIRCLE_SHOW_TYPE_COMMON_LIST);

        // 色图
        Hashtable<String, Integer> circle3 = new Hashtable<String, Integer>();
        circle3.put(CirclePagerAdapter.VARIABLE_NAME_CIRCLES_ID, 2);
        circle3.put(CirclePagerAdapter.VARIABLE_NAME_SHOW_TYPE, CirclePagerAdapter.CIRCLE_SHOW_TYPE_WATER_FALL);

        // 男生女生
        Hashtable<String, Integer> circle6 = new Hashtable<String, Integer>();
        circle6.put(CirclePagerAdapter.VARIABLE_NAME_CIRCLES_ID, 6);
        circle6.put(CirclePagerAdapter.VARIABLE_NAME_SHOW_TYPE, CirclePagerAdapter.CIRCLE_SHOW_TYPE_COMMON_LIST);

        circles.add(circle1);
        circles.add(circle2);
        circles.add(circle3);
        circles.add(circle6);

        // The list is also kept in the circles field, and each call replaces it.
        return circles;
    }

    /**
     * Four titles in the same order as getCircles, one per pager page.
     */
    private ArrayList<String> getHeaderDatas() {
        ArrayList<String> headers = new ArrayList<String>();
        headers.add(getString(R.string.app_circle_fun));//搞笑
        headers.add(getString(R.string.app_circle_game));//游戏
        headers.add(getString(R.string.app_circle_porn));//色图
        headers.add(getString(R.string.app_circle_boys_and_girls));//男生女生
        return headers;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Setting the page also triggers onPageSelected, which refreshes the header and the scroll
        // flags; mClassid is set here as well, e.g. item 0 gives 1.
        pagerCircles.setCurrentItem(position);
        mClassid=position+1;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_SHOW_COMMENT_NOTICE:
                // arg1 of a what==2 message is passed to showNotice, and what==3 hides the notice.
                circlesList.showNotice(msg.arg1);

                break;
            case MSG_UI_HIDE_COMMENT_NOTICE:
                circlesList.hideNotice();

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks registered in initHeaders arrive here, and they are told apart by view id.
        switch (v.getId()) {
            case R.id.ll_circle_message:
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header highlight in step when the user swipes the pager rather than tapping a
        // header.
        circlesList.refreshItemStatus(position);
        if (mainTabViewPager == null) {
            mainTabViewPager = getMainTabViewPager();
        }
        if (mainTabViewPager != null && pagerCircles != null) {
            // Same edge rule as setUserVisibleHint, applied on every page change while the tab is
            // shown.
            if (position == 0) {
                mainTabViewPager.setCanScrollLeft(true);
            } else if (position == (pagerCircles.getAdapter().getCount() - 1)) {
                mainTabViewPager.setCanScrollRight(true);
            } else {
                mainTabViewPager.setCanScroll(false);
            }
        }
        mClassid = position + 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
