/*
 * Paged list screen base: a background message loads one page through the subclass's loadDatas,
 * and UI messages then update the adapter, the footer and the TipsLayout overlay. mPageIndex is
 * raised before each load and lowered again on failure or no data, so the first page shows the
 * full overlay while later pages show the footer spinner. The footer's PageLoadingView visibility
 * works as an in-progress flag: scroll-to-bottom and footer taps only start a load while it is
 * hidden. mHasLoadAllData blocks those triggers until reLoadData resets it.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.PageLoadingView;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.framework.base.BaseWorkerFragment;

import java.util.ArrayList;

/***
 * 所有列表界面的基类，基本的功能：滚动到底部加载更多，点击子项
 *
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Set from getActivity() in onCreate, so it stays null until onCreate has run.
     */
    protected Context mContext;
    /**
     * 列表视图
     */
    protected ListView mListView;
    /**
     * 列表的适配器
     */
    protected BaseListAdapter<T> mAdapter;

    /**
     * 提示布局
     */
    protected TipsLayout mTipsLayout;
    /**
     * 列表底部视图--正在加载
     */
    protected View mFooterView;
    /**
     * UI线程信息--开始加载数据
     */
    public static final int MSG_UI_START_LOADING = 4096;
    /**
     * UI线程信息--加载数据成功
     */
    public static final int MSG_UI_LOAD_SUCCESS = 4097;
    /**
     * UI线程信息--加载数据失败
     */
    public static final int MSG_UI_LOAD_FAILE = 4098;
    /**
     * UI线程信息--所有数据已加载完成
     */
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 4099;
    /**
     * UI线程信息--不存在任何数据
     */
    public static final int MSG_UI_NO_DATA = 4100;
    /**
     * 后台线程信息--加载数据
     */
    private static final int MSG_BACK_LOAD_DATA = 8192;
    /**
     * 默认分页大小为10
     */
    protected int PAGE_SIZE = 10;
    /**
     * 页码，默认页码记录为0
     */
    protected int mPageIndex = 0;
    /**
     * 是否已经加载全部数据，默认没有完成
     */
    protected boolean mHasLoadAllData;
    /**
     * 是否延迟加载，默认不延迟加载
     */
    private boolean mDelayLoad = false;
    /**
     * 是否在加载完所有数据后移除脚布局
     */
    private boolean mRemoveFooterViewAfterAllDataLoaded = false;
    /**
     * 加载状态--正在加载、加载更多、全部加载完成
     */
    protected static final int STATE_LOADING = 1, STATE_LOAD_MORE = 2, STATE_LOAD_ALL_DATA = 3;

    /**
     * Takes effect only if called before onCreateView; when true no page is fetched as the view is
     * built, and a later reLoadData call or the overlay's refresh button starts the first load.
     */
    protected void setDelayLoad(boolean isDelayLoad) {
        mDelayLoad = isDelayLoad;
    }

    /**
     * When true, the footer is detached once the last page or an empty result is reported;
     * reLoadData does not add it back.
     */
    protected void setRemoveFooterViewAfterAllDataLoaded(boolean removeFooterViewAfterAllDataLoaded) {
        mRemoveFooterViewAfterAllDataLoaded = removeFooterViewAfterAllDataLoaded;
    }

    protected int getPageIndex() {
        return mPageIndex;
    }

    /**
     * The load handler increments this before calling loadDatas, so a value set here is one less
     * than the page that will be requested next.
     */
    protected void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(findLayoutId(), null);
        //查找布局ListView
        mListView = (ListView) view.findViewById(R.id.app_common_list);
        // Subclass layouts must contain a ListView with app_common_list and a TipsLayout with
        // app_custom_tipslayout; either one missing fails view creation at once.
        if (mListView == null) {
            throw new IllegalArgumentException(
                    "can not find R.id.app_common_list.");
        }
        //查找TipsLayout
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        if (mTipsLayout == null) {
            throw new IllegalArgumentException(
                    "can not find R.id.app_custom_tipslayout.");
        }

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // Runs before the footer and adapter are attached, so header views come first in list
        // positions and onItemClick can subtract getHeaderViewsCount.
        this.addHeaderView(mListView);
        //列表底部正在加载布局
        mFooterView = inflater.inflate(R.layout.app_view_footer_loading, null);
        //设置默认不显示
        PageLoadingView lv = (PageLoadingView) mFooterView.findViewById(R.id.custom_loading_view);
        lv.setTextVisibility(View.GONE);
        // The spinner starts hidden; the scroll and footer-tap triggers only start a load while it
        // is hidden.
        lv.setVisibility(View.GONE);
        //设置加载更多
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request while the spinner is showing or after the last page, so
                // repeated taps don't queue duplicate page loads.
                if (getView().findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE && !mHasLoadAllData) {
                    sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                }
            }
        });
        //添加脚布局
        mListView.addFooterView(mFooterView);
        //为列表设置适配器
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        //为点击事件添加监听器
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the failure overlay; the failure handler has already rolled the page
                // index back, so the same page is requested again.
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
            }
        });
        //加载数据
        if (!mDelayLoad) {
            // Without delay, the first page loads as soon as the view exists; mPageIndex goes from
            // 0 to 1, so the full overlay shows progress.
            sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
        }

        return view;
    }

    /**
     * 重新加载数据
     */
    public void reLoadData() {
        // Resets paging so the next load requests page 1 with the overlay rather than the footer.
        // Clearing the adapter first lets the load handler report no data if that page comes back
        // empty.
        mHasLoadAllData = false;
        mPageIndex = 0;
        if (mAdapter != null) {
            mAdapter.clearDatas();
        }
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    protected void setFooterViewState(int state) {
        // STATE_LOADING shows the spinner, which also blocks new scroll or tap loads; the other
        // two states hide it again. Any other value leaves the footer unchanged.
        TextView textView = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
        PageLoadingView pageLoadingView = (PageLoadingView) mFooterView.findViewById(R.id.custom_loading_view);
        if (state == STATE_LOADING) {
            textView.setText("正在加载...");
            pageLoadingView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOAD_MORE) { //加载更多
            textView.setText("加载更多");
            pageLoadingView.setVisibility(View.GONE);
        } else if (state == STATE_LOAD_ALL_DATA) { //全部加载完毕
            textView.setText("全部加载完毕");
            pageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_START_LOADING:
                // The index was incremented before this message was posted, so 1 means the first
                // page: after reLoadData it goes from 0 to 1 and the overlay shows, while page 2
                // and later use the footer.
                if (mPageIndex == 1) {
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                } else {
                    setFooterViewState(STATE_LOADING);
                    mTipsLayout.hide();
                }
                break;
            case MSG_UI_LOAD_SUCCESS:
                // A payload that is not a list adds nothing, but the footer still returns to the
                // load-more state.
                if (msg.obj instanceof ArrayList<?>) {
                    ArrayList<T> datas = (ArrayList<T>) msg.obj;
                    mAdapter.addDatas(datas);
                    mAdapter.notifyDataSetChanged();
                }
                //加载更多
                setFooterViewState(STATE_LOAD_MORE);
                mTipsLayout.hide();
                break;
            case MSG_UI_LOAD_FAILE:
                // Rolls back the increment made before loading, so a retry asks for the same page;
                // for example, page 1 fails, the index returns to 0, and the failure overlay with
                // its refresh button appears.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                if (mPageIndex == 0) {//第一次加载
                    mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
                } else {//滚动到底部加载
                    setFooterViewState(STATE_LOAD_MORE);
                    mTipsLayout.hide();
                    ToastUtil.showMsg("数据加载失败");
                }
                break;
            case MSG_UI_NO_DATA:
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                // Only sent when the adapter was empty; after the rollback, 0 means the very first
                // page was empty, so the overlay is hidden and the footer reports that everything
                // is loaded.
                if (mPageIndex == 0) {
                    mTipsLayout.hide();
                }
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                // Posted right after the success message for a short page, so the items are added
                // before the footer switches to the all-loaded text.
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                // Incremented before START_LOADING is posted, so the UI handler sees the page now
                // being requested.
                mPageIndex++;
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                // null means failure. An empty list means no data only if the adapter is also
                // empty; otherwise it is delivered as a success and, being shorter than PAGE_SIZE,
                // also ends paging.
                ArrayList<T> datas = loadDatas();
                if (datas != null) {
                    int count = datas.size();
                    if (count <= 0 && mAdapter.getCount() <= 0) {
                        sendEmptyUiMessage(MSG_UI_NO_DATA);
                    } else {
                        Message message = obtainUiMessage();
                        message.what = MSG_UI_LOAD_SUCCESS;
                        message.obj = filterData(datas);
                        message.sendToTarget();
                        // Uses the size before filtering. With PAGE_SIZE 10, a page of 7 raw items
                        // ends paging even if filterData drops some of them, and a full 10 leaves
                        // more pages to fetch.
                        if (count < PAGE_SIZE) {
                            sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
                        }
                    }
                } else {
                    sendEmptyUiMessage(MSG_UI_LOAD_FAILE);
                }
                break;
        }
    }

    /**
     * Hook applied to each loaded page before it reaches the adapter; by default it passes every
     * item through.
     */
    protected ArrayList<T> filterData(ArrayList<T> allGames) {
        return allGames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions count header views first and the footer last. With 1 header and 5 items,
        // positions 1 to 5 map to items 0 to 4, while 0 (header) and 6 (footer) are ignored.
        if (position > mListView.getHeaderViewsCount() - 1 && position - mListView.getHeaderViewsCount() < mAdapter.getCount()) {
            T data = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            onListItemClick(data);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        View layoutLoading = getView().findViewById(R.id.loading_layout);
        // Auto-paging runs only when the layout has a loading_layout view, the list is idle or
        // flinging, and the last visible position reaches the last row, which is the footer
        // because getCount includes it.
        if (layoutLoading != null && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && view.getLastVisiblePosition() >= view.getCount() - 1) {
            if (mHasLoadAllData) {
                TextView textView = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
                textView.setText("全部加载完毕");
                PageLoadingView pageLoadingView = (PageLoadingView) mFooterView.findViewById(R.id.custom_loading_view);
                pageLoadingView.setVisibility(View.GONE);
            } else {
                //当列表滚动到底部且没有加载完成--自动加载下一页数据
                if (mFooterView.findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE) {
                    PageLoadingView pageLoadingView = (PageLoadingView) mFooterView.findViewById(R.id.custom_loading_view);
                    // Showing the spinner before posting the load marks a request as in progress,
                    // so more scroll events at the bottom send nothing until a UI message hides it
                    // again.
                    pageLoadingView.setVisibility(View.VISIBLE);
                    sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 调用列表的onItemClick时调用该方法
     */
    protected void onListItemClick(T data) {
    }

    /**
     * 给listView添加头部视图
     */
    protected void addHeaderView(ListView p) {
    }

    /**
     * @return 返回布局id
     */
    protected abstract int findLayoutId();

    /***
     * 返回列表的适配器
     *
     * @return 列表适配器对象
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /***
     * 后台线程加载列表数据
     *
     * @return 返回页面加载的数据
     */
    protected abstract ArrayList<T> loadDatas();
}
