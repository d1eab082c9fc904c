/*
 * Shows one game's detail page: a header with icon, name, category, version and size, a download
 * button with progress, and a swipeable set of tabs. Startup reads the AppInfo and starting tab
 * from the intent and shows whatever the title allows. When the app id is positive, it posts
 * MSG_BACK_GET_GAME_DATA. handleBackgroundMessage then fetches fresh data into mAppInfo, and
 * handleUiMessage calls refreshView to rebuild the header and tabs. Download state reaches the
 * page through broadcasts, the progress listener and the delete dialog, and each of these ends in
 * updateDownloadState or a direct progress update. mPositionMap links the tab constants to actual
 * pager positions, because the gift tab may be absent.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.fragment.GameDetailAllFragment;
import com.zenvoza.platform.fragment.GameDetailGiftListFragment;
import com.zenvoza.platform.fragment.GameDetailInfoListFragment;
import com.zenvoza.platform.protocol.GameDetailTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenvoza.platform.widgets.UnderlinePageIndicatorEx;
import com.zenvoza.platform.widgets.indicator.TabPageIndicator;
import com.zenlanor.download.DownloadFile;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseCommonTitleFragmentActivity
        implements View.OnClickListener, DownloadProgressHelper.OnProgressChangeListener {

    /**
     * Logical tab ids used by the intent extra, switchTab and getCurrentTab; they are not pager
     * positions, since the pager's order depends on which tabs exist.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_GIFT = 1;
    public static final int TAB_INFO = 2;


    /**
     * Holds the requested TAB_* constant from the intent until a page is selected, after which
     * onPageSelected overwrites it with the pager position.
     */
    private int mTabIndex;

    /**
     * This class only clears this list and the next one, on the login-closed broadcast; they are
     * otherwise reachable only through getDetailData and getGiftListData.
     */
    private final ArrayList<Bundle> mDetailData = new ArrayList<Bundle>();

    private final ArrayList<Bundle> mGiftListData = new ArrayList<Bundle>();

    /**
     * 传入参数
     */
    private AppInfo mAppInfo;

    private View mLayoutDownload;
    private ImageView mIvAppIcon;
    private ImageView mIvDelete;
    private TextView mTvAppName;
    private TextView mTvAppType;
    private View mDivider;

    private ProgressBar mPbDownloading;

    private TextView mTvAppVersion;
    private TextView mTvAppFilesize;

    private MagicButton mBtnBottomMagic;
    private View mLayoutBottom;

    private ViewPager mViewPager;
    private CommonViewPagerAdapter mCommonViewPagerAdapter;

    private View mViewDivider;

    private TipsLayout mTipsLayout;

    /**
     * 记录tab的顺序
     */
    private HashMap<String, Integer> mPositionMap;

    private TabPageIndicator mTabPageIndicator;

    private UnderlinePageIndicatorEx mUnderlinePageIndicatorEx;

    private DownloadProgressHelper mDownloadProgressHelper;

    /**
     * The UI codes are read by handleUiMessage and the background code by handleBackgroundMessage,
     * so MSG_BACK_GET_GAME_DATA can share the value 1 with MSG_UI_SHOW_LOADING.
     */
    private final int MSG_UI_SHOW_LOADING = 1;

    private final int MSG_UI_GET_GAME_DATA_SUCCESS = 2;

    private final int MSG_UI_GET_GAME_DATA_FAILED = 3;

    private final int MSG_BACK_GET_GAME_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.app_activity_game_detail);
        // Order matters: the title needs mAppInfo from initVar, initEvent needs the views found in
        // initView, and loadData runs last once the listeners exist.
        initVar();
        initTitleBar();
        initView();
        initEvent();
        loadData();
    }

    private void initVar() {
        mAppInfo = (AppInfo) getIntent().getParcelableExtra("appInfo");
        // Any int is accepted here; values other than the TAB_* constants fall through to the
        // detail tab in refreshView's switch.
        mTabIndex = getIntent().getIntExtra("tabIndex", TAB_ALL);
    }

    private void initTitleBar() {
        if (null != mAppInfo && !TextUtils.isEmpty(mAppInfo.getAppName())) {
            setActivityTitle(mAppInfo.getAppName());
        } else {
            setActivityTitle("游戏详情");
        }
    }

    private void initView() {
        mTipsLayout = (TipsLayout) findViewById(R.id.app_tipslayout);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps every page of a three-tab pager alive, so swiping between tabs does
        // not recreate fragments.
        mViewPager.setOffscreenPageLimit(2);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
        mUnderlinePageIndicatorEx = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);

        mIvAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
        mTvAppType = (TextView) findViewById(R.id.tv_app_type);
        mDivider = findViewById(R.id.iv_divider1);
        mTvAppFilesize = (TextView) findViewById(R.id.tv_app_filesize);
        mTvAppVersion = (TextView) findViewById(R.id.tv_app_version);

        mPbDownloading = (ProgressBar) findViewById(R.id.pb_downloading);

        mLayoutDownload = findViewById(R.id.layout_download);

        mLayoutBottom = findViewById(R.id.layout_bottom);

        mViewDivider = findViewById(R.id.view_divider);

        mBtnBottomMagic = (MagicButton) findViewById(R.id.btn_bottom_magic);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);


        // Turns off the button's default background because updateDownloadState picks a background
        // for each download state.
        mBtnBottomMagic.setUseDefaultBg(false);

        // 配置布局
        //手机宽度
        final int screenWidth = AppUtil.getScreenSize(this)[0];
        // On narrow screens the download area shrinks to 80% of its layout width, for example 300
        // px becomes 240 px.
        if (screenWidth <= 480) {
            ViewGroup.LayoutParams layoutParams = mLayoutDownload.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width * .8f);
            mLayoutDownload.setLayoutParams(layoutParams);
        }

        // The helper reports progress back to this activity through onProgressChanged and onError;
        // onDestroy releases it.
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        mDownloadProgressHelper.onCreate();
    }

    private void initEvent() {
        mIvDelete.setOnClickListener(this);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only for a known positive app id, the same guard that loadData uses,
                // because the request is keyed by getAppId.
                if (mAppInfo != null
                        && mAppInfo.getAppId() > 0) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_GAME_DATA);
                }
            }
        });
    }

    private void loadData() {
        if (mAppInfo != null && mAppInfo.getAppId() > 0) {
            sendEmptyBackgroundMessage(MSG_BACK_GET_GAME_DATA);
        }
    }

    /**
     * Runs after each successful fetch, including the reload after a login broadcast, so it
     * rebuilds the adapter, tabs and position map from scratch every time.
     */
    private void refreshView() {

        if (null != mAppInfo) {

            mTvAppName.setText(mAppInfo.getAppName());

            // With no category, only the divider is hidden; mTvAppType keeps its existing text.
            if (TextUtils.isEmpty(mAppInfo.getClassName())) {
                mDivider.setVisibility(View.GONE);
            } else {
                mTvAppType.setText(mAppInfo.getClassName());
            }

            setActivityTitle(mAppInfo.getAppName());

            mBtnBottomMagic.setTag(mAppInfo);

            updateDownloadState();

            mTvAppVersion.setText("版本v" + mAppInfo.getVersionName());
            mTvAppFilesize.setText("" + AppUtil.getSizeStr(mAppInfo.getFileSize()));

            //load img cache
            String iconUrl = mAppInfo.getIconUrl();
            Glide.with(mContext)
                    .load(iconUrl)
                    .placeholder(R.drawable.app_img_default_icon)
                    .centerCrop()
                    .crossFade()
                    .into(mIvAppIcon);

            //load viewpager data
            mCommonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager());
            // titles and fragments are filled in step, so each title's index is its fragment's
            // pager position.
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();

            //reset position-tabName map
            mPositionMap = new HashMap<String, Integer>();

            //详情、礼包、资讯
            titles.add("详情");
            fragments.add(GameDetailAllFragment.newInstance(mAppInfo));
            // Records each fragment's pager position under its simple class name, since that
            // position shifts when the gift tab is missing.
            mPositionMap.put(GameDetailAllFragment.class.getSimpleName(), fragments.size() - 1);

            //礼包
            if (mAppInfo.getGiftInfos() != null && mAppInfo.getGiftInfos().size() != 0) {
                titles.add("礼包");
                fragments.add(GameDetailGiftListFragment.newInstance(mAppInfo));
                mPositionMap.put(GameDetailGiftListFragment.class.getSimpleName(), fragments.size() - 1);
            }

            titles.add("资讯");
            fragments.add(GameDetailInfoListFragment.newInstance(mAppInfo));
            mPositionMap.put(GameDetailInfoListFragment.class.getSimpleName(), fragments.size() - 1);

            //set tab
            mCommonViewPagerAdapter.setFragments(fragments, titles.toArray(new String[titles.size()]));
            mViewPager.setAdapter(mCommonViewPagerAdapter);
            mTabPageIndicator.setVisibility(View.VISIBLE);
            mTabPageIndicator.setViewPager(mViewPager);
            // The tab indicator forwards page changes to the underline indicator, which in turn
            // reports selections to the listener below.
            mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicatorEx);
            mUnderlinePageIndicatorEx.setViewPager(mViewPager);
            mUnderlinePageIndicatorEx.setWidth(2);
            mUnderlinePageIndicatorEx.setFades(false);
            mUnderlinePageIndicatorEx.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stores the raw pager position, which getCurrentTab later maps back to a
                    // TAB_* constant.
                    mTabIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Maps the requested tab to its actual position; for example, if there are no gifts,
            // TAB_INFO becomes position 1, and TAB_GIFT finds no entry so the pager stays on page
            // 0.
            switch (mTabIndex) {
                case TAB_ALL:
                    setCurrentTab(GameDetailAllFragment.class.getSimpleName());
                    break;
                case TAB_GIFT:
                    setCurrentTab(GameDetailGiftListFragment.class.getSimpleName());
                    break;
                case TAB_INFO:
                    setCurrentTab(GameDetailInfoListFragment.class.getSimpleName());
                    break;
                default:
                    setCurrentTab(GameDetailAllFragment.class.getSimpleName());
                    break;
            }
        }
    }

    /**
     * 按fragment类名切换tab
     */
    public void setCurrentTab(String name) {
        // Quietly does nothing before the first refreshView or for a tab that was not built, such
        // as the gift tab when there are no gifts.
        if (mViewPager == null || mPositionMap == null || !mPositionMap.containsKey(name)) {
            return;
        }
        int position = mPositionMap.get(name);
        mViewPager.setCurrentItem(position);
    }

    /**
     * 切换tab
     */
    public void switchTab(int index) {
        // Accepts the TAB_* constants; unknown values select the detail tab.
        switch (index) {
            case TAB_ALL:
                setCurrentTab(GameDetailAllFragment.class.getSimpleName());
                break;
            case TAB_GIFT:
                setCurrentTab(GameDetailGiftListFragment.class.getSimpleName());
                break;
            case TAB_INFO:
                setCurrentTab(GameDetailInfoListFragment.class.getSimpleName());
                break;
            default:
                setCurrentTab(GameDetailAllFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * 获取当前tab 的index
     */
    public int getCurrentTab() {
        // Defaults to TAB_ALL when the tabs are not built yet.
        int tabIndex = TAB_ALL;
        if (mCommonViewPagerAdapter != null) {
            // Reads the fragment at the stored position and decides by its type; for example, with
            // no gift tab, position 1 holds the info fragment and yields TAB_INFO.
            Fragment fragment = mCommonViewPagerAdapter.getItem(mTabIndex);
            if (fragment instanceof GameDetailAllFragment) {
                tabIndex = TAB_ALL;
            } else if (fragment instanceof GameDetailGiftListFragment) {
                tabIndex = TAB_GIFT;
            } else if (fragment instanceof GameDetailInfoListFragment) {
                tabIndex = TAB_INFO;
            }
        }
        return tabIndex;
    }

    /**
     * 弹出删除dialog
     */
    private void showDeleteDialog() {
        View contentView = View.inflate(this, R.layout.app_dialog_delete_download_task, null);
        AbsDialog absDialog = new AbsDialog(this, AbsDialog.STYLE_TWO_BUTTON);
        absDialog.setCustomView(contentView);
        absDialog.setConfirmClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the download by the app's file hash; if nothing is cached under that key,
                // the dialog only closes, and the state is left unchanged.
                String fileKey = mAppInfo.getFileHash();
                DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(fileKey);
                if (downloadFile != null) {
                    DownloadHelper.cancelDownload(downloadFile, true);
                    updateDownloadState();
                }
            }
        });

        absDialog.show();
    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState() {
        // Hides the delete icon first so that it stays visible only in the paused state handled
        // below.
        mIvDelete.setVisibility(View.GONE);
        // The button's own state is updated before this method applies its state-specific
        // background and text on top.
        mBtnBottomMagic.updateState();

        if (mAppInfo == null) {
            // With no app data, only the default blue background is applied and the progress bar
            // is left as it is.
            mBtnBottomMagic.setBackgroundResource(R.drawable.app_selector_btn_blue);
            return;
        }

        int state = MagicButton.getAppInfoState(mAppInfo, false, MagicButton.CHECK_SIMPLE);
        DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(mAppInfo.getFileHash());
        int percent = DownloadHelper.getDownloadingProgress(downloadFile);
        int percentDouble = DownloadHelper.getVirtualDownloadingProgress(downloadFile);
        String percentStr = DownloadHelper.getDownloadingProgressOfString(downloadFile);


        // While downloading or waiting, the button becomes a transparent label with the percentage
        // so the progress bar behind it shows through; other states get a coloured background.
        if (state == MagicButton.STATE_DOWNLOADING || state == MagicButton.STATE_WAITTING) {
            mBtnBottomMagic.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mBtnBottomMagic.setText(percentStr + "%");
        } else {
            if (state == MagicButton.STATE_CONTINUE) {
                // Only a paused download that can be resumed offers the delete icon, which opens
                // showDeleteDialog.
                mIvDelete.setVisibility(View.VISIBLE);
                mBtnBottomMagic.setBackgroundResource(R.drawable.app_selector_detail_btn_red_bg);
            } else if (state == MagicButton.STATE_DOWNLOADED) {
                mBtnBottomMagic.setBackgroundResource(R.drawable.app_selector_detail_btn_green_bg);
            } else {
                mBtnBottomMagic.setBackgroundResource(R.drawable.app_selector_btn_blue);
            }
        }

        // The bar is shown only for a percentage from 0 to 100; any value outside that range hides
        // it.
        if (percent >= 0 && percent <= 100) {
            mPbDownloading.setVisibility(View.VISIBLE);
            mPbDownloading.setProgress(percent);
            // 双进度条解决方案
            mPbDownloading.setSecondaryProgress(percentDouble);
        } else {
            mPbDownloading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is registered with this listener in initEvent.
        if (v == mIvDelete) {
            showDeleteDialog();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_SHOW_LOADING:
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
                break;
            case MSG_UI_GET_GAME_DATA_SUCCESS:
                // Skips the UI rebuild if the activity is already finishing when the result
                // arrives.
                if (!isFinishing()) {
                    mTipsLayout.hide();
                    refreshView();
                }
                break;
            case MSG_UI_GET_GAME_DATA_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_GET_GAME_DATA:
                // Shows the loading tips before the request and replaces them with either the
                // content or the failure tips afterwards.
                sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
                try {
                    GameDetailTask detailTask = new GameDetailTask();
                    GameDetailTask.GameDetailDataResponse response = detailTask.request(mAppInfo.getAppId());
                    if (response != null && response.isSuccess()) {
                        AppInfo appInfo = response.getAppInfo();
                        if (appInfo != null) {
                            // Replaces the intent's AppInfo with the server's copy, which
                            // refreshView and the download methods then read.
                            mAppInfo = appInfo;
                            sendEmptyUiMessage(MSG_UI_GET_GAME_DATA_SUCCESS);
                            // Leaves the switch directly on success, so the failure message below
                            // is sent only for a null or unsuccessful response, a null AppInfo or
                            // an exception.
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendEmptyUiMessage(MSG_UI_GET_GAME_DATA_FAILED);

                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registers for these broadcasts; handleBroadcast dispatches on the same action strings.
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenlanor.sdk.action_user_login_success");
        actions.add("com.zenlanor.sdk.action_login_activity_closed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if (("com.zenvoza.platform.action_app_install".equals(action)
                || "com.zenvoza.platform.action_app_remove".equals(action)
                || "com.zenvoza.platform.action_install_state_changed".equals(action))
                || "com.zenvoza.platform.action_download_state_changed".equals(action)) {
            //更新下载进度、状态
            updateDownloadState();
        } else if ("com.zenlanor.sdk.action_user_login_success".equals(action)) {
            // A completed login triggers a fresh fetch, which rebuilds the page through
            // refreshView.
            sendEmptyBackgroundMessage(MSG_BACK_GET_GAME_DATA);
        } else if (TextUtils.equals(action, "com.zenlanor.sdk.action_login_activity_closed")) {
            // Both lists are final and initialised at declaration, so these checks always pass.
            if (mDetailData != null) {
                mDetailData.clear();
            }
            if (mGiftListData != null) {
                mGiftListData.clear();
            }
        }
    }

    @Override
    public void onProgressChanged(DownloadFile downloadFile, int state) {
        // Acts only on state 3 and only for the download whose key equals this app's file hash;
        // updates from other downloads are ignored.
        if (state == 3) {
            String key = downloadFile.getKey();
            if (!TextUtils.isEmpty(key)
                    && mAppInfo != null
                    && key.equals(mAppInfo.getFileHash())) {

                int percent = DownloadHelper.getDownloadingProgress(downloadFile);
                int percentDouble = DownloadHelper.getVirtualDownloadingProgress(downloadFile);
                String percentStr = DownloadHelper.getDownloadingProgressOfString(downloadFile);

                if (percent >= 0 && percent <= 100) {
                    mPbDownloading.setVisibility(View.VISIBLE);
                    mPbDownloading.setProgress(percent);
                    // 双进度条解决方案
                    mPbDownloading.setSecondaryProgress(percentDouble);
                    // Unlike updateDownloadState, this path changes only the text and the bar, not
                    // the button background.
                    mBtnBottomMagic.setText(percentStr + "%");
                } else {
                    mPbDownloading.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onError(DownloadFile downloadFile, int state) {
        // On an error, the full state is recomputed rather than just the progress.
        updateDownloadState();
    }

    public ArrayList<Bundle> getDetailData() {
        return mDetailData;
    }

    public ArrayList<Bundle> getGiftListData() {
        return mGiftListData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onCreate call made on the helper in initView.
        mDownloadProgressHelper.onDestroy();
    }

    /**
     * 启动游戏详情
     */
    public static void startActivity(Activity activity, AppInfo appInfo, int currentTabPosition) {
        if (null != activity) {
            // Uses the extra keys "appInfo" and "tabIndex", which initVar reads back;
            // currentTabPosition is expected to be a TAB_* constant.
            Intent intent = new Intent(activity, GameDetailActivity.class);
            intent.putExtra("appInfo", appInfo);
            intent.putExtra("tabIndex", currentTabPosition);
            activity.startActivity(intent);
        }
    }
}
