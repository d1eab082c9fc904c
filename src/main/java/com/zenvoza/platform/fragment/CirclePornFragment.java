/*
 * Shows a paged, multi-column feed of circle posts for one class id, with like, comment and detail
 * actions on each item. loadData posts a background request tagged with the current load
 * generation. The worker fetches one page of PAGE_SIZE items after the last loaded zone id and
 * answers with UI messages tagged the same way, and handleUiMessage drops any whose generation is
 * stale. Scrolling to the bottom asks for the next page until a short or empty page sets
 * mHasLoadAllData, and reLoadData or refreshData start over by bumping the generation and clearing
 * the adapter. Broadcasts about likes and comments patch the matching loaded item in place.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.CircleCommentActivity;
import com.zenvoza.platform.activity.CirclePornDetailActivity;
import com.zenvoza.platform.adapter.PornListAdapter;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.protocol.CircleClassListTask;
import com.zenvoza.platform.protocol.ZanTask;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenvoza.platform.widgets.staggeredgrid.MultiColumnListView;
import com.zenvoza.platform.widgets.staggeredgrid.internal.PLA_AbsListView;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:美女、新游布局
 */
public class CirclePornFragment extends BaseWorkerFragment implements
        PLA_AbsListView.OnScrollListener {

    /**
     * Background message codes: 16 fetches one page and 17 sends a like to the server.
     */
    private static final int MSG_BACK_LOAD_DATA = 16;
    private static final int MSG_BACK_ZAN_ZONE = 17;
    /**
     * 通知UI开始加载数据
     */
    public static final int MSG_UI_START_LOADING = 1;

    /**
     * 通知UI加载数据成功
     */
    private static final int MSG_UI_LOAD_DATA_SUCCEED = 2;

    /**
     * 通知UI加载数据失败
     */
    private static final int MSG_UI_LOAD_DATA_FAILED = 3;

    /**
     * Hides the footer view, and handleUiMessage handles it without a generation check.
     */
    private static final int MSG_HIDE_ALL_LOAD_TIPS = 7;

    /**
     * 已经加载完所有数据
     */
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 4099;

    /**
     * Sent when the first page comes back empty, so the UI shows the no-data view instead of the
     * list.
     */
    public static final int MSG_UI_NO_DATA = 4100;

    private MultiColumnListView mPornList;
    /**
     * Holds every loaded item. Its last item supplies the paging cursor, and getZoneInfoById scans
     * its data for broadcast updates.
     */
    PornListAdapter adapter;
    /**
     * 数据请求分页码大小
     */
    protected int PAGE_SIZE = 10;
    /**
     * Pages requested in the current generation. The worker increments it before each request and
     * the failure and no-data handlers undo that, so 1 means the first page is being loaded and 0
     * means nothing has loaded.
     */
    private int mPageIndex = 0;
    /**
     * Set once the server returns a short or empty page, and it stops scroll-triggered loads until
     * reLoadData clears it.
     */
    public boolean mHasLoadAllData;
    /**
     * Guards against overlapping page loads. loadData sets it, and the worker clears it once a
     * load of the current generation ends, on every path. reLoadData also clears it.
     */
    private boolean isUpPullLoading;
    /**
     * Bumped by reLoadData, and loads and UI results carrying an older value are ignored. It is
     * volatile because both the background handler and the UI handler read it.
     */
    private volatile int mLoadGeneration;
    private TipsLayout mTipsLayout;
    private View mFooterView;
    private View mViewNoData;

    private Animation mAnimation;
    /**
     * Defaults to 2 and is overwritten from the arguments in onCreateView.
     */
    private int mClassID = 2;

    /**
     * The class id goes into the field and into the arguments bundle.
     */
    public static CirclePornFragment newInstance(int classID) {
        CirclePornFragment mFragment = new CirclePornFragment();
        mFragment.mClassID = classID;
        Bundle args = new Bundle();
        args.putInt("classID", classID);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The arguments take priority over the field, so a fragment re-created by the system
        // through its no-argument constructor still gets the id set by newInstance or refreshData.
        if (getArguments() != null) {
            mClassID = getArguments().getInt("classID", mClassID);
        }
        View layout = inflater
                .inflate(R.layout.app_activity_porn, container, false);
        // initView must run before initEvent, because initEvent adds a listener to the animation
        // that initView loads. initData starts the first page.
        initView(layout, inflater);
        initData();
        initEvent();
        return layout;
    }

    private void initEvent() {
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override // 动画开始时
            public void onAnimationStart(Animation animation) {

            }

            @Override // 动画重复时
            public void onAnimationRepeat(Animation animation) {

            }

            @Override // 动画结束时
            public void onAnimationEnd(Animation animation) {
                // Redraws after the like animation, so the incremented like count appears once the
                // animation finishes.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View layout, LayoutInflater inflater) {
        // Shown inside the tips layout when the first page is empty.
        mViewNoData = inflater.inflate(R.layout.app_view_loading_nodata, null);
        mFooterView = getFooterView();
        mAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.app_zan_anim);
        mTipsLayout = (TipsLayout) layout.findViewById(R.id.custom_tipslayout);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button of the failure tips asks for the first page again, and loadData
                // ignores the request while another load is still pending.
                initData();
            }
        });
        mPornList = (MultiColumnListView) layout.findViewById(R.id.porn_list);
        mPornList.setOnScrollListener(this);
        adapter = new PornListAdapter(getActivity(), mPornList,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ll_zan_layout) {

                            CircleInfo circleInfo = (CircleInfo) v.getTag();
                            if (circleInfo != null) {
                                // Only one like per item is allowed, so an isZan value of 1 shows
                                // a toast instead.
                                if (circleInfo.isZan() == 1) { // 已经点过赞了
                                    ToastUtil
                                            .showMsg(getString(R.string.app_circle_praise_one_enough));
                                } else {
                                    // The item is updated locally first and the like is recorded
                                    // through ZanOperator. The server request then runs on the
                                    // worker via MSG_BACK_ZAN_ZONE, and the redraw waits for the
                                    // animation to end.
                                    v.startAnimation(mAnimation);
                                    circleInfo.setIsZan(1);
                                    circleInfo.setZanNum(circleInfo.getZanNum() + 1);
                                    ZanOperator.getInstance().zanGameCircle(UserManager.getUserId(), circleInfo.getZoneId());
                                    Message message = obtainBackgroundMessage();
                                    message.what = MSG_BACK_ZAN_ZONE;
                                    message.obj = circleInfo;
                                    message.sendToTarget();
                                    // 点赞任务
                                    Intent in = new Intent("com.zenvoza.platform.action_task_done");
                                    in.putExtra("taskType", 4);
                                    getActivity().sendBroadcast(in);
                                }

                            }
                        } else if (v.getId() == R.id.layout_cirle) { // 游戏圈的item
                            CircleInfo circleInfo = (CircleInfo) v.getTag();
                            CirclePornDetailActivity.startActivity(
                                    getActivity(), circleInfo.getZoneId());
                        } else if (v.getId() == R.id.ll_comment_layout) { // 评论
                            CircleInfo circleInfo = (CircleInfo) v.getTag();
                            if (circleInfo != null) {
                                CircleCommentActivity.startActivity(
                                        getActivity(), circleInfo.getZoneId(),
                                        circleInfo.getClassID());
                            }
                        }

                    }
                });
        mPornList.setAdapter(adapter);
    }

    private void initData() {
        loadData();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Background work is dropped once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
        case MSG_BACK_ZAN_ZONE:
            CircleInfo circleInfo = (CircleInfo) msg.obj;
            if (circleInfo != null) {
                try {
                    // Failures of the like request are only logged, and the local like state set
                    // by the click handler is kept.
                    ZanTask task = new ZanTask();
                    task.request(circleInfo.getZoneId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case MSG_BACK_LOAD_DATA:
            // A load queued before reLoadData belongs to an older generation and is skipped.
            // reLoadData has already cleared the loading flag for the new generation.
            if (msg.arg1 != mLoadGeneration) {
                break;
            }
            // Incremented before the request so the START_LOADING handler can tell the first page
            // (index 1) from later ones.
            mPageIndex++;
            sendEmptyUiMessage(MSG_UI_START_LOADING);
            // The last loaded item's zone id is the paging cursor, and a null item sends -1
            // instead.
            CircleInfo t = adapter.getItem(adapter.getCount() - 1);

            try {
                CircleClassListTask task = new CircleClassListTask();
                CircleClassListTask.CircleClassListResponse response = task.request(PAGE_SIZE, mClassID, t == null ? -1L : t.getZoneId());
                // On success the page is posted first, then a status message follows. An empty
                // first page gives NO_DATA, while an empty later page or fewer than PAGE_SIZE
                // items gives ALL_DATA_HAVE_LOADED. For example, with PAGE_SIZE 10 a page of 7
                // items is added and the footer then appears, while a page of 10 leaves paging
                // open.
                if (response != null && response.isSuccess()) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_LOAD_DATA_SUCCEED;
                    message.arg1 = msg.arg1;
                    ArrayList<CircleInfo> datas = response.getZoneInfos();
                    message.obj = datas;
                    message.sendToTarget();
                    if (datas.size() == 0) {
                        if (mPageIndex == 1) {// 首次加载数据
                            sendLoadUiMessage(MSG_UI_NO_DATA, msg.arg1);
                        } else {// 不是首次
                            sendLoadUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED, msg.arg1);
                        }
                    } else if (datas.size() < PAGE_SIZE) {// 加载完
                        sendLoadUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED, msg.arg1);
                    }
                } else {
                    // A null or unsuccessful response, or any exception, reports failure for this
                    // generation.
                    sendLoadUiMessage(MSG_UI_LOAD_DATA_FAILED, msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendLoadUiMessage(MSG_UI_LOAD_DATA_FAILED, msg.arg1);
            }

            // Only the current generation clears the flag, so a stale load that finishes late
            // cannot unblock a newer one that is still pending.
            if (msg.arg1 == mLoadGeneration) {
                isUpPullLoading = false;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Result messages from an older generation are dropped, which keeps items from a previous
        // class or reload out of the cleared adapter. START_LOADING and the hide-tips message are
        // not filtered.
        if ((msg.what == MSG_UI_LOAD_DATA_SUCCEED || msg.what == MSG_UI_ALL_DATA_HAVE_LOADED
                || msg.what == MSG_UI_NO_DATA || msg.what == MSG_UI_LOAD_DATA_FAILED)
                && msg.arg1 != mLoadGeneration) {
            return;
        }
        switch (msg.what) {
        case MSG_HIDE_ALL_LOAD_TIPS:
            if (mFooterView != null) {
                mFooterView.setVisibility(View.GONE);
            }
            break;
        case MSG_UI_START_LOADING:
            // The full-screen loading tips appear only for the first page, and later pages load
            // behind the list.
            if (mPageIndex == 1) {
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
            } else {
                mTipsLayout.hide();
            }
            break;
        case MSG_UI_LOAD_DATA_SUCCEED:
            mTipsLayout.hide();
            if (msg.obj != null) {
                ArrayList<CircleInfo> info = (ArrayList<CircleInfo>) msg.obj;
                adapter.addDatas(info);
                adapter.notifyDataSetChanged();
            }
            break;
        case MSG_UI_ALL_DATA_HAVE_LOADED:
            // The footer is added only while the list's count is below the adapter count plus one,
            // for example 20 items and a list count of 20. This keeps a repeated message from
            // adding the footer twice.
            if (mPornList.getCount() < adapter.getCount() + 1) {
                mPornList.addFooterView(mFooterView);
            }
            mHasLoadAllData = true;
            break;
        case MSG_UI_LOAD_DATA_FAILED:// 加载异常
            // Undoes the worker's increment so the failed page is requested again next time. A
            // result of 0 means the first page failed, so the failure tips with the retry button
            // appear instead of a toast.
            if (mPageIndex > 0) {
                mPageIndex--;
            }
            if (mPageIndex != 0) {

                mTipsLayout.hide();
                ToastUtil.showMsg(getString(R.string.app_circle_load_data_failed));
            } else { // 第一次加载
                mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
            }

            break;
        case MSG_UI_NO_DATA:

            // The worker sends this only for an empty first page, so index 1 drops back to 0 and
            // the no-data view replaces the list area.
            if (mPageIndex > 0) {
                mPageIndex--;
            }
            if (mPageIndex == 0) {
                mTipsLayout.hide();
            }
            if (mPageIndex == 0) {// 第一次加载
                mTipsLayout.setCustomView(mViewNoData);
                mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
            }

            mHasLoadAllData = true;
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearBitmap();
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if (mPornList != null) {
            // In states 0 and 2, reaching the last row loads the next page unless all data has
            // loaded. On state 0 the list is also laid out again.
            if (scrollState == 0
                    || scrollState == 2) {

                if (view.getLastVisiblePosition() >= view.getCount() - 1) {

                    if (mHasLoadAllData) {
                        return;
                    }

                    loadData(); // 滑动到底部

                }
            }
            if (scrollState == 0
                    && mPornList != null) {
                mPornList.requestLayout();
            }
        }
    }

    /**
     * 用于外界发起更新 数据以用于显示
     */
    public void refreshData(int classId) {
        // Writing the id into the arguments as well keeps it for onCreateView if the view is
        // rebuilt.
        mClassID = classId;
        if (getArguments() != null) {
            getArguments().putInt("classID", classId);
        }
        reLoadData();
    }

    /**
     * 重新加载数据
     */
    public void reLoadData() {
        // Bumping the generation invalidates any queued or running load and its UI results. The
        // flag is then cleared here because that stale load will no longer clear it.
        mLoadGeneration++;
        mHasLoadAllData = false;
        mPageIndex = 0;
        if (adapter != null) {
            adapter.clearDatas();
        }

        isUpPullLoading = false;
        loadData();
    }

    private void loadData() {
        // At most one page request is pending at a time, and calls made while one is pending are
        // ignored.
        if (!isUpPullLoading) {
            isUpPullLoading = true;
            Message message = obtainBackgroundMessage();
            message.what = MSG_BACK_LOAD_DATA;
            message.arg1 = mLoadGeneration;
            message.sendToTarget();
        }
    }

    /**
     * Tags each status message with the generation of the load that produced it, for the filter in
     * handleUiMessage.
     */
    private void sendLoadUiMessage(int what, int generation) {
        Message message = obtainUiMessage();
        message.what = what;
        message.arg1 = generation;
        message.sendToTarget();
    }

    /**
     * Builds the footer that says everything has loaded, with its spinner hidden and a transparent
     * background. Only the ALL_DATA_HAVE_LOADED handler attaches it.
     */
    private View getFooterView() {

        View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.app_view_footer_loading, null);
        View vLoading = footerView.findViewById(R.id.custom_loading_view);
        vLoading.setVisibility(View.GONE);
        TextView tvText = (TextView) footerView
                .findViewById(R.id.tv_loading_tips);
        tvText.setText(getString(R.string.footer_tips_all_has_loaded));
        footerView.setBackgroundColor(getResources().getColor(
                R.color.common_transparent));
        return footerView;
    }

    /**
     * 为支持action使用
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registers two broadcast actions, and handleBroadcast patches loaded items for both.
        actions.add("com.zenvoza.platform.action_circle_zan_or_comment_changed");
        actions.add("com.kugou.game.action_circle_comment_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals(action,
                "com.zenvoza.platform.action_circle_zan_or_comment_changed")) {
            // A missing zone id reads as 0, and if no loaded item matches, the broadcast is
            // ignored.
            long zoneId = intent.getLongExtra("zoneId", 0L);
            CircleInfo circleInfo = getZoneInfoById(zoneId);
            if (circleInfo != null) {
                int zan = intent.getIntExtra("Zan", 0);
                // Counts are overwritten only by positive extras, so a missing or 0 value leaves
                // the shown count unchanged. The like flag is always re-read from ZanOperator.
                if (zan > 0) {
                    circleInfo.setZanNum(zan);
                }
                int comment = intent.getIntExtra("Comment", 0);
                if (comment > 0) {
                    circleInfo.setCommentNum(comment);
                }
                circleInfo.setIsZan(ZanOperator.getInstance().isGameCircleZan(UserManager.getUserId(),zoneId));
                adapter.notifyDataSetChanged();
            }

        } else if (TextUtils.equals(action,
                "com.kugou.game.action_circle_comment_succeed")) {
            long zoneId = intent.getLongExtra("zoneId", 0L);
            CircleInfo circleInfo = getZoneInfoById(zoneId);
            if (circleInfo != null) {
                // A successful comment only raises the local count by one.
                circleInfo.setCommentNum(circleInfo.getCommentNum() + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan of the adapter's data that returns the first item with this zone id, or null if
     * none matches.
     */
    private CircleInfo getZoneInfoById(long zoneId) {
        List<CircleInfo> circleInfos = adapter.getDatas();

        for (CircleInfo circleInfo : circleInfos) {
            if (circleInfo.getZoneId() == zoneId) {
                return circleInfo;
            }
        }
        return null;
    }
}
