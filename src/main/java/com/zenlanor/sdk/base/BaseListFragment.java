/*
 * Paged list fragment. A MSG_BACK_LOAD_DATA message runs loadDatas on the worker thread, and the
 * results return to the UI thread as MSG_UI_* messages that update the adapter, a footer view and
 * a tips layout. Each load increments mPageIndex before calling loadDatas, so a subclass reads
 * getPageIndex as the 1-based page to fetch; failed and empty results step it back. A load starts
 * on view creation unless delayed, from the footer text, from the tips refresh button, on
 * scrolling to the bottom, and from reLoadData. mLoadGeneration tags every load message so that
 * results of loads started before a reload are dropped.
 */
package com.zenlanor.sdk.base;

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

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;
import com.zenlanor.sdk.widget.TipsLayout;

import java.util.ArrayList;

/**
 * 列表界面基类
 */
public abstract class BaseListFragment<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * The UI codes form the contiguous range 0x1000 to 0x1004, which handleUiMessage checks
     * against the generation. Any new code placed inside that range would be filtered the same
     * way.
     */
    public static final int MSG_UI_START_LOADING = 0x1000;
    public static final int MSG_UI_LOAD_SUCCESS = 0x1001;
    public static final int MSG_UI_LOAD_FAILE = 0x1002;
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 0x1003;
    public static final int MSG_UI_NO_DATA = 0x1004;
    private static final int MSG_BACK_LOAD_DATA = 0x2000;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_MORE = 2;
    private static final int STATE_LOAD_ALL_DATA = 3;
    protected ListView mListView;
    protected BaseListAdapter<T> mAdapter;
    protected TipsLayout mTipsLayout;
    protected Context mContext;
    /**
     * A page shorter than this is treated as the last page. Subclasses may change it before
     * loading.
     */
    protected int PAGE_SIZE = 30;
    /**
     * 0 before any load. The first background load raises it to 1.
     */
    private int mPageIndex = 0;
    private boolean mDelayLoad = false;
    /**
     * Set by an all-loaded or no-data result. While set, the footer and scroll handlers stop
     * requesting pages; only reLoadData clears it.
     */
    private boolean mHasLoadAllData;
    /**
     * Bumped by reLoadData so results of loads started before it are dropped.
     */
    private volatile int mLoadGeneration = 0;
    private View mFooterView;
    private boolean mRemoveFooterViewAfterAllDataLoaded = false;

    protected abstract int findLayoutId();

    protected void addHeaderView(ListView listView) {

    }

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract ArrayList<T> loadDatas();

    protected void onListItemClick(T item) {

    }

    protected void setDelayLoad(boolean isDelayLoad) {
        mDelayLoad = isDelayLoad;
    }

    protected void setRemoveFooterViewAfterAllDataLoaded(boolean remove) {
        mRemoveFooterViewAfterAllDataLoaded = remove;
    }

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
        mListView = (ListView) view.findViewById(Rx.id.cy_common_list);
        if (mListView == null) {
            throw new IllegalArgumentException("can not find R.id.cy_common_list.");
        }
        mTipsLayout = (TipsLayout) view.findViewById(Rx.id.cy_custom_tipslayout);
        if (mTipsLayout == null) {
            throw new IllegalArgumentException("can not find R.id.cy_custom_tipslayout.");
        }
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // Headers are added before setAdapter, as older platform versions require for header and
        // footer views.
        addHeaderView(mListView);

        //AddFooterView
        mFooterView = inflater.inflate(Rx.layout.cy_view_footer_loading, null);
        // The spinner starts hidden. The click and scroll handlers treat a visible spinner as a
        // load already in progress.
        mFooterView.findViewById(Rx.id.cy_custom_loading_view).setVisibility(View.GONE);
        mFooterView.findViewById(Rx.id.cy_tv_loading_tips).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	//点击是在加载更多数据状态，并且不是已经加载全部完毕
				if (getView().findViewById(Rx.id.cy_custom_loading_view).getVisibility() != View.VISIBLE &&
						!mHasLoadAllData ) {
					sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
				}
			}
		});
        mListView.addFooterView(mFooterView);
        
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);

        //AddTipsLayout
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
			}
		});
        // When setDelayLoad(true) is called before onCreateView, the subclass must start the first
        // load itself, for example through reLoadData.
        if (!mDelayLoad) {
            sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
        }
        return view;
    }
    
    public void reLoadData(){
    	// Bumping the generation first makes any load already in flight discard its page.
    	// Resetting the index to 0 makes the next load fetch page 1.
    	mLoadGeneration++;
    	mHasLoadAllData = false;
    	mPageIndex = 0;
    	if (mAdapter != null) {
    		mAdapter.clearDatas();
    	}
    	sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
	}
    
    private void setFooterViewState(int state){
        TextView tv_loading_tips = (TextView)mFooterView.findViewById(Rx.id.cy_tv_loading_tips);
	    LoadingView loadingView = (LoadingView)mFooterView.findViewById(Rx.id.cy_custom_loading_view);
	    if (state == STATE_LOADING) {
	    	tv_loading_tips.setText("正在加载...");
	    	loadingView.setVisibility(View.VISIBLE);
		}
	    else if (state == STATE_LOAD_MORE){
	    	tv_loading_tips.setText("加载更多");
	    	loadingView.setVisibility(View.GONE);
	    }
	    else if (state == STATE_LOAD_ALL_DATA){
	    	tv_loading_tips.setText("已到达最底部");
	    	loadingView.setVisibility(View.GONE);
	    }
    }
    
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Only the five load messages carry a generation in arg1; any other message passes
        // through. For example, after a reload moves the generation from 2 to 3, a LOAD_SUCCESS
        // tagged 2 is ignored.
        if (msg.what >= MSG_UI_START_LOADING && msg.what <= MSG_UI_NO_DATA && msg.arg1 != mLoadGeneration) {
            return;
        }
        switch (msg.what) {
            case MSG_UI_START_LOADING: {
                // The first page uses the tips layout in state 1 instead of the footer; later
                // pages show the footer spinner.
                if (mPageIndex == 1) {
                    mTipsLayout.show(1);
                } else {
                    setFooterViewState(STATE_LOADING);
                    mTipsLayout.hide();
                }
                break;
            }
            case MSG_UI_LOAD_SUCCESS: {
                // The unchecked cast is guarded only by the ArrayList test, so any other payload
                // is ignored but still sets the footer to load-more.
                if (msg.obj instanceof ArrayList) {
                    ArrayList<T> datas = (ArrayList<T>) msg.obj;
                    mAdapter.addDatas(datas);
                    mAdapter.notifyDataSetChanged();
                }
                setFooterViewState(STATE_LOAD_MORE);
                mTipsLayout.hide();
                break;
            }
            case MSG_UI_LOAD_FAILE: {
                // Undoes the increment made before loadDatas, so a retry asks for the same page.
                // For example, a failed page 3 leaves the index at 2, and the next load fetches
                // page 3 again. A failed page 1 returns the index to 0 and shows tips state 2,
                // whose refresh button retries.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                if (mPageIndex == 0) {
                    mTipsLayout.show(2);
                } else {
                    setFooterViewState(STATE_LOAD_MORE);
                    mTipsLayout.hide();
                    ToastUtil.showMsg("数据加载失败");
                }
                break;
            }
            case MSG_UI_ALL_DATA_HAVE_LOADED: {
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                //兼容不足分页大小的情况，如果整页显示不满则隐藏footerView
                if (mAdapter.getCount() < PAGE_SIZE) {
                	// Measures the first row with unspecified specs to estimate row height. If
                	// count times height is below the screen height, the rows do not fill the
                	// screen and the footer is removed. For example, 5 rows of 100 px on a 1920 px
                	// high screen gives 500 < 1920, so the footer is removed.
                	View item = mAdapter.getView(0, null, null);
                	if (item != null) {
                		item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    	//calculate the real size of the view
                		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    	int height = item.getMeasuredHeight();
                    	if ( AppUtil.getDisplayScreenResolution(mContext).y > mAdapter.getCount() * height) {
    						mListView.removeFooterView(mFooterView);
                    	}
                	}
				}
                break;
            }
            case MSG_UI_NO_DATA: {
                if (mPageIndex > 0) {
                     mPageIndex--;
                }
                // NO_DATA is only sent when both the page and the adapter are empty, so the index
                // returns to 0 here and the tips layout is hidden.
                if (mPageIndex == 0) {
                    mTipsLayout.hide();
                }
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA: {
                // Captured before loadDatas so that a reLoadData during the call can be detected
                // afterwards.
                int generation = mLoadGeneration;
                // Incremented before loadDatas, which reads getPageIndex for the page to fetch.
                mPageIndex++;
                sendLoadUiMessage(MSG_UI_START_LOADING, null, generation);
                ArrayList<T> datas = loadDatas();
                if (generation != mLoadGeneration) {
                    // A reload started meanwhile; this page belongs to the old list.
                    break;
                }
                // A null result means failure; an empty list means no more data.
                if (datas != null) {
                	// An empty page with an empty adapter means there is no data at all. An empty
                	// page with rows already shown goes to LOAD_SUCCESS and, being shorter than
                	// PAGE_SIZE, also to ALL_DATA_HAVE_LOADED. For example, with PAGE_SIZE 30, a
                	// page of 12 rows sends success followed by all-loaded.
                	if (datas.size() <= 0 && mAdapter.getCount()<=0) {
						sendLoadUiMessage(MSG_UI_NO_DATA, null, generation);
					}
                	else{
                		sendLoadUiMessage(MSG_UI_LOAD_SUCCESS, datas, generation);
                        if (datas.size() < PAGE_SIZE) {
                            sendLoadUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED, null, generation);
                        }
                	}
                } else {
                    //loadData failed.
                    sendLoadUiMessage(MSG_UI_LOAD_FAILE, null, generation);
                }
                break;
            }
        }
    }

    private void sendLoadUiMessage(int what, Object obj, int generation) {
        Message message = obtainUiMessage();
        message.what = what;
        message.obj = obj;
        // arg1 carries the generation captured when the load started, for the filter in
        // handleUiMessage.
        message.arg1 = generation;
        message.sendToTarget();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	//点击的位置非footerView和headerView
    	if (position > mListView.getHeaderViewsCount() - 1 && position - mListView.getHeaderViewsCount() < mAdapter.getCount()) {
    		T item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            onListItemClick(item);
		}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	//检测到底部滚动
    	View layoutLoading = getView().findViewById(Rx.id.cy_loading_layout);
    	// Fires only when a cy_loading_layout view exists in the fragment's view, the list is idle
    	// or flinging, and the last position, the footer, is visible.
    	if (layoutLoading != null && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && view.getLastVisiblePosition() >= view.getCount() - 1) {
            if (mHasLoadAllData) {
    	    	((TextView)mFooterView.findViewById(Rx.id.cy_tv_loading_tips)).setText("全部加载完毕");
    	    	mFooterView.findViewById(Rx.id.cy_custom_loading_view).setVisibility(View.GONE);
    		} else {
    			// A visible spinner blocks repeated scroll events from queuing duplicate loads.
    			// The UI messages hide it again when they set STATE_LOAD_MORE or
    			// STATE_LOAD_ALL_DATA.
    			if (mFooterView.findViewById(Rx.id.cy_custom_loading_view).getVisibility() != View.VISIBLE) {
    				mFooterView.findViewById(Rx.id.cy_custom_loading_view).setVisibility(View.VISIBLE);
                    sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
				}
    		}
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
