/*
 * Shows a paged list of circle entries for one class id, with a banner header filled from the
 * first page's response. Pages come from CircleClassListTask, anchored on a zone id of an entry
 * already in the list, and the rows live in mAdapter, which every handler here reads and updates
 * in place. Loading and like requests run through the background message handler, and results go
 * back to the UI handler as MSG_UI_ codes. Broadcasts from other screens keep the like and comment
 * counts of the rows up to date without reloading.
 */
package com.zenvoza.platform.fragment;

import android.app.Activity;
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
import android.widget.ListView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.CircleCommentActivity;
import com.zenvoza.platform.activity.CircleDetailActivity;
import com.zenvoza.platform.activity.MainActivity;
import com.zenvoza.platform.adapter.CircleListAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.BannerInfo;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.protocol.CircleClassListTask;
import com.zenvoza.platform.protocol.ZanTask;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.BannerLayout;
import com.zenvoza.platform.widgets.FitGridRelativeLayout;
import com.zenlanor.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 游戏圈常用界面 游戏圈关注和游戏圈专区 带banner或者引导样式
 */
public class CircleCommonListFragment extends BaseListFragment<CircleInfo>
        implements View.OnClickListener {
    /**
     * 加载数据  刷新列表数据
     */
    private static final int MSG_UI_LOAD_DATA_REFRESH_SUCCEED = 0;

    /**
     * 刷新列表数据失败
     **/
    private static final int MSG_UI_LOAD_DATA_REFRESH_FAILED = 1;

    /**
     * 刷新列表数据 没有数据
     **/
    private static final int MSG_UI_LOAD_DATA_REFRESH_NO_DATA = 2;

    /**
     * 关注或取消关注成功
     **/
    private static final int MSG_UI_FOCUS_SUCCEED = 3;

    /**
     * 关注失败
     **/
    private static final int MSG_UI_FOCUS_FAILED = 4;

    /**
     * 操作失败
     **/
    private static final int MSG_UI_OPT_FAILED = 5;

    /**
     * 刷新列表
     **/
    private static final int MSG_UI_REFRESH_ACTION = 6;

    /**
     * 显示头部数据
     **/
    private static final int MSG_UI_SHOW_HEADER_DATA = 0x10000 + 1;


    /**
     * 加载列表数据 并刷新列表
     **/
    private static final int MSG_BACK_LOAD_DATA_REFRESH = 16;


    /**
     * 游戏圈点击赞 任务
     **/
    private static final int MSG_BACK_ZAN_ZONE = 17;


    /**
     * 关注或取消关注
     **/
    private static final int MSG_BACK_FOCUS_OR_CANCEL = 18;

    /**
     * 专区id
     **/
    private int mCircleClassId;
    private View mViewNoData;

    private Animation mAnimation;// 动画
    private ArrayList<Bundle> mTempOptData = new ArrayList<>();
    private BannerLayout mBannerLayout;
    private ArrayList<BannerInfo> mBannerInfoList;
    private MainActivity mMainActivity;
    private FitGridRelativeLayout fitGridRelativeLayout;

    /**
     * The class id is set straight on the field, not in an arguments Bundle; every list request
     * sends it, and the login branch of handleBroadcast runs only when it is above zero.
     */
    public static CircleCommonListFragment newInstance(int classId) {
        CircleCommonListFragment mFragment = new CircleCommonListFragment();
        mFragment.mCircleClassId = classId;
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The reference is kept only when the host is MainActivity; addHeaderView uses it to
        // register the banner, and it stays null under any other host.
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the base view is built, and then passed as the page size to every
        // CircleClassListTask request in this class.
        PAGE_SIZE = 20;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView must run first, because initEvent attaches a listener to the animation that
        // initView loads; the other order would dereference a null mAnimation.
        initView(inflater, view);
        initEvent();
        return view;
    }

    /**
     * Adds three actions to the base set: user login success, like or comment count changed, and
     * comment posted; handleBroadcast branches on exactly these.
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.zenlanor.sdk.action_user_login_success");
        actions.add("com.zenvoza.platform.action_circle_zan_or_comment_changed");
        actions.add("com.kugou.game.action_circle_comment_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        // On login, a focus request recorded before the user logged in is replayed once; the flag
        // is cleared first so a second login broadcast does not repeat it.
        if (action.equals("com.zenlanor.sdk.action_user_login_success")
                && mCircleClassId > 0) {// 用户登录处理

            // 关注
            if (clickFocus) {
                clickFocus = false;// 置为false
                if (focusData != null) {
                    excuteFocus(focusData);
                }
            }

        } else if (TextUtils.equals(action,
                "com.zenvoza.platform.action_circle_zan_or_comment_changed")) {// 赞或者评论数变化
            // A missing zoneId reads as 0, and then getZoneInfoById finds nothing unless a row has
            // zone id 0.
            long zoneId = intent.getLongExtra("zoneId", 0);
            CircleInfo info = getZoneInfoById(zoneId);
            if (info != null) {
                // Counts are only overwritten when the extra is positive, so a broadcast carrying
                // Zan=12 and no Comment sets the likes to 12 and keeps the current comment count.
                int zan = intent.getIntExtra("Zan", 0);
                if (zan > 0) {
                    info.setZanNum(zan);
                }
                int comment = intent.getIntExtra("Comment", 0);
                if (comment > 0) {
                    info.setCommentNum(comment);
                }
                // The like flag is read again from the local like records for the current user,
                // not taken from the intent.
                info.setIsZan(ZanOperator.getInstance().isGameCircleZan(
                        UserManager.getUserId(), info.getZoneId()));
                mAdapter.notifyDataSetChanged();
            }

        } else if (TextUtils.equals(action,
                "com.kugou.game.action_circle_comment_succeed")) {// 评论成功，默认加1
            long zoneId = intent.getLongExtra("zoneId", 0);
            CircleInfo info = getZoneInfoById(zoneId);
            if (info != null) {
                // The count is bumped locally by one, for example 4 to 5, with no server request.
                info.setCommentNum(info.getCommentNum() + 1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        // A pending focus request is dropped on every resume, so only a login broadcast handled
        // before the next resume can replay it.
        super.onResume();
        clickFocus = false;
        focusData = null;
    }

    private void initView(LayoutInflater inflater, View view) {

        mAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.app_zan_anim);
        mViewNoData = inflater.inflate(R.layout.app_view_loading_nodata, null);
    }

    private void initEvent() {
        // When the like animation ends, the adapter is notified so that the rows redraw with the
        // new like state after the animation has played.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Row views carry their CircleInfo as a tag, and the adapter routes their clicks here. A
        // second like shows a toast and sends nothing; otherwise the flag, the count (7 becomes 8)
        // and the local like record change at once, before the server request.
        if (v.getId() == R.id.ll_zan_num) {// 赞
            CircleInfo circleInfo = (CircleInfo) v.getTag();
            if (circleInfo != null) {
                if (circleInfo.isZan() == 1) {
                    ToastUtil.showMsg(getString(R.string.app_circle_praise_one_enough));
                } else {
                    v.startAnimation(mAnimation);
                    circleInfo.setIsZan(1);
                    circleInfo.setZanNum(circleInfo.getZanNum() + 1);
                    // 先更新本地数据库
                    ZanOperator.getInstance().zanGameCircle(
                            UserManager.getUserId(), circleInfo.getZoneId());
                    // The like request goes to the background handler, so the network call runs
                    // off the UI thread.
                    Message message = this.obtainBackgroundMessage();
                    message.what = MSG_BACK_ZAN_ZONE;
                    message.obj = circleInfo;
                    message.sendToTarget();
                    // 发送任务成功消息
                    Intent in = new Intent("com.zenvoza.platform.action_task_done");
                    // A task-done broadcast with task type 4 is sent right away, whether or not
                    // the later like request succeeds.
                    in.putExtra("taskType", 4);
                    mContext.sendBroadcast(in);
                }
            }
        } else if (v.getId() == R.id.layout_cirle) {
            CircleInfo circleInfo = (CircleInfo) v.getTag();
            CircleDetailActivity.startActivity(getActivity(),
                    circleInfo.getZoneId());
        } else if (v.getId() == R.id.layout_comment
                || v.getId() == R.id.ll_comment_num) {
            CircleInfo circleInfo = (CircleInfo) v.getTag();
            if (circleInfo != null) {
                CircleCommentActivity.startActivity(getActivity()
                        , circleInfo.getZoneId(), circleInfo.getClassID());
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Only two UI codes are handled here; the others fall through to the base class and the
        // default case.
        switch (msg.what) {
            case MSG_UI_LOAD_DATA_REFRESH_FAILED:
                ToastUtil.showMsg(getString(R.string.app_circle_praise_one_enough));
                break;
            case MSG_UI_SHOW_HEADER_DATA://设置头部数据
                // The banner message is posted from a load that may end after the activity is
                // gone, so the header is left alone when the activity is null or finishing.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                refreshBanner();
                break;
            default:
                break;
        }
    }

    private void showFocusSucceedDialog() {
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Once the activity is null or finishing, background messages are dropped, including the
        // base class's handling of them.
        if(getActivity() != null && !getActivity().isFinishing()) {
            super.handleBackgroundMessage(msg);
            switch (msg.what) {
                case MSG_BACK_LOAD_DATA_REFRESH:// 刷新列表
                    // The refresh only asks the server when the list already has rows, using the
                    // first row's zone id as the anchor. A non-empty result posts SUCCEED with the
                    // list, an empty one posts NO_DATA after 500 ms, and an unsuccessful response
                    // or an exception posts FAILED.
                    ArrayList<CircleInfo> datas = mAdapter.getDatas();
                    if (datas != null && datas.size() > 0) {
                        CircleInfo circleInfo = mAdapter.getItem(0);
                        try {
                            CircleClassListTask task = new CircleClassListTask();
                            CircleClassListTask.CircleClassListResponse response = task.request(
                                    PAGE_SIZE,
                                    mCircleClassId, circleInfo == null ?
                                            -1 : circleInfo.getZoneId());
                            if (response != null && response.isSuccess()) {
                                if (response.getZoneInfos() != null
                                        && response.getZoneInfos().size() > 0) {
                                    Message message = obtainUiMessage();
                                    message.what = MSG_UI_LOAD_DATA_REFRESH_SUCCEED;
                                    message.obj = response.getZoneInfos();
                                    message.sendToTarget();

                                } else {// 没有数据
                                    sendEmptyUiMessageDelayed(MSG_UI_LOAD_DATA_REFRESH_NO_DATA, 500);
                                }
                            } else {
                                sendEmptyUiMessage(MSG_UI_LOAD_DATA_REFRESH_FAILED);// 下拉刷新失败
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendEmptyUiMessage(MSG_UI_LOAD_DATA_REFRESH_FAILED);// 下拉刷新失败
                        }
                    }
                    break;
                case MSG_BACK_ZAN_ZONE:
                    CircleInfo circle = (CircleInfo) msg.obj;
                    // 赞
                    if (circle != null) {
                        try {
                            ZanTask task = new ZanTask();
                            // A failed like request is only logged; the like flag, the count and
                            // the local like record set in onClick are not undone.
                            task.request(circle.getZoneId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String getTime() {
        // Formats the current time as month-day hour:minute, always with the CHINA locale whatever
        // the device locale is.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return sdf.format(new Date());
    }

    @Override
    protected ArrayList<CircleInfo> loadDatas() {
        // The last row is the paging anchor; when it is null, -1 is sent and the request is
        // treated as the first page.
        CircleInfo circleInfo = mAdapter.getItem(mAdapter.getCount() - 1);
        ArrayList<CircleInfo> infos = null;
        try {
            CircleClassListTask task = new CircleClassListTask();
            CircleClassListTask.CircleClassListResponse response = task.request(
                    PAGE_SIZE,
                    mCircleClassId, circleInfo == null ?
                            -1 : circleInfo.getZoneId());
            if (response != null) {
                if (response.isSuccess()) {
                    // Banners are taken only from the first-page response, then handed to the UI
                    // handler so that refreshBanner touches views on the UI thread.
                    if(circleInfo == null){
                        mBannerInfoList = response.getBannerInfoList();
                        sendEmptyUiMessage(MSG_UI_SHOW_HEADER_DATA);
                    }
                    infos = response.getZoneInfos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned on a null response, an unsuccessful response or an exception, and the
        // zone list otherwise.
        return infos;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.app_fragment_zone_list;
    }

    @Override
    protected BaseListAdapter<CircleInfo> createAdapter() {
        // Passing this fragment as the listener is what routes row clicks to onClick.
        return new CircleListAdapter(getActivity(), mListView, this);
    }

    @Override
    protected void addHeaderView(ListView listView) {
        super.addHeaderView(listView);
        View headerView = View.inflate(getActivity(), R.layout.app_view_circle_fun_header_view, null);
        // Both views come from the header layout and are later set by refreshBanner.
        fitGridRelativeLayout = (FitGridRelativeLayout) headerView.findViewById(R.id.fit_grid_relativelayout);
        mBannerLayout = (BannerLayout) headerView.findViewById(R.id.view_bannerlayout);
        listView.addHeaderView(headerView);
        if(mMainActivity != null){
            // The banner is registered with MainActivity as a view to ignore, which is skipped
            // under any other host.
            mMainActivity.addIgnoreView(mBannerLayout);
        }
    }

    private void refreshBanner() {
        if (mBannerLayout != null && mBannerInfoList != null) {
            // The header container shows only when there is at least one banner; with an empty
            // list it is GONE.
            fitGridRelativeLayout.setVisibility(mBannerInfoList.size() > 0 ? View.VISIBLE : View.GONE);
            mBannerLayout.setViewBannerInfos(mBannerInfoList);
            mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position is checked against the current list before jumping, and
                    // statistic event 1007 is sent on every banner click, in range or not.
                    if(mBannerInfoList != null
                            && position >= 0
                            && position < mBannerInfoList.size()){
                        JumpUtil.handleJump(getActivity()
                                , mBannerInfoList.get(position).getActInfo());
                    }
                    StatManager.send(1007);
                }
            });
        } else {
            // Without a banner view or a banner list, the header container is hidden.
            fitGridRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a focus request made before login so that the login branch of handleBroadcast can
     * replay it with focusData.
     */
    private boolean clickFocus = false;// 解决先点关注然后去登陆，再返回
    private Bundle focusData;

    private void excuteFocus(Bundle bundle) {

    }

    /**
     * 根据专区id获取对应的专区
     *
     * @param zoneId
     * @return
     */
    private CircleInfo getZoneInfoById(long zoneId) {
        // A linear scan that returns the first row whose zone id matches, or null when none
        // matches.
        ArrayList<CircleInfo> zoneInfos = mAdapter.getDatas();
        for (CircleInfo zoneInfo : zoneInfos) {
            if (zoneInfo.getZoneId() == zoneId) {
                return zoneInfo;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        ((CircleListAdapter)mAdapter).onDestroy();
        super.onDestroy();
    }
}
