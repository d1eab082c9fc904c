/*
 * Loads data into an AnimatedExpandableListView one page at a time on a worker thread.
 * loadNextPage or reLoadData posts MSG_BACK_LOAD_DATA, and the background handler advances the
 * page index and calls loadDatas. The results come back as UI messages that add data, show or hide
 * the tips layout, or mark the end of the list. Every UI message carries the load generation in
 * arg1, and handleUiMessage drops those from an older generation, so a page started before
 * reLoadData never reaches the emptied adapter. mLoading allows only one page request at a time.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.BaseExpandableAdapter;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.AnimatedExpandableListView;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.framework.base.BaseWorkerFragment;

import java.util.ArrayList;

/***
 * 分组列表界面的基类(礼包)：分页加载，滚动到底部加载下一页；消息码与BaseListFragment相同
 *
 * @param <T> 分组的数据
 */
public abstract class BaseExpandableListFragment<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener {
    protected Context mContext;
    protected AnimatedExpandableListView mListView;
    protected BaseExpandableAdapter<T> mAdapter;
    protected TipsLayout mTipsLayout;

    public static final int MSG_UI_START_LOADING = 4096;
    public static final int MSG_UI_LOAD_SUCCESS = 4097;
    public static final int MSG_UI_LOAD_FAILE = 4098;
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 4099;
    public static final int MSG_UI_NO_DATA = 4100;
    private static final int MSG_BACK_LOAD_DATA = 8192;

    /**
     * A page with fewer items than this counts as the last page and stops further loading.
     */
    protected int PAGE_SIZE = 10;
    /**
     * 页码，加载前加一，第一页为1
     */
    protected int mPageIndex = 0;
    /**
     * While true, scrolling to the bottom no longer requests pages; only reLoadData clears it.
     */
    protected boolean mHasLoadAllData;
    /**
     * 正在加载(后台线程设置，界面线程收到结果后清除)
     */
    private volatile boolean mLoading;
    /**
     * 加载批次，重新加载时加一，旧批次的结果不再处理
     */
    private volatile int mLoadGeneration;
    /**
     * 后台线程当前页码所属的批次
     */
    private int mPageGeneration;

    /**
     * loadDatas reads this on the background thread after it has been advanced for the page in
     * progress, so the first call sees 1.
     */
    protected int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(findLayoutId(), null);
        mListView = (AnimatedExpandableListView) view.findViewById(R.id.app_common_list);
        // Subclass layouts must contain both views, and a missing one fails here at view creation
        // instead of later with a NullPointerException.
        if (mListView == null) {
            throw new IllegalArgumentException("can not find R.id.app_common_list.");
        }
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        if (mTipsLayout == null) {
            throw new IllegalArgumentException("can not find R.id.app_custom_tipslayout.");
        }
        mListView.setOnScrollListener(this);
        View footerView = getFooterView();
        if (footerView != null) {
            // Added before setAdapter, an order older ListView versions require for footers.
            mListView.addFooterView(footerView);
        }
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        // Page 1 is requested as soon as the view is built.
        loadNextPage();
        return view;
    }

    private void loadNextPage() {
        // A scroll or refresh click during a load is ignored; mLoading is cleared only by a
        // success, failure or no-data message of the current generation.
        if (!mLoading) {
            mLoading = true;
            sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
        }
    }

    /**
     * 重新从第一页加载
     */
    public void reLoadData() {
        // The generation is raised first so that results from a load already in progress get
        // dropped. mLoading is then forced on and a new request is queued even if a load is
        // running, and the background thread restarts at page 1 when it sees the new generation.
        mLoadGeneration++;
        mHasLoadAllData = false;
        mPageIndex = 0;
        if (mAdapter != null) {
            mAdapter.clearDatas();
        }
        mLoading = true;
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Only the codes from 4096 to 4100 are filtered; other messages pass through. Example:
        // after a reload moves the generation from 2 to 3, a late success tagged 2 is ignored.
        if (msg.what >= MSG_UI_START_LOADING && msg.what <= MSG_UI_NO_DATA && msg.arg1 != mLoadGeneration) {
            return;
        }
        switch (msg.what) {
            case MSG_UI_START_LOADING:
                // The full-screen loading tip shows only for the first page; later pages load
                // without it.
                if (mPageIndex == 1) {
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                }
                break;
            case MSG_UI_LOAD_SUCCESS:
                mLoading = false;
                if (msg.obj instanceof ArrayList<?>) {
                    // The background thread always sends the ArrayList<T> from loadDatas here,
                    // which is what makes this unchecked cast hold.
                    mAdapter.addDatas((ArrayList<T>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                }
                mTipsLayout.hide();
                break;
            case MSG_UI_LOAD_FAILE:
                mLoading = false;
                // Moves the index back so the retry asks for the same page: page 3 fails, the
                // index becomes 2, and the next load moves it back to 3.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                // An index of 0 here means the first page failed, so the full-screen failure tip
                // with its refresh button is shown; a later page failing only shows a toast.
                if (mPageIndex == 0) {
                    mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
                } else {
                    mTipsLayout.hide();
                    ToastUtil.showMsg("数据加载失败");
                }
                break;
            case MSG_UI_NO_DATA:
                mLoading = false;
                // No data means the list is empty, so the index drops back to 0 and the tip is
                // hidden, leaving the empty list. The list is also marked complete so scrolling
                // stops asking.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                if (mPageIndex == 0) {
                    mTipsLayout.hide();
                }
                mHasLoadAllData = true;
                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                // mLoading is not cleared here because this message always follows a success
                // message of the same load, which already cleared it.
                mHasLoadAllData = true;
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                // The volatile generation is read once, so the page reset and every message of
                // this load use the same value even if reLoadData runs meanwhile.
                int generation = mLoadGeneration;
                // mPageGeneration is only used on the background thread; a changed generation
                // means reLoadData ran, so paging starts again from page 1.
                if (generation != mPageGeneration) {
                    mPageGeneration = generation;
                    mPageIndex = 0;
                }
                mPageIndex++;
                sendLoadUiMessage(MSG_UI_START_LOADING, generation);
                ArrayList<T> datas = loadDatas();
                if (datas != null) {
                    int count = datas.size();
                    // An empty page while the adapter already has rows goes to the success branch
                    // with zero items, and since 0 is below PAGE_SIZE the list is then marked
                    // complete.
                    if (count <= 0 && mAdapter.getCount() <= 0) {
                        sendLoadUiMessage(MSG_UI_NO_DATA, generation);
                    } else {
                        Message message = obtainUiMessage();
                        message.what = MSG_UI_LOAD_SUCCESS;
                        message.arg1 = generation;
                        message.obj = datas;
                        message.sendToTarget();
                        // Example: with PAGE_SIZE 10, a page of 7 items sends a success and then
                        // an all-loaded message, so no more pages are requested.
                        if (count < PAGE_SIZE) {
                            sendLoadUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED, generation);
                        }
                    }
                } else {
                    // loadDatas returns null on failure, which is different from an empty page.
                    sendLoadUiMessage(MSG_UI_LOAD_FAILE, generation);
                }
                break;
        }
    }

    private void sendLoadUiMessage(int what, int generation) {
        Message message = obtainUiMessage();
        message.what = what;
        message.arg1 = generation;
        message.sendToTarget();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在底部且还有数据时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mHasLoadAllData
                && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * @return 布局id，布局中有R.id.app_common_list(AnimatedExpandableListView)和R.id.app_custom_tipslayout
     */
    protected abstract int findLayoutId();

    /**
     * @return 列表底部视图，没有时为null
     */
    protected abstract View getFooterView();

    protected abstract BaseExpandableAdapter<T> createAdapter();

    /***
     * 后台线程加载第getPageIndex()页，失败时返回null
     */
    protected abstract ArrayList<T> loadDatas();
}
