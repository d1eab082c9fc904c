/*
 * Drives the home game list: a paged list of mixed app and banner rows beneath two inflated
 * headers that hold the banner, a system-message marquee, downloaded-but-not-installed apps, a
 * recommend grid, an open-server list, and a sort title with loading and failed views. loadDatas
 * and changeSortType both end in loadDataAction, which calls HomeTask from the background handler.
 * A plain page-1 request also stores the header fields and posts MSG_UI_SHOW_HEADER_DATA, so the
 * UI handler reads those fields only after they are written. A sort change replaces the rows
 * through MSG_UI_CHANGE_SORT_TYPE_SUCCEED. Download progress callbacks and app-state broadcasts
 * refresh the visible rows.
 */
package com.zenvoza.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.DownloadManageActivity;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.activity.MainActivity;
import com.zenvoza.platform.activity.OpenServerActivity;
import com.zenvoza.platform.adapter.HomeInstallListAdapter;
import com.zenvoza.platform.adapter.HomeListAdapter;
import com.zenvoza.platform.adapter.HomeOpenServerAdapter;
import com.zenvoza.platform.adapter.RecommendAdapter;
import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.dialog.HomePopDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.entity.AdMsgGroupInfo;
import com.zenvoza.platform.entity.AdMsgInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.BannerInfo;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.entity.HomePopInfo;
import com.zenvoza.platform.entity.SortMenuInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.protocol.GetMessageTask;
import com.zenvoza.platform.protocol.HomeTask;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.GlobalRedDotUtil;
import com.zenvoza.platform.utils.GlobalTitleUtil;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.utils.NetWorkUtil;
import com.zenvoza.platform.widgets.BannerLayout;
import com.zenvoza.platform.widgets.HomeItemTitleLayoutView;
import com.zenvoza.platform.widgets.InnerListView;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenvoza.platform.widgets.MarqueeTextView;
import com.zenvoza.platform.widgets.ProgressTextView;
import com.zenvoza.platform.widgets.SortPopupMenu;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

/**
 * APP首页List
 */
public class TabGameFragment extends BaseListFragment<HomeCompoundInfo> implements View.OnClickListener,
        DownloadProgressHelper.OnProgressChangeListener {
    /**
     * UI and background codes are read by separate handlers, so 1 and 2 may repeat across the two
     * sets. Within the UI set every value must stay distinct, including MSG_UI_ALL_DATA_HAVE_LOADED below.
     */
    private static final int MSG_UI_SHOW_HEADER_DATA = 1;
    /**
     * Posted by the background handler after GetMessageTask succeeds; the UI handler only re-runs
     * refreshMessage.
     */
    private static final int MSG_UI_LOAD_MSG_DATA_SUCCEED = 3;
    /**
     * Its obj carries the already filtered row list for the newly chosen sort type.
     */
    private static final int MSG_UI_CHANGE_SORT_TYPE_SUCCEED = 4;
    /**
     * Sent before the sort request starts, so the loading view shows for the whole network call.
     */
    private static final int MSG_UI_SHOW_HEADER_LOADING_VIEW = 5;
    /**
     * Its obj is the SortMenuInfo that failed, kept as the failed view's tag for retry.
     */
    private static final int MSG_UI_SHOW_HEADER_LOAD_FAILED_VIEW = 6;
    /**
     * Sent right after a sort succeeds, and also delayed 10 s after a failure so the failed view
     * does not stay forever.
     */
    private static final int MSG_UI_DISMISS_HEADER_LOADING_VIEW = 7;
    /**
     * Sent on the user-login-success broadcast to fetch messages again.
     */
    private static final int MSG_BACK_LOAD_MSG_DATA = 1;
    private static final int MSG_BACK_REQUEST_CHANGE_SORT_TYPE = 2;
    /**
     * Posted with a delay of the pop info's period once the pop dialog is shown.
     */
    private static final int MSG_UI_HIDE_IMPORTANT_PAGE = 2;
    /**
     * 广告滚动控件
     */
    private BannerLayout mBannerLayout;
    /**
     * 跑马灯控件
     */
    private MarqueeTextView mTvMessage;
    /**
     * 系统消息控件布局
     */
    private View mLayoutMessage;
    /**
     * 安装已下载应用布局
     */
    private LinearLayout mLayoutInstallNotice;
    /**
     * 安装列表Adapter
     */
    private HomeInstallListAdapter mInstallListAdapter;

    /**
     * 安装列表
     */
    private InnerListView mLvInstall;
    /**
     * 安装列表的所有展示按钮
     */
    private TextView mTvMore;
    /**
     * 推荐标头栏目
     */
    private HomeItemTitleLayoutView mHomeRecommedTitle;

    /**
     * Filled by refreshTitle when GlobalTitleUtil has a non-empty recommend title; otherwise it
     * keeps the layout's text.
     */
    private TextView mTvTitleHomeRecommend;
    /**
     * 开服标头栏目
     */
    private HomeItemTitleLayoutView mHomeMoreOpenServer;
    private TextView mTvTitleHomeOpenServer;
    /**
     * 开服模块布局
     */
    private RelativeLayout mLayoutOpenServer;
    private View mTvMoreOpenServer;//开服更多
    /**
     * 游戏列表
     */
    private HomeListAdapter mHomeAdapter;
    /**
     * 图标栏目头
     */
    private View mViewFirstHeader;
    /**
     * 推荐区域布局
     */
    private LinearLayout mLayoutRecommend;
    /**
     * Its parent is the first header view, and its items feed the grid click handler.
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * 推荐网格
     */
    private GridView mGvRecommend;
    /**
     * 开服列表
     */
    private InnerListView mLvOpenServer;
    /**
     * Backs the open-server list and is also refreshed on app-state broadcasts so its rows reflect
     * install changes.
     */
    private HomeOpenServerAdapter mOpenServerAdapter;
    /**
     * 分类栏目头
     */
    private View mViewSecondHeader;
    /**
     * Title bar of the second header; its more-view is the sort button and its arrow image flips
     * between up and down with the popup.
     */
    private HomeItemTitleLayoutView mHomeSortTitleView;
    /**
     * Set by refreshTitle and replaced by the chosen sort type's class name after a successful
     * sort.
     */
    private TextView mTvTitleHomeHot;

    /**
     * Opens the sort popup and scrolls the list before showing it.
     */
    private View mBtnSort;
    /**
     * 排序类弹窗
     */
    private SortPopupMenu mSortPopupMenu;
    /**
     * 下载进度监听
     */
    private DownloadProgressHelper mDownloadProgressHelper;
    /**
     * Written by loadDataAction in the background and read by refreshBanner and its click
     * listener; the listener reads it at click time, not when it was set.
     */
    private ArrayList<BannerInfo> mBannerInfoList;
    /**
     * 推荐页面数组
     */
    private ArrayList<AppInfo> mRecommendGameList;
    /**
     * 开服List
     */
    private ArrayList<AppInfo> mOpenServerList;

    /**
     * 系统消息
     */
    private ArrayList<AdMsgInfo> mListSystem;
    /**
     * 消息
     */
    private AdMsgGroupInfo mAdMsgGroupInfo;

    /**
     * Describes the pop-up image; its id, times and period drive how often and how long the dialog
     * appears.
     */
    private HomePopInfo mHomePopInfo;

    /**
     * Kept so the delayed hide message can reach the dialog shown last.
     */
    private HomePopDialog mHomePopDialog;

    private MainActivity mMainActivity;
    /**
     * Made visible only when every page has loaded and the adapter holds no rows.
     */
    private LinearLayout mLayoutEmpty;
    /**
     * Both header state views live in the second header and are switched by the UI messages 5, 6
     * and 7.
     */
    private View mLayoutHeaderLoading;
    private View mLayoutHeaderLoadFailed;
    /**
     * Read once, when the sort popup is first built; later header loads reassign the field but the
     * popup is not rebuilt.
     */
    private ArrayList<SortMenuInfo> mSortMenuInfoList;

    public static TabGameFragment newInstance() {
        return new TabGameFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The banner is registered with addIgnoreView only when the host is a MainActivity; with
        // any other host mMainActivity stays null.
        super.onAttach(activity);
        if (activity instanceof MainActivity)
            mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the base page size; the same value is sent to HomeTask and compared with a
        // sort result to decide whether more pages exist.
        PAGE_SIZE = 20;
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        // Registers this fragment as the progress listener; onDestroy releases it.
        mDownloadProgressHelper.onCreate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Looked up here, after the base class has built the view, and used by the all-loaded
        // branch of handleUiMessage.
        mLayoutEmpty = (LinearLayout) view.findViewById(R.id.layout_empty_tips);
    }

    @Override
    protected void addHeaderView(ListView listView) {
        // The base call runs first, so anything it adds to the list comes before the two headers
        // inflated here.
        super.addHeaderView(listView);
        mViewFirstHeader = View.inflate(getActivity(), R.layout.app_view_home_list_first_header, null);
        listView.addHeaderView(mViewFirstHeader);
        /*banner*/
        mBannerLayout = (BannerLayout) mViewFirstHeader.findViewById(R.id.view_bannerlayout);
        // mMainActivity is set in onAttach, which runs before the list headers are built.
        if (mMainActivity != null)
            mMainActivity.addIgnoreView(mBannerLayout);
        /*消息*/
        mLayoutMessage = mViewFirstHeader.findViewById(R.id.layout_message);
        mTvMessage = (MarqueeTextView) mViewFirstHeader.findViewById(R.id.tv_message);
        // Tapping the message bar opens the newest system message; see onClick.
        mLayoutMessage.setOnClickListener(this);
        /*安装列表*/
        mLayoutInstallNotice = (LinearLayout) mViewFirstHeader.findViewById(R.id.layout_install_notice);
        mTvMore = (TextView) mViewFirstHeader.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mLvInstall = (InnerListView) mViewFirstHeader.findViewById(R.id.innerlistview);
        // The install adapter receives the inner list it fills.
        mInstallListAdapter = new HomeInstallListAdapter(getActivity(), mLvInstall);
        mLvInstall.setAdapter(mInstallListAdapter);
        /*推荐*/
        mHomeRecommedTitle = (HomeItemTitleLayoutView) mViewFirstHeader.findViewById(R.id.hit_home_list_recommend);
        mTvTitleHomeRecommend = mHomeRecommedTitle.getTvTitle();
        mLayoutRecommend = (LinearLayout) mViewFirstHeader.findViewById(R.id.layout_recommend);
        mGvRecommend = (GridView) mViewFirstHeader.findViewById(R.id.gv_recommend);
        // The first header is passed as the parent ViewGroup for the grid items.
        mRecommendAdapter = new RecommendAdapter(mContext, (ViewGroup) mViewFirstHeader);
        mGvRecommend.setAdapter(mRecommendAdapter);
        mGvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the tapped recommend item on its TAB_ALL tab.
                GameDetailActivity.startActivity(getActivity(), mRecommendAdapter.getItem(position), GameDetailActivity.TAB_ALL);
            }
        });
        /*开服*/
        mHomeMoreOpenServer = (HomeItemTitleLayoutView) mViewFirstHeader.findViewById(R.id.hit_home_list_open_server);
        mTvTitleHomeOpenServer = mHomeMoreOpenServer.getTvTitle();
        mLayoutOpenServer = (RelativeLayout) mViewFirstHeader.findViewById(R.id.layout_open_server);
        mLvOpenServer = (InnerListView) mViewFirstHeader.findViewById(R.id.listview_open_server);
        mOpenServerAdapter = new HomeOpenServerAdapter(getActivity(), (ViewGroup) mViewFirstHeader);
        mLvOpenServer.setAdapter(mOpenServerAdapter);
        mLvOpenServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the grid: the tapped open-server item opens its detail page on TAB_ALL.
                GameDetailActivity.startActivity(getActivity(), mOpenServerAdapter.getItem(position), GameDetailActivity.TAB_ALL);
            }
        });
        // The title view's more-view doubles as the "more open servers" link, matched by identity
        // in onClick.
        mTvMoreOpenServer = mHomeMoreOpenServer.getVMore();
        mTvMoreOpenServer.setOnClickListener(this);

/*二类菜单*/
        mViewSecondHeader = View.inflate(getActivity(), R.layout.app_view_home_list_second_header, null);
        // Added after the first header, so the sort title and its loading views sit just above the
        // game rows.
        listView.addHeaderView(mViewSecondHeader);
        mHomeSortTitleView = (HomeItemTitleLayoutView) mViewSecondHeader.findViewById(R.id.hit_home_list_sort);
        mTvTitleHomeHot = mHomeSortTitleView.getTvTitle();
        mBtnSort = mHomeSortTitleView.getVMore();
        mBtnSort.setOnClickListener(this);
        mLayoutHeaderLoading = mViewSecondHeader.findViewById(R.id.loading_layout);
        mLayoutHeaderLoadFailed = mViewSecondHeader.findViewById(R.id.layout_load_failed);
        // The failed view is clickable so a tap retries the sort type stored in its tag.
        mLayoutHeaderLoadFailed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view is matched by reference, so a click from any view not listed here does
        // nothing.
        if (v == mTvMore) {
            // 进入下载管理
            DownloadManageActivity.startActivity(getActivity(), DownloadManageActivity.TAB_DOWNLOADED);
        } else if (v == mLayoutMessage) {
            // 跳转系统消息
            if (mListSystem != null && mListSystem.size() > 0) {
                // Only the first, newest system message is acted on.
                AdMsgInfo adMsgInfo = mListSystem.get(0);
                JumpUtil.handleJump(getActivity(), adMsgInfo.getActInfo());
                // Saving its time makes refreshMessage keep the bar hidden until a message with a
                // later time arrives.
                AppPreferences.getInstance().setSystemMsgLastTime(adMsgInfo.getTime());
                mLayoutMessage.setVisibility(View.GONE);
                // Clearing the list makes a second tap do nothing until refreshMessage fills it
                // again.
                mListSystem.clear();
                StatManager.send(1008);
            }
        } else if (v == mTvMoreOpenServer) {
            // 开服更多
            OpenServerActivity.startActivity(getActivity());
        } else if (v == mBtnSort) {
            // 分类菜单弹窗
            mListView.setSelection(1);
            // Built lazily on first click, so it holds the sort menu list loaded by then; if no
            // header has loaded yet that list is still null.
            if (mSortPopupMenu == null) {
                mSortPopupMenu = new SortPopupMenu(getActivity(),
                        mSortMenuInfoList, new SortPopupMenu.SortCallBack() {
                    @Override
                    public void onSortTypeSelected(SortMenuInfo sortType) {
                        changeSortType(sortType);
                    }

                    @Override
                    public void onMenuDismiss() {
                        mHomeSortTitleView.getIvMore().setImageResource(R.drawable.app_ic_sort_down);
                    }
                });
            }
            // The arrow is set to "up" here and back to "down" by onMenuDismiss.
            mSortPopupMenu.showSortTypeWindow(mBtnSort);
            mHomeSortTitleView.getIvMore().setImageResource(R.drawable.app_ic_sort_up);

        } else if (v == mLayoutHeaderLoadFailed) {
            // The tag was set when the failure view appeared; a null tag reaches changeSortType,
            // which then sends nothing.
            SortMenuInfo sortType = (SortMenuInfo) v.getTag();
            changeSortType(sortType);
        }
    }

    private void changeSortType(SortMenuInfo sortType) {
        // Without a network only a toast is shown; a null sort type is silently ignored, so
        // nothing is sent in either case.
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            showToast("网络异常，请检查网络");
        } else if (sortType != null) {
            Message msg = obtainBackgroundMessage();
            msg.what = MSG_BACK_REQUEST_CHANGE_SORT_TYPE;
            msg.obj = sortType;
            // The network request runs in handleBackgroundMessage, not here.
            sendBackgroundMessage(msg);
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.app_home_listview;
    }

    @Override
    protected BaseListAdapter<HomeCompoundInfo> createAdapter() {
        // The parent fragment is cast to MainFragment; a parent of any other type throws
        // ClassCastException here.
        mHomeAdapter = new HomeListAdapter(mContext, mListView, (MainFragment) getParentFragment());
        return mHomeAdapter;
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_SHOW_HEADER_DATA:
                // Header data arrives from a background load, so the refresh is skipped once the
                // activity is gone or finishing; the image load below needs a live activity.
                if (getActivity() == null || getActivity().isFinishing())
                    break;

                refreshBanner();
                /*刷新安装已下载应用*/
                refreshInstallList();
                // May show the pop dialog, and schedules MSG_UI_HIDE_IMPORTANT_PAGE when it does.
                getImportantPageImage();
                /*消息栏刷新*/
                refreshMessage();
                /*刷新推荐区域*/
                refreshRecommendList();
                /*刷新开服区域*/
                refreshOpenServer();
                /*刷新标题*/
                refreshTitle();

                //刷新红点
                GlobalRedDotUtil.getInstance().notifyStateChanged();
                break;
            case MSG_UI_HIDE_IMPORTANT_PAGE:
                hideImportantPageImage();
                break;
            case MSG_UI_LOAD_MSG_DATA_SUCCEED:
                refreshMessage();
                break;

            case MSG_UI_CHANGE_SORT_TYPE_SUCCEED:
                if (mAdapter != null) {
                    // The obj is the filtered list built in handleBackgroundMessage; the cast is
                    // unchecked.
                    ArrayList<HomeCompoundInfo> superAppInfos = (ArrayList<HomeCompoundInfo>) msg.obj;
                    mAdapter.clearDatas();
                    mAdapter.addDatas(superAppInfos);
                    mAdapter.notifyDataSetChanged();
                    //重置页码
                    setPageIndex(1);
                    // The title comes from the popup's current sort type, which the background
                    // branch sets on success.
                    SortMenuInfo sortMenuInfo = mSortPopupMenu.getCurrentSortType();
                    if (sortMenuInfo != null) {
                        mTvTitleHomeHot.setText(sortMenuInfo.getClassName());
                    }
                }
                break;

            case MSG_UI_SHOW_HEADER_LOADING_VIEW:
                // Cancels a pending delayed dismiss from an earlier failure, so a retry within 10
                // s is not hidden by that old timer.
                removeUiMessage(MSG_UI_DISMISS_HEADER_LOADING_VIEW);
                mLayoutHeaderLoading.setVisibility(View.VISIBLE);
                // The inner loading view is forced visible as well as its container.
                mLayoutHeaderLoading.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
                mLayoutHeaderLoadFailed.setVisibility(View.GONE);
                break;

            case MSG_UI_SHOW_HEADER_LOAD_FAILED_VIEW:
                mLayoutHeaderLoading.setVisibility(View.GONE);
                mLayoutHeaderLoadFailed.setVisibility(View.VISIBLE);
                // The failed sort type is stored so a tap on this view can retry it.
                mLayoutHeaderLoadFailed.setTag(msg.obj);//设置需要重试的分类
                // Hides the failed view after 10 × 1000 = 10000 ms if the user does not retry.
                sendEmptyUiMessageDelayed(MSG_UI_DISMISS_HEADER_LOADING_VIEW, 10 * 1000);
                break;
            case MSG_UI_DISMISS_HEADER_LOADING_VIEW:
                mLayoutHeaderLoadFailed.setVisibility(View.GONE);
                mLayoutHeaderLoading.setVisibility(View.GONE);

                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                // The empty tips appear only when loading is complete and no rows remain, for
                // example when a three-row sort result is filtered down to zero rows.
                if (mAdapter.getDatas().size() == 0) {
                    // Removing the footer stops the list from showing a load-more row under the
                    // empty tips.
                    mListView.removeFooterView(mFooterView);
                    mLayoutEmpty.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_MSG_DATA:
                GetMessageTask task = new GetMessageTask();
                // The request runs inline on the background handler; a null or failed response
                // leaves the previous message data unchanged and posts nothing.
                GetMessageTask.GetMessageResponse resp = task.request();
                if (resp != null) {
                    if (resp.isSuccess()) {
                        // Stored before the UI message is sent so refreshMessage reads the new
                        // group.
                        mAdMsgGroupInfo = resp.getAdMsgGroupInfo();
                        sendEmptyUiMessage(MSG_UI_LOAD_MSG_DATA_SUCCEED);
                    }
                }
                break;
            case MSG_BACK_REQUEST_CHANGE_SORT_TYPE:
                // The loading view is requested first so it shows while the request below blocks.
                sendEmptyUiMessage(MSG_UI_SHOW_HEADER_LOADING_VIEW);
                SortMenuInfo sortMenuInfo = (SortMenuInfo) msg.obj;
                // Page 1 with the sort type's tag; header data is reloaded only if that tag is
                // empty.
                ArrayList<HomeCompoundInfo> superAppInfos = loadDataAction(1, sortMenuInfo.getClassTag());
                // A null or empty result counts as a failure and shows the retry view.
                if (superAppInfos != null && superAppInfos.size() > 0) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_CHANGE_SORT_TYPE_SUCCEED;
                    // Already-installed and downloaded apps are dropped before the rows reach the
                    // UI.
                    message.obj = filterData(superAppInfos);
                    sendUiMessage(message);
                    if (mSortPopupMenu != null) {
                        mSortPopupMenu.setCurrentSortType(sortMenuInfo);
                    }
                    sendEmptyUiMessage(MSG_UI_DISMISS_HEADER_LOADING_VIEW);
                    // The check uses the unfiltered count: with PAGE_SIZE 20, a 12-row result
                    // means nothing more is left, even if filtering removed some rows.
                    if (superAppInfos.size() < PAGE_SIZE) {
                        sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
                    }else{
                        // A full page means more may follow, so the all-loaded flag is cleared and
                        // paging resumes.
                        mHasLoadAllData=false;
                    }
                } else {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_SHOW_HEADER_LOAD_FAILED_VIEW;
                    // The sort type travels with the failure so it can be retried from the failed
                    // view.
                    message.obj = sortMenuInfo;
                    sendUiMessage(message);
                }
                break;
        }
    }

    /*banner*/
    private void refreshBanner() {
        // Does nothing until addHeaderView has run or while no banner list has loaded; an empty
        // list passes an empty URL list.
        if (mBannerLayout != null) {
            if (mBannerInfoList != null) {
                ArrayList<String> images = new ArrayList<>();
                for (BannerInfo info : mBannerInfoList) {
                    // Image URLs are passed in list order, so banner position N maps to
                    // mBannerInfoList entry N.
                    images.add(info.getImageurl());
                }
                mBannerLayout.setViewUrls(images);
                mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
						/*橫幅点击事件*/
                        if (mBannerInfoList != null && position >= 0 && position < mBannerInfoList.size()) {
                            JumpUtil.handleJump(getActivity(), mBannerInfoList.get(position).getActInfo());
                        }
                        StatManager.send(1007);
                    }
                });
            }
        }
    }

    /*消息栏刷新*/
    private void refreshMessage() {
        if (mAdMsgGroupInfo != null) {
            // A new message group replaces the system list; without one, the list from before,
            // possibly cleared by a tap, is reused.
            mListSystem = mAdMsgGroupInfo.getListSystem();
            Intent intent = new Intent("com.zenvoza.platform.action_refresh_person_ad_msg");
            intent.putParcelableArrayListExtra("data", mAdMsgGroupInfo.getListPerson());
            // Personal messages are not shown here; they are broadcast under the key "data" for
            // other screens.
            CYApplication.getContext().sendBroadcast(intent);
        }

        if (mListSystem != null && mListSystem.size() > 0 && mLayoutMessage != null
                && mTvMessage != null) {
            AdMsgInfo adMsgInfo = mListSystem.get(0);
            // The bar shows only if the newest message is later than the last one the user opened;
            // an equal time keeps it hidden.
            if (adMsgInfo.getTime() > AppPreferences.getInstance().getSystemMsgLastTime()) {
                mTvMessage.setData(adMsgInfo.getTitle());
                mLayoutMessage.setVisibility(View.VISIBLE);
            } else {
                // An empty or null system list leaves the bar's visibility as it was.
                mLayoutMessage.setVisibility(View.GONE);
            }
        }
    }

    /*刷新安装已下载*/
    private void refreshInstallList() {

        // Fetched on each call, including every app-state broadcast, before the view checks below.
        ArrayList<AppInfo> infos = AppUtil
                .getDownloadFinishButNotInstallApps();
        if (mLayoutInstallNotice != null && mInstallListAdapter != null) {
            if (infos == null || infos.size() == 0) {
                mLayoutInstallNotice.setVisibility(View.GONE);
            } else {// 需要做安装
                // More than two pending installs, for example three, shows the link to the
                // download manager; two or fewer hide it.
                if (infos.size() > 2) {
                    mTvMore.setVisibility(View.VISIBLE);
                } else {
                    mTvMore.setVisibility(View.GONE);
                }
                mLayoutInstallNotice.setVisibility(View.VISIBLE);
                // The old rows are cleared first so an app that got installed since the last
                // refresh drops out.
                mInstallListAdapter.clearDatas();
                mInstallListAdapter.addDatas(infos);
                mInstallListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getImportantPageImage() {

        // The image loads asynchronously; the show count is decided only once the bitmap is ready.
        if (mHomePopInfo != null) {
            Glide.with(getActivity())
                    .load(mHomePopInfo.getImageurl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // A new id resets the counter: with times 3 the dialog shows now and 2
                            // is stored, each later refresh shows it and decrements to 0, giving
                            // three showings in total.
                            if (AppPreferences.getInstance().getImportantPageId() != mHomePopInfo.getId()) {
                                AppPreferences.getInstance().setImportantPageId(mHomePopInfo.getId());
                                AppPreferences.getInstance().setImportantPageTimes(mHomePopInfo.getTimes() - 1);

                                // A new entry with times 0 or less stores a count of zero or below
                                // and is never shown.
                                if (mHomePopInfo.getTimes() > 0)
                                    showImportantPageImage(bitmap);
                            } else {
                                long times = AppPreferences.getInstance().getImportantPageTimes();
                                // For the same id, a stored count of zero or below stops further
                                // showings.
                                if (times > 0) {
                                    AppPreferences.getInstance().setImportantPageTimes(times - 1);
                                    showImportantPageImage(bitmap);
                                }

                            }
                        }
                    });

        }
    }

    private void showImportantPageImage(Bitmap bitmap) {
        // The bitmap may arrive after the fragment is detached or the activity is finishing, so
        // all of these are checked before the dialog is built.
        if (bitmap != null && mHomePopInfo != null &&
                getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            mHomePopDialog = new HomePopDialog(getActivity(), mHomePopInfo, bitmap);
            mHomePopDialog.show();
            // The period is in seconds; multiplying by 1000L keeps the arithmetic in long, so
            // period 5 gives 5000 ms.
            sendEmptyUiMessageDelayed(MSG_UI_HIDE_IMPORTANT_PAGE, mHomePopInfo.getPeriod() * 1000L);
        }
    }

    private void hideImportantPageImage() {
        // Reached only through the delayed message posted after a showing; the dialog is hidden,
        // not dismissed.
        if (mHomePopInfo != null &&
                getActivity() != null && isAdded()) {
            mHomePopDialog.hide();
        }
    }

    /*刷新推荐区域*/
    private void refreshRecommendList() {
        // An adapter not yet built, or a null or empty list, hides the whole recommend block.
        if (mRecommendAdapter != null && mRecommendGameList != null
                && mRecommendGameList.size() > 0) {
            mRecommendAdapter.clearDatas();
            mRecommendAdapter.addDatas(mRecommendGameList);
            mRecommendAdapter.notifyDataSetChanged();
            mLayoutRecommend.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecommend.setVisibility(View.GONE);
        }
    }

    /*刷新开服区域*/
    private void refreshOpenServer() {
        // Same rule as the recommend block: with no open-server entries the block is hidden.
        if (mOpenServerAdapter != null && mOpenServerList != null
                && mOpenServerList.size() > 0) {
            mOpenServerAdapter.clearDatas();
            mOpenServerAdapter.addDatas(mOpenServerList);
            mOpenServerAdapter.notifyDataSetChanged();
            mLayoutOpenServer.setVisibility(View.VISIBLE);
        } else {
            mLayoutOpenServer.setVisibility(View.GONE);
        }
    }

    /*刷新标题*/
    private void refreshTitle() {
        String titleRecommend = GlobalTitleUtil.getInstance().getTitle(GlobalTitleUtil.TITLE_HOME_RECOMMEND);
        // An empty or missing title keeps the text already in the view.
        if (!TextUtils.isEmpty(titleRecommend)) {
            mTvTitleHomeRecommend.setText(titleRecommend);
        }
        String titleOpenServer = GlobalTitleUtil.getInstance().getTitle(GlobalTitleUtil.TITLE_HOME_OPEN_SERVER);
        if (!TextUtils.isEmpty(titleOpenServer)) {
            mTvTitleHomeOpenServer.setText(titleOpenServer);
        }
        String titleHot = GlobalTitleUtil.getInstance().getTitle(GlobalTitleUtil.TITLE_HOME_HOT);
        if (!TextUtils.isEmpty(titleHot)) {
            mTvTitleHomeHot.setText(titleHot);
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Each action added here is one that handleBroadcast checks below.
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_replace");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenvoza.platform.action_download_service_bind");
        actions.add("com.zenlanor.sdk.action_user_login_success");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        final String action = intent.getAction();
        // Every install, remove, replace and download state change refreshes the game rows, the
        // install notice and the open-server rows.
        if ("com.zenvoza.platform.action_app_install".equals(action) || "com.zenvoza.platform.action_app_remove".equals(action)
                || "com.zenvoza.platform.action_app_replace".equals(action) || "com.zenvoza.platform.action_install_state_changed".equals(action) || "com.zenvoza.platform.action_download_state_changed".equals(action)|| "com.zenvoza.platform.action_download_service_bind".equals(action)) {
            handleAppStateBroadcast();
        }
        // A login refetches messages, since they may be per user.
        if (TextUtils.equals("com.zenlanor.sdk.action_user_login_success", action))
            sendEmptyBackgroundMessage(MSG_BACK_LOAD_MSG_DATA);
    }

    protected void handleAppStateBroadcast() {
        // Rebuilds all rows so each row's button reflects the new install or download state.
        mAdapter.notifyDataSetChanged();
        refreshInstallList();
        if (mOpenServerAdapter != null)
            mOpenServerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(DownloadFile file, int state) {
        // For state 3 the matching row is updated in place; any other state redraws every row.
        if (state == 3) {
            String viewKey = file.getKey();
            // The row is found by a tag equal to the file key; a row not in the view hierarchy is
            // not found and is skipped.
            View view = mListView.findViewWithTag(viewKey);
            if (view != null) {
                ProgressBar downloadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_downloading);
                ProgressTextView downloadingPercent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent);
                TextView tvRemainTime = (TextView) view.findViewById(R.id.tv_downloading_remaintime);
                TextView tvDownloadSpeed = (TextView) view.findViewById(R.id.tv_downloading_speed);

                // Real progress drives the main bar and the label position; virtual progress
                // drives only the secondary bar.
                int progress = DownloadHelper.getDownloadingProgress(file);
                int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);
                String progressStr = DownloadHelper.getDownloadingProgressOfString(file);
                if (downloadingPercent != null) {
                    downloadingPercent.setText(progressStr + "%");
                    // Measures the label text so it can be shifted to follow the end of the
                    // progress.
                    int textwidth = (int) Layout.getDesiredWidth(downloadingPercent.getText(), downloadingPercent.getPaint());
                    int viewwidth = downloadingPercent.getWidth();
                    int paddingleft = downloadingPercent.getPaddingLeft();
                    // Offset to place the text's centre at the progress point: progress 50, width
                    // 200, text 40, padding 10 gives -(100 − 20 − 10) = −70, so the label scrolls
                    // by 70. The integer product is divided first, then the double result is
                    // truncated.
                    int detalX = (int) -(progress * viewwidth / 100 - textwidth * 0.5 - paddingleft);
                    // Clamps so the text never passes the right edge: at progress 100 the offset
                    // −170 becomes −200 + 40 + 10 = −150.
                    if (detalX < -viewwidth + textwidth + paddingleft) {
                        detalX = -viewwidth + textwidth + paddingleft;
                    }
                    // A zero or positive offset, for example progress 10 giving +10, leaves the
                    // scroll untouched.
                    if (detalX < 0) {
                        downloadingPercent.setScroll(-detalX);
                    }
                }
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setVisibility(View.VISIBLE);
                    downloadingProgressBar.setProgress(progress);
                    downloadingProgressBar.setSecondaryProgress(virtualProgress);
                }
                if (tvRemainTime != null) {
                    // Remaining time and speed come from DownloadHelper; speed is looked up by the
                    // file key.
                    tvRemainTime.setText(DownloadHelper.getDownloadRemainTime(file));
                }
                if (tvDownloadSpeed != null) {
                    tvDownloadSpeed.setText(DownloadHelper.getVirtualDownloadingSpeed(file.getKey()));
                }
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(DownloadFile file, int errorType) {
        // Any download error redraws every row so the failed item's state shows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(HomeCompoundInfo homeCompoundInfo) {
        super.onListItemClick(homeCompoundInfo);

        if (homeCompoundInfo != null) {
            // App rows open the detail page, banner rows run their jump action, and any other item
            // type does nothing.
            switch (homeCompoundInfo.getItemType()) {
                case HomeCompoundInfo.TYPE_APP:
                    AppInfo appInfo = homeCompoundInfo.getAppInfo();
                    GameDetailActivity.startActivity(getActivity(), appInfo, GameDetailActivity.TAB_ALL);
                    break;
                case HomeCompoundInfo.TYPE_BANNER:
                    BannerInfo bannerInfo = homeCompoundInfo.getBannerInfo();
                    JumpUtil.handleJump(getActivity(), bannerInfo.getActInfo());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected ArrayList<HomeCompoundInfo> loadDatas() {
        // Page 1 loads with an empty class tag, so it also refreshes the header sections. Later
        // pages use the tag of the sort type that is current.
        int pageIndex = getPageIndex();
        String classTag = "";
        if (pageIndex > 1 && mSortPopupMenu != null && mSortPopupMenu.getCurrentSortType() != null) {
            classTag = mSortPopupMenu.getCurrentSortType().getClassTag();
        }
        return loadDataAction(pageIndex, classTag);
    }

    private ArrayList<HomeCompoundInfo> loadDataAction(int pageIndex, String classTag) {
        HomeTask ht = new HomeTask();
        // Only page 1 with an empty tag is a header load; a sort type whose tag is empty would
        // reload the header too.
        boolean isLoadHeaderData = pageIndex == 1 && TextUtils.equals(classTag, "");
        HomeTask.Response har = ht.request(isLoadHeaderData, pageIndex, PAGE_SIZE, classTag);
        ArrayList<HomeCompoundInfo> appList = null;
        // A null or failed response returns null and leaves every header field as it was.
        if (har != null && har.isSuccess()) {
            if (isLoadHeaderData) {
                //首次加载
                mBannerInfoList = har.getBannerInfoList();
                mHomePopInfo = har.getHomePopInfo();
                mAdMsgGroupInfo = har.getAdMsgGroupInfo();
                mRecommendGameList = har.getRecommendGameList();
                mOpenServerList = har.getOpenServerList();
                mSortMenuInfoList = har.getSortMenuInfoList();
                sendEmptyUiMessage(MSG_UI_SHOW_HEADER_DATA);
            }
            // Rows are returned unfiltered; callers filter them, as the sort branch does.
            appList = har.getAppList();
        }
        return appList;
    }

    @Override
    protected ArrayList<HomeCompoundInfo> filterData(
            ArrayList<HomeCompoundInfo> allGames) {
        // Always returns a new list, empty for null input, so the caller never gets the input list
        // back.
        ArrayList<HomeCompoundInfo> newGames = new ArrayList<HomeCompoundInfo>();

        if (allGames != null) {
            int count = allGames.size();
            AppInfo appInfo;
            for (int i = 0; i < count; i++) {
                HomeCompoundInfo homeCompoundInfo = allGames.get(i);
                // Only app rows are filtered; banners and other item types always pass through.
                if (homeCompoundInfo.getItemType() == HomeCompoundInfo.TYPE_APP) {
                    appInfo = homeCompoundInfo.getAppInfo();
                    // 已经安装 不显示
                    if (appInfo != null
                            && AppUtil.checkAppExistSimple(mContext, appInfo.getPackageName())) {
                        continue;
                    }
                    // 已经在等待或者正在安装
                    int state = MagicButton.getAppInfoState(appInfo, false, MagicButton.CHECK_SIMPLE);
                    // An app already downloaded or installed by MagicButton's state is dropped as
                    // well.
                    if (state == MagicButton.STATE_DOWNLOADED || state == MagicButton.STATE_INSTALLED) {
                        continue;
                    }
                }
                newGames.add(homeCompoundInfo);
            }
        }
        return newGames;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onCreate call so the progress listener is released when the fragment is
        // destroyed.
        mDownloadProgressHelper.onDestroy();
    }
}
