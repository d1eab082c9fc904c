/*
 * Shows the detail summary of one game from the AppInfo passed in its arguments: a collapsible
 * intro, a screenshot carousel, the latest news, up to two gift rows, a headline and up to two
 * server entries. onCreate reads the AppInfo, then onViewCreated finds the views, wires the
 * clicks, fills every section in refreshView and replays any gift request that was saved before
 * login. A gift tap either saves its Bundle on the host GameDetailActivity and opens the login
 * screen, or posts it as a background message. The background handler calls GetGiftTask or
 * TryGetGiftTask and reports through a UI message, which updates the row, shows a dialog and
 * broadcasts the new gift. Broadcasts from other pages update the same adapter.
 */
package com.zenvoza.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.activity.InfoDetailActivity;
import com.zenvoza.platform.adapter.BannerPageAdapter;
import com.zenvoza.platform.adapter.GameDetailGiftListAdapter;
import com.zenvoza.platform.adapter.GameDetailLastNewsAdapter;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenvoza.platform.entity.ScreenshotInfo;
import com.zenvoza.platform.entity.ServerInfo;
import com.zenvoza.platform.protocol.GetGiftTask;
import com.zenvoza.platform.protocol.TryGetGiftTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.AutoScrollGridView;
import com.zenvoza.platform.widgets.InnerListView;
import com.zenvoza.platform.widgets.MarqueeTextView;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * Sends its work through the background and UI message handlers of BaseWorkerFragment, and
 * receives the broadcast actions it adds in setupActions.
 */
public class GameDetailAllFragment extends BaseWorkerFragment implements View.OnClickListener {

    private MarqueeTextView mTvHeadlineContent;
    private View mLayoutHeadLine, mLayoutServers, mLayoutServer1, mLayoutServer2, mLayoutGiftbag,
            mLayoutInfomation;
    private TextView mTvServer1, mTvServer2, mTvServer1Time, mTvServer2Time, mTvGameIntro;
    /**
     * Set only in initVar from the fragment arguments; when it stays null, loadData and getGift do
     * nothing and the inflated layout keeps its default contents.
     */
    private AppInfo mAppInfo;
    private AutoScrollGridView mGvAutoscroll;
    private ScrollView mScrollView;
    private BannerPageAdapter mBannerPagerAdapter;
    private InnerListView mLvGiftbag, mLvInformation;
    /**
     * Built in initGiftBags and shared by the UI handler, excuteGiftRequest and handleBroadcast,
     * which all change rows through it; it stays null if refreshView never ran.
     */
    private GameDetailGiftListAdapter mGiftAdapter;
    private View mLayoutMoreGiftbag, mLayoutMoreInfomation, layoutGameIntro;
    private ImageView mIvGameIntroArrow;

    /**
     * Confirm-button modes for the success dialog, picked in showSucceedDialog with open checked
     * first, then install, then download.
     */
    private static final int DIALOG_TYPE_OPEN = 1;
    private static final int DIALOG_TYPE_INSTALL = 2;
    private static final int DIALOG_TYPE_DOWNLOAD = 3;
    /**
     * At most this many gifts and news items are listed here; a longer list shows the matching
     * "more" row, whose click switches to the full tab.
     */
    private static final int GIFT_SHOW_NUM = 2;
    private static final int INFO_SHOW_NUM = 3;

    public static GameDetailAllFragment newInstance(AppInfo appInfo) {
        GameDetailAllFragment fragment = new GameDetailAllFragment();
        Bundle bundle = new Bundle();
        // The "appInfo" key must match the one read back in initVar.
        bundle.putParcelable("appInfo", appInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // resolved against the container.
        return inflater.inflate(R.layout.app_fragment_game_detail_all, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initEvent and refreshView use the fields it sets;
        // loadData runs before getGift so mGiftAdapter exists when a replayed request updates its
        // row.
        initView(view);
        initEvent();
        loadData();
        getGift();
    }

    private void initVar() {
        // Arguments are null when the fragment is created without newInstance; mAppInfo then stays
        // null.
        if (getArguments() != null) {
            this.mAppInfo = (AppInfo) getArguments().get("appInfo");
        }
    }

    private void initView(View view) {
        //标题 开服 礼包 资讯控件
        mTvHeadlineContent = (MarqueeTextView) view.findViewById(R.id.tv_headline_content);
        mTvServer1 = (TextView) view.findViewById(R.id.tv_server_name1);
        mTvServer2 = (TextView) view.findViewById(R.id.tv_server_name2);
        mTvServer1Time = (TextView) view.findViewById(R.id.tv_server1_time);
        mTvServer2Time = (TextView) view.findViewById(R.id.tv_server2_time);
        mTvGameIntro = (TextView) view.findViewById(R.id.tv_app_intro);
        layoutGameIntro = view.findViewById(R.id.layout_app_intro);

        mLayoutHeadLine = view.findViewById(R.id.layout_headline);
        mLayoutServers = view.findViewById(R.id.layout_servers);
        mLayoutServer1 = view.findViewById(R.id.layout_server1);
        mLayoutServer2 = view.findViewById(R.id.layout_server2);
        mLayoutGiftbag = view.findViewById(R.id.layout_giftbag);
        mLayoutMoreGiftbag = view.findViewById(R.id.layout_more_giftbag);
        mLayoutInfomation = view.findViewById(R.id.layout_information);
        mLayoutMoreInfomation = view.findViewById(R.id.layout_more_information);

        //截图轮播控件
        mGvAutoscroll = (AutoScrollGridView) view.findViewById(R.id.autoscrollgrideView);
        // Hands the carousel to the host's swipe-back layout, only when the host is a
        // GameDetailActivity.
        Activity activity = getActivity();
        if (activity != null && activity instanceof GameDetailActivity) {
            GameDetailActivity da = (GameDetailActivity) activity;
            da.getSwipeBackLayout().setAutoScrollGridView(mGvAutoscroll);
        }
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mLvGiftbag = (InnerListView) view.findViewById(R.id.innerlistview_giftbag);
        mLvInformation = (InnerListView) view.findViewById(R.id.innerlistview_information);

        mIvGameIntroArrow = (ImageView) view.findViewById(R.id.iv_app_intro_arrow);
    }

    private void initEvent() {
        //点击事件 头条、资讯、礼包、简介
        mTvHeadlineContent.setOnClickListener(mHeadInfoClickListener);
        mLayoutMoreInfomation.setOnClickListener(this);
        mLayoutMoreGiftbag.setOnClickListener(this);
        mTvGameIntro.setOnClickListener(this);
        mIvGameIntroArrow.setOnClickListener(this);
    }

    private void loadData() {
        if (mAppInfo != null) {
            refreshView();
        }
    }

    /**
     * Resumes a gift request saved by mListener before login. Once the user is logged in and the
     * activity still holds saved Bundles, the oldest one is taken out and replayed; in every other
     * case the saved list is cleared so an old request cannot fire on a later visit.
     */
    public void getGift() {
        if (mAppInfo != null) {
            ArrayList<GiftInfo> gifts = mAppInfo.getGiftInfos();
            if (gifts!=null && gifts.size()!=0) {
                // The host is cast without a check, so this fragment must be shown inside
                // GameDetailActivity whenever there are gifts.
                GameDetailActivity activity = (GameDetailActivity) getActivity();
                if (UserManager.isLogin() && activity.getDetailData().size() > 0) {  //已登录且有登录前保存的请求，继续执行
                    // Only the first saved Bundle is consumed; its "type" is the background
                    // message id stored by mListener.
                    Bundle bundle = activity.getDetailData().remove(0);
                    GiftInfo giftInfo = bundle.getParcelable("giftInfo");
                    int requestType = bundle.getInt("type");
                    // The request is replayed only if its gift id is still among the current
                    // gifts; a saved id of 7 with gifts [5, 7] posts one request, and with gifts
                    // [5, 6] posts none.
                    for (int i = 0; i < gifts.size(); i++) {
                        GiftInfo info = gifts.get(i);
                        if (giftInfo.getGiftId() == info.getGiftId())
                            excuteGiftRequest(requestType, bundle);
                    }
                }else{
                    // Reached when the user is not logged in or nothing was saved.
                    activity.getDetailData().clear();
                }
            }
        }
    }

    //填充界面数据
    private void refreshView() {
        // Each section hides its own layout when its data is null or empty, so the sections do not
        // depend on one another.
        initTvIntro();
        //页面GridView
        initAutoScrollGrideView();
        //资讯
        initInformation();
        //礼包
        initGiftBags();
        //头条
        ArrayList<NewsInfo> headLines = mAppInfo.getHeadLines();
        if (headLines != null && headLines.size() > 0) {
            // Only the first headline is shown; the NewsInfo put in the tag is what
            // mHeadInfoClickListener reads.
            mTvHeadlineContent.setData(headLines.get(0).getTitle());
            mTvHeadlineContent.setTag(headLines.get(0)); //放置新闻实体
        } else {
            mLayoutHeadLine.setVisibility(View.GONE);
        }
        ArrayList<ServerInfo> serverInfos = mAppInfo.getServerInfos();
        if (serverInfos == null || serverInfos.size() == 0) {
            mLayoutServers.setVisibility(View.GONE);
        } else {
            // With one server its name goes in without the prefix and the second row is hidden;
            // with two or more, the first two are shown with the prefix and later entries are
            // ignored.
            if (serverInfos.size() == 1) {
                mLayoutServer2.setVisibility(View.GONE);
                mTvServer1.setText(serverInfos.get(0).getServerName());
                // The value of getDataIp is what fills the time text view.
                mTvServer1Time.setText(serverInfos.get(0).getDataIp());
            } else {
                mTvServer1.setText("开服：" + serverInfos.get(0).getServerName());
                mTvServer2.setText("开服：" + serverInfos.get(1).getServerName());
                mTvServer1Time.setText(serverInfos.get(0).getDataIp());
                mTvServer2Time.setText(serverInfos.get(1).getDataIp());
            }
        }
        //滚动到顶部
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, 0);
            }
        }, 200);
    }

    /**
     * 显示礼包信息，数量小于等于2个显示 大于2个显示前2
     */
    private void initGiftBags() {
        // With 5 gifts the "more" row becomes visible and only the first 2 are listed; with 2 or
        // fewer the "more" row is hidden and all are listed.
        ArrayList<GiftInfo> gifts = mAppInfo.getGiftInfos();
        if (gifts == null || gifts.size() == 0) {
            mLayoutGiftbag.setVisibility(View.GONE);
        } else {
            mLayoutGiftbag.setVisibility(View.VISIBLE);
            mLayoutMoreGiftbag.setVisibility(gifts.size() > GIFT_SHOW_NUM ? View.VISIBLE : View.GONE);
            // The subList is copied into a new ArrayList, so the adapter does not hold a view
            // backed by the AppInfo's own list.
            if (gifts.size() > GIFT_SHOW_NUM)
                gifts = new ArrayList<GiftInfo>(gifts.subList(0, GIFT_SHOW_NUM));
        }

        // A new adapter is built on every refresh and kept in the field, because every later row
        // update goes through mGiftAdapter.
        mGiftAdapter = new GameDetailGiftListAdapter(getActivity(), mLvGiftbag);
        mLvGiftbag.setAdapter(mGiftAdapter);
        // Row taps reach mListener, which expects each tapped view's tag to be a Bundle holding
        // "giftInfo".
        mGiftAdapter.setGetGiftListener(mListener);
        //数据添加到Adapter
        mGiftAdapter.addDatas(gifts);
        //通知更新数据
        mGiftAdapter.notifyDataSetChanged();
    }

    /**
     * 显示资讯，数量小于等于3全部显示 大于3个显示前3
     */
    private void initInformation() {
        // Same rule as the gifts with a limit of 3: 4 news items show the "more" row and list the
        // first 3.
        ArrayList<NewsInfo> newsInfos = mAppInfo.getLastNews();
        if (newsInfos == null || newsInfos.size() == 0) {
            mLayoutInfomation.setVisibility(View.GONE);
        } else {
            mLayoutInfomation.setVisibility(View.VISIBLE);
            mLayoutMoreInfomation.setVisibility(newsInfos.size() > INFO_SHOW_NUM ? View.VISIBLE : View.GONE);
            if (newsInfos.size() > INFO_SHOW_NUM)
                newsInfos = new ArrayList<NewsInfo>(newsInfos.subList(0, INFO_SHOW_NUM));
        }

        GameDetailLastNewsAdapter adapter = new GameDetailLastNewsAdapter(getActivity(), mLvInformation);
        mLvInformation.setAdapter(adapter);

        //数据添加到Adapter
        adapter.addDatas(newsInfos);
        //通知更新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化游戏简介
     */
    private void initTvIntro() {
        // An empty or null intro hides the whole intro section.
        if(!TextUtils.isEmpty(mAppInfo.getDetail())) {
            mTvGameIntro.setText(mAppInfo.getDetail());
            // Delayed because a TextView reports 0 lines until it has been laid out; the check
            // below also keeps this from running once the activity is finishing.
            mTvGameIntro.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && !getActivity().isFinishing()){
                        int maxLines = mTvGameIntro.getLineCount();
                        // More than 4 laid-out lines: the text is cut to 4 lines and the down
                        // arrow is shown for expanding.
                        if (maxLines > 4) {
                            mTvGameIntro.setLines(4);
                            mIvGameIntroArrow.setVisibility(View.VISIBLE);
                            mIvGameIntroArrow.setImageResource(R.drawable.app_expand_arrow_down);
                        } else {
                            //简介控件的画笔
                            TextPaint pFont = mTvGameIntro.getPaint();
                            //测量简介文字宽度
                            String tvStr = mAppInfo.getDetail();
                            // When the view reports 4 lines or fewer, the text width on one line
                            // is measured and divided by the usable screen width as a second
                            // estimate.
                            int strWidth = (int) Layout.getDesiredWidth(tvStr, 0, tvStr.length(), pFont);

                            //左右边距
                            int padding = AppUtil.dip2px(getActivity(), 30);
                            //屏幕宽度
                            int displayW = getResources().getDisplayMetrics().widthPixels;
                            // Rounds the division up: with strWidth 1500, a 1080 px screen and 30
                            // dp = 90 px of padding, 1500 / 990 = 1 with a remainder of 510, so
                            // lines = 2 and the arrow stays hidden.
                            int lines = strWidth / (displayW - padding) + (strWidth % (displayW - padding) == 0 ? 0 : 1);
                            if (lines > 4) {
                                mTvGameIntro.setLines(4);
                                mIvGameIntroArrow.setVisibility(View.VISIBLE);
                                mIvGameIntroArrow.setImageResource(R.drawable.app_expand_arrow_down);
                            } else {
                                mIvGameIntroArrow.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }, 200);

        }else{
            layoutGameIntro.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The ellipsize value tells the state: END means collapsed, so it expands; anything else
        // collapses to 4 lines with END and shows the down arrow.
        if (v == mTvGameIntro || v == mIvGameIntroArrow) {
            if (mTvGameIntro.getEllipsize() == TextUtils.TruncateAt.END) {
                mTvGameIntro.setEllipsize(null);
                // Integer.MAX_VALUE removes the line limit so the whole intro is shown.
                mTvGameIntro.setMaxLines(Integer.MAX_VALUE);
                mIvGameIntroArrow.setImageResource(R.drawable.app_expand_arrow_up);
            } else {
                mTvGameIntro.setMaxLines(4);
                mTvGameIntro.setEllipsize(TextUtils.TruncateAt.END);
                mIvGameIntroArrow.setImageResource(R.drawable.app_expand_arrow_down);
            }
        } else if (v == mLayoutMoreInfomation) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof GameDetailActivity) {
                GameDetailActivity da = (GameDetailActivity) activity;
                // The host selects its tab by the simple class name of the list fragment.
                da.setCurrentTab(GameDetailInfoListFragment.class.getSimpleName());
            }
        } else if (v == mLayoutMoreGiftbag) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof GameDetailActivity) {
                GameDetailActivity da = (GameDetailActivity) activity;
                da.setCurrentTab(GameDetailGiftListFragment.class.getSimpleName());
            }
        }
    }


    /**
     * 显示游戏截图轮播，首张截图方向决定每页显示的数量
     */
    private void initAutoScrollGrideView() {
        ArrayList<ScreenshotInfo> screenshotInfos = mAppInfo.getScreenShots();
        // With no screenshots the carousel is hidden and no adapter is created, so onDetach and
        // onDestroy only clear a null adapter.
        if (screenshotInfos == null || screenshotInfos.size() == 0) {
            mGvAutoscroll.setVisibility(View.GONE);
            return;
        }
        mBannerPagerAdapter = new BannerPageAdapter(getActivity(), mGvAutoscroll);

        mBannerPagerAdapter.addDatas(screenshotInfos);
        mGvAutoscroll.setGridViewAdapter(mBannerPagerAdapter);

        // One column per screenshot puts all of them in a single scrolling row.
        mGvAutoscroll.setGridViewNumColumns(screenshotInfos.size());
        // The first screenshot decides the page size for all: rotate 0 shows 1 per page, any other
        // value shows 2.
        if (screenshotInfos.get(0).getRotate() == 0) {  //是横屏的
            mGvAutoscroll.setNumcolumnsInOnePage(1);
        } else {
            mGvAutoscroll.setNumcolumnsInOnePage(2);
        }
        // init runs only after the adapter, the column count and the per-page count are set.
        mGvAutoscroll.init();
        mBannerPagerAdapter.notifyDataSetChanged();
    }

    //头条点击事件
    private View.OnClickListener mHeadInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set only in refreshView when a headline exists, so a null tag ends the
            // tap.
            NewsInfo newsInfo = (NewsInfo) v.getTag();
            if (newsInfo != null) {  //传递新闻ID
                InfoDetailActivity.startActivity(getActivity(), newsInfo.getNewsId());
            }
        }
    };


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the carousel's adapter while the fragment is leaving its activity.
        if (mGvAutoscroll != null) {
            mGvAutoscroll.setGridViewAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try also covers the case where mGvAutoscroll is already null or was never found, so
        // onDestroy always completes.
        try {
            mGvAutoscroll.setGridViewAdapter(null);
            mGvAutoscroll = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Results can arrive after the fragment has lost its activity or view; then they are
        // dropped without touching any widgets.
        if (getActivity() == null || isDetached() || getView() == null) {
            return;
        }
        switch (msg.what) {
            case MSG_UI_GET_GIFT_SUCCEED: {
                // This is the same Bundle that excuteGiftRequest posted, with "giftInfo" replaced
                // by the server's gift and "position" kept.
                Bundle detailInfo = (Bundle) msg.obj;
                if (detailInfo == null) {
                    break;
                }
                GiftInfo info = detailInfo.getParcelable("giftInfo");
                int position = detailInfo.getInt("position");
                // The row at "position" takes the returned gift, so it now shows the claimed state
                // and its code.
                mGiftAdapter.updateData(position, info);
                mGiftAdapter.notifyDataSetChanged();//刷新数据
                showSucceedDialog(false, mAppInfo, info.getCardNum(), info.getUseIntro());

                //礼包转入我的礼包
                Intent intent = new Intent("com.zenvoza.platform.action_notify_mygift_refresh");
                intent.putExtra("className", getClass().getSimpleName());
                intent.putExtra("giftInfo", info);
                getActivity().sendBroadcast(intent);

                break;
            }
            case MSG_UI_GET_GIFT_FAILED: {
                // The Bundle posted with the request goes back to the adapter, so the row can
                // leave the pending state set in excuteGiftRequest.
                mGiftAdapter.restoreState((Bundle) msg.obj);
                showFailedDialog("领取礼包失败");
                break;
            }
            case MSG_UI_TRY_GET_GIFT_SUCCEED: {
                Bundle detailInfo = (Bundle) msg.obj;
                if (detailInfo == null) {
                    break;
                }
                GiftInfo info = detailInfo.getParcelable("giftInfo");
                int position = detailInfo.getInt("position");
                mGiftAdapter.updateData(position, info);
                mGiftAdapter.notifyDataSetChanged();//刷新数据
                showSucceedDialog(true, mAppInfo, info.getCardNum(), info.getUseIntro());

                //淘号转入我的礼包
                Intent intent = new Intent("com.zenvoza.platform.action_notify_mygift_refresh");
                intent.putExtra("className", getClass().getSimpleName());
                intent.putExtra("giftInfo", info);
                getActivity().sendBroadcast(intent);

                break;
            }
            case MSG_UI_TRY_GET_GIFT_FAILED: {
                mGiftAdapter.restoreState((Bundle) msg.obj);
                showFailedDialog("淘号失败");
                break;
            }
            // Sent for a null response, an unsuccessful response or an exception thrown by the
            // request.
            case MSG_UI_OPT_FAILED: {
                mGiftAdapter.restoreState((Bundle) msg.obj);
                showFailedDialog("网络异常，请稍候重试");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Background ids 16 and 17 also serve as the "type" saved in login Bundles and as the
     * requestType of excuteGiftRequest; the UI ids 1 to 5 are handled only in handleUiMessage.
     */
    private static final int MSG_BACK_GET_GIFT = 16; //后台领取礼包
    private static final int MSG_UI_GET_GIFT_SUCCEED = 1; //领取礼包成功
    private static final int MSG_UI_GET_GIFT_FAILED = 2; //领取礼包失败

    private static final int MSG_BACK_TRY_GET_GIFT = 17; //后台领淘号
    private static final int MSG_UI_TRY_GET_GIFT_SUCCEED = 3;//淘号成功
    private static final int MSG_UI_TRY_GET_GIFT_FAILED = 4;//淘号失败

    private static final int MSG_UI_OPT_FAILED = 5;//操作失败


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Runs the gift request from the background handler and always answers with a UI message
        // unless the Bundle is null.
        switch (msg.what) {
            case MSG_BACK_GET_GIFT: {
                Bundle detailInfo = (Bundle) msg.obj;
                if (detailInfo == null) {
                    break;
                }
                GiftInfo info = detailInfo.getParcelable("giftInfo");
                try {
                    GetGiftTask task = new GetGiftTask();
                    GetGiftTask.GiftInfoResponse infoResponse = task.request(info.getGiftId());
                    // Three outcomes: success with a gift posts the success message, success
                    // without a gift posts the gift failure, and any other response posts the
                    // general failure.
                    if(infoResponse!=null && infoResponse.isSuccess()){
                        if (infoResponse.getGiftInfo() != null) {
                            Message message = obtainUiMessage();
                            message.what = MSG_UI_GET_GIFT_SUCCEED;
                            // The gift is written into the existing Bundle so the UI side still
                            // gets the original "position".
                            detailInfo.putParcelable("giftInfo", infoResponse.getGiftInfo());
                            message.obj = detailInfo;
                            message.sendToTarget();
                        } else {
                            sendGiftFailed(MSG_UI_GET_GIFT_FAILED, detailInfo);
                        }
                    }else{
                        sendGiftFailed(MSG_UI_OPT_FAILED, detailInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendGiftFailed(MSG_UI_OPT_FAILED, detailInfo);
                }

                break;
            }
            // Same flow as the claim above, using TryGetGiftTask and the try-get message ids.
            case MSG_BACK_TRY_GET_GIFT: {
                final Bundle detailInfo = (Bundle) msg.obj;
                if (detailInfo == null) {
                    break;
                }
                GiftInfo info = detailInfo.getParcelable("giftInfo");
                try {
                    TryGetGiftTask tryGetGiftTask = new TryGetGiftTask();
                    TryGetGiftTask.GiftInfoResponse hapRequestResponse = tryGetGiftTask.request(info.getGiftId());
                    if(hapRequestResponse!=null && hapRequestResponse.isSuccess()){
                        if (hapRequestResponse.getGiftInfo() != null) {
                            Message message = obtainUiMessage();
                            message.what = MSG_UI_TRY_GET_GIFT_SUCCEED;
                            detailInfo.putParcelable("giftInfo", hapRequestResponse.getGiftInfo());
                            message.obj = detailInfo;
                            message.sendToTarget();
                        } else {
                            sendGiftFailed(MSG_UI_TRY_GET_GIFT_FAILED, detailInfo);
                        }
                    }else{
                        sendGiftFailed(MSG_UI_OPT_FAILED, detailInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendGiftFailed(MSG_UI_OPT_FAILED, detailInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * requestType doubles as the background message id, so it must be MSG_BACK_GET_GIFT or
     * MSG_BACK_TRY_GET_GIFT; any other value is ignored by handleBackgroundMessage. The row state
     * is switched to 100 or 101 at once, so the row stops matching states 1 and 4 in mListener.
     * Further taps on it fall into the default branch until a result arrives.
     */
    private void excuteGiftRequest(int requestType, Bundle bundle){
        Message message = obtainBackgroundMessage();
        message.what = requestType;
        message.obj = bundle;
        if (requestType == MSG_BACK_GET_GIFT) {
            GiftInfo info = bundle.getParcelable("giftInfo");
            info.setState(GiftInfo.STATE_GETING);//防止快速点击多次
            mGiftAdapter.updateData(-1, info);
            mGiftAdapter.notifyDataSetChanged();
        }
        if (requestType == MSG_BACK_TRY_GET_GIFT) {
            GiftInfo info = bundle.getParcelable("giftInfo");
            info.setState(GiftInfo.STATE_TAOHAOING);//防止快速点击多次
            mGiftAdapter.updateData(-1, info);
            mGiftAdapter.notifyDataSetChanged();
        }
        // The row is already redrawn in its pending state before the request message goes out.
        message.sendToTarget();
    }

    /**
     * The original Bundle goes back unchanged, so the UI handler can restore the row from it.
     */
    private void sendGiftFailed(int what, Bundle detailInfo) {
        Message message = obtainUiMessage();
        message.what = what;
        message.obj = detailInfo;
        message.sendToTarget();
    }

    //礼包领取操作监听
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap without a Bundle tag or without a gift in it is ignored.
            Bundle bundle = (Bundle) v.getTag();
            if (bundle == null) {
                return;
            }
            GiftInfo info = bundle.getParcelable("giftInfo");
            if (info == null) {
                return;
            }
            // getActivity can be null after detach; only the step that saves the request checks
            // it.
            final GameDetailActivity activity = (GameDetailActivity) getActivity();
            switch (info.getState()) {

                case GiftInfo.STATE_CAN_GET: //领取
                    if (!UserManager.isLogin()) {
                        if (activity != null) {
                            // The saved "type" lets getGift replay exactly this request once the
                            // user comes back logged in.
                            bundle.putInt("type", MSG_BACK_GET_GIFT);
                            activity.getDetailData().add(bundle);//数据传递，登录后接收
                        }
                        showToast("登录领取礼包");
                        startActivity(new Intent(getActivity(), LoginActivity.class));

                    } else {
                        excuteGiftRequest(MSG_BACK_GET_GIFT, bundle);
                    }
                    break;
                // A gift already claimed only copies its code to the clipboard.
                case GiftInfo.STATE_HAS_GET: //复制
                    AppUtil.copy(getActivity(), info.getCardNum());
                    ToastUtil.showMsg("兑换码复制成功");
                    break;
                case GiftInfo.STATE_CAN_TRY_GET: //淘号
                    if (!UserManager.isLogin()) {
                        if (activity != null) {
                            bundle.putInt("type", MSG_BACK_TRY_GET_GIFT);
                            activity.getDetailData().add(bundle); //数据传递，登录后接收
                        }
                        showToast("登录马上淘号");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        excuteGiftRequest(MSG_BACK_TRY_GET_GIFT, bundle);
                    }
                    break;
                // Pending rows and all other states land here, so repeated taps send nothing.
                default:
                    break;
            }
        }
    };

    /**
     * 领取礼包结果对话框
     *
     * @param isTryGet 是否是淘号，false 为领取礼包
     */
    private void showSucceedDialog(boolean isTryGet, final AppInfo appInfo, final String carNum, String useIntro) {
        View view = View.inflate(getActivity(), R.layout.app_view_dialog_gift, null);
        TextView tvCarNum = (TextView) view.findViewById(R.id.tv_gift_dialog_car_num_text);
        Button btnCopy = (Button) view.findViewById(R.id.btn_gift_dialog_copy);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_gift_dialog_tips);
        TextView tvUseIntro = (TextView) view.findViewById(R.id.tv_use_intro);
        // Both texts come from the gift returned by the server.
        tvCarNum.setText(carNum);
        tvUseIntro.setText(useIntro);

        if(isTryGet){
            tvTips.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");
        } else {
            tvTips.setText("请尽快使用，否则礼包会进入淘号");
        }

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.copy(getActivity(), carNum);
                ToastUtil.showMsg("兑换码复制成功");
            }
        });

        //判断打开安装还是下载
        AbsDialog dialog = new AbsDialog(getActivity(), AbsDialog.STYLE_TWO_BUTTON);
        dialog.setCustomView(view);
        dialog.setCancelClickListener("关闭",null);
        int dialogType;
        // Picks the confirm button: an installed package opens the game, else a finished download
        // of the file hash installs it, else the game is downloaded.
        if (AppUtil.checkAppExistSimple(getActivity(), appInfo.getPackageName())) {
            dialogType = DIALOG_TYPE_OPEN;
        } else if (DownloadHelper.isDownloadFinish(appInfo.getFileHash())) {
            dialogType = DIALOG_TYPE_INSTALL;
        } else {
            dialogType = DIALOG_TYPE_DOWNLOAD;
        }
        switch (dialogType) {
            case DIALOG_TYPE_OPEN: //打开
                dialog.setConfirmClickListener("启动游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appInfo!=null && appInfo.getPackageName()!=null)
                            AppUtil.openApp(getActivity(), appInfo.getPackageName());
                    }
                });
                break;
            case DIALOG_TYPE_INSTALL://安装
                dialog.setConfirmClickListener("安装游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens when the cache has no entry for the file hash.
                        DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(appInfo.getFileHash());
                        if (downloadFile != null) {
                            InstallHelper.getInstance().installApk(downloadFile.getFilePath());
                        }
                    }
                });
                break;
            case DIALOG_TYPE_DOWNLOAD://下载
                dialog.setConfirmClickListener("下载游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileKey = appInfo.getFileHash();
                        String tips;
                        // A new download starts only if the file is neither downloading nor
                        // queued; either way a toast reports which case applied.
                        if (!DownloadServiceUtil.isDownloading(fileKey) &&
                                !DownloadServiceUtil.isInWaittingQueue(fileKey)) {
                            AppUtil.startDownloadWithNetworkCheck(getActivity(), appInfo, null);
                            tips = "游戏开始下载";
                        } else {
                            tips = "当前游戏正在下载";
                        }
                        showToast(tips);
                    }
                });
                break;
            default:
                break;
        }
        dialog.show();
    }

    //操作失败对话框
    private void showFailedDialog(String tips) {
        MessageDialog dialog = new MessageDialog(getActivity(), 0, tips);
        dialog.setConfirmClickListener("知道了",null);
        dialog.show();
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Both actions are handled in handleBroadcast.
        actions.add("com.zenvoza.platform.action_notify_mygift_refresh");  //我的礼包刷新
        actions.add("com.zenlanor.sdk.action_login_activity_closed");
    }


    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        //领取礼包的刷新操作
        if ("com.zenvoza.platform.action_notify_mygift_refresh".equals(action)) {
            GiftInfo data = intent.getParcelableExtra("giftInfo");
            //其他页面发来的刷新
            if (!this.getClass().getSimpleName().equals(intent.getStringExtra("className"))) {
                if (mGiftAdapter != null && data != null) {
                    // Only updates when the adapter exists and the broadcast carries a gift.
                    mGiftAdapter.updateData(-1, data);
                    mGiftAdapter.notifyDataSetChanged();
                }
            }
        } else if (TextUtils.equals(action, "com.zenlanor.sdk.action_login_activity_closed")) { //登录页关闭广播
            // Closing the login page only redraws the existing rows; no gift data changes here.
            if (mGiftAdapter != null) {
                mGiftAdapter.notifyDataSetChanged();
            }
        }
    }
}
