/*
 * Shows a paged, expandable list of games and their gift bundles, and lets the user claim a code
 * or try-get one ("淘号"). A click on a row button reaches mListener, which either stores the row's
 * Bundle in mTempOptData and opens the login screen, or posts that Bundle to
 * handleBackgroundMessage. There the matching network task runs, and its result is sent back with
 * the same Bundle to handleUiMessage, which updates the adapter row and shows a result dialog.
 * loadDatas fetches each page, and for page 1 it also sends the installed package names. After a
 * login broadcast the list is reloaded, and each MSG_UI_LOAD_SUCCESS resumes one stored operation.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.GiftCommonListAdapter;
import com.zenvoza.platform.base.BaseExpandableListFragment;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.protocol.AllGiftListTask;
import com.zenvoza.platform.protocol.GetGiftTask;
import com.zenvoza.platform.protocol.TryGetGiftTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * 所有礼包
 */
public class AllGiftFragment extends BaseExpandableListFragment<AppInfo> {

    /**
     * Result codes that handleBackgroundMessage posts to handleUiMessage; success carries the
     * click Bundle, while failure carries nothing.
     */
    private static final int MSG_UI_GET_GIFT_SUCCEED = 1;
    private static final int MSG_UI_TRY_GET_GIFT_SUCCEED = 2;
    private static final int MSG_UI_OPT_FAILED = 3;

    /**
     * Request codes handled on the background handler, chosen from the gift state by mListener or
     * by the MSG_UI_LOAD_SUCCESS resume step.
     */
    private static final int MSG_BACK_GET_GIFT = 16;
    private static final int MSG_BACK_TRY_GET_GIFT = 17;

    /**
     * Selects the confirm button of the success dialog in showSucceedDialog: launch, install or
     * download the game.
     */
    private static final int DIALOG_TYPE_OPEN = 1;
    private static final int DIALOG_TYPE_INSTALL = 2;
    private static final int DIALOG_TYPE_DOWNLOAD = 3;

    /**
     * The same instance returned by createAdapter, kept to update rows, set the page-1 header
     * count and rebind rows after broadcasts.
     */
    private GiftCommonListAdapter mGiftCommonListAdapter;

    private View mViewNoData;
    /**
     * Gift bundles clicked while logged out, kept so the operation can resume after login. Entries
     * are removed one at a time by MSG_UI_LOAD_SUCCESS, and all are dropped when a login broadcast comes
     * without a logged-in user.
     */
    private ArrayList<Bundle> mTempOptData = new ArrayList<>();

    /**
     * 获得AllGiftFragment实例
     *
     * @return
     */
    public static AllGiftFragment newInstance() {
        return new AllGiftFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Inflated once without a parent and later shown as the no-data view by MSG_UI_NO_DATA.
        mViewNoData = View.inflate(mContext, R.layout.app_view_loading_nodata, null);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.app_fragment_gift_list_all;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected GiftCommonListAdapter createAdapter() {
        // mListener reads a Bundle from the clicked view's tag, using keys appInfo, giftInfo,
        // groupPosition and childPosition, so the adapter's row buttons must carry such a Bundle.
        mGiftCommonListAdapter = new GiftCommonListAdapter(mContext, mListView, mListener);
        return mGiftCommonListAdapter;
    }

    /**
     * 执行获取礼包
     *
     * @param requestType
     */
    private void excuteGiftRequest(int requestType, Bundle bundle) {
        // The Bundle travels with the message and comes back in the UI result, so the row
        // positions survive the round trip through the network call.
        Message message = obtainBackgroundMessage();
        message.what = requestType;
        message.obj = bundle;
        message.sendToTarget();
    }

    /**
     * 领取、淘号成功，显示信息
     *
     * @param isTryGet 是否是淘号操作
     * @param appInfo
     * @param carNum
     */
    private void showSucceedDialog(boolean isTryGet, final AppInfo appInfo, final String carNum, String useIntro) {
        // Without a context nothing is shown, although the row has already been updated by the
        // caller.
        if (null != mContext) {
            View view = View.inflate(mContext, R.layout.app_view_dialog_gift, null);
            TextView tvCarNum = (TextView) view.findViewById(R.id.tv_gift_dialog_car_num_text);
            Button btnCopy = (Button) view.findViewById(R.id.btn_gift_dialog_copy);
            TextView tvTips = (TextView) view.findViewById(R.id.tv_gift_dialog_tips);
            TextView tvUseIntro = (TextView) view.findViewById(R.id.tv_use_intro);
            tvCarNum.setText(carNum);
            tvUseIntro.setText(useIntro);
            // Try-get codes may already have been used by someone else, so the tip warns about
            // that; claimed codes get a use-soon warning instead.
            if (isTryGet) {
                tvTips.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");
            } else {
                tvTips.setText("请尽快使用，否则礼包会进入淘号");
            }
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.copy(mContext, carNum);
                    ToastUtil.showMsg("兑换码复制成功");
                }
            });

            AbsDialog dialog = new AbsDialog(mContext, AbsDialog.STYLE_TWO_BUTTON);
            dialog.setCustomView(view);
            dialog.setCancelClickListener("关闭", null);

            int dialogType;
            // The order of checks matters: an installed app wins over a finished download, and
            // only when neither holds is a download offered.
            if (AppUtil.checkAppExistSimple(mContext, appInfo.getPackageName())) {
                dialogType = DIALOG_TYPE_OPEN;
            } else if (DownloadHelper.isDownloadFinish(appInfo.getFileHash())) {
                dialogType = DIALOG_TYPE_INSTALL;
            } else {
                dialogType = DIALOG_TYPE_DOWNLOAD;
            }

            switch (dialogType) {
                case DIALOG_TYPE_OPEN:
                    dialog.setConfirmClickListener("启动游戏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appInfo != null && appInfo.getPackageName() != null) {
                                AppUtil.openApp(mContext, appInfo.getPackageName());
                            }
                        }
                    });
                    break;
                case DIALOG_TYPE_INSTALL:
                    dialog.setConfirmClickListener("安装游戏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The finished file is looked up by hash when the button is clicked;
                            // if the cache has no entry, the click does nothing.
                            DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(appInfo.getFileHash());
                            if (file != null) {
                                InstallHelper.getInstance().installApk(file.getFilePath());
                            }
                        }
                    });
                    break;
                case DIALOG_TYPE_DOWNLOAD:
                    dialog.setConfirmClickListener("下载游戏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tips;
                            String fileKey = appInfo.getFileHash();
                            // Starts a download only when the file is neither running nor queued,
                            // so a repeat click just reports that it is already downloading.
                            if (!DownloadServiceUtil.isDownloading(fileKey) && !DownloadServiceUtil.isInWaittingQueue(fileKey)) {
                                AppUtil.startDownloadWithNetworkCheck(getActivity(), appInfo, null);

                                tips = "游戏开始下载";
                            } else {
                                tips = "当前游戏正在下载";
                            }
                            showToast(tips);
                        }
                    });
                    break;
            }
            dialog.show();
        }
    }

    /**
     * 领取、淘号失败,显示信息
     *
     * @param msg
     */
    private void showFailedDialog(String msg) {
        if (null != mContext) {
            MessageDialog dialog = new MessageDialog(mContext, 0, msg);
            dialog.setConfirmBtnText("知道了");
            dialog.show();
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Login success lets stored operations resume, and login screen closed lets rows be
        // rebound so button texts changed by mListener are redrawn.
        actions.add("com.zenlanor.sdk.action_user_login_success");
        actions.add("com.zenlanor.sdk.action_login_activity_closed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenlanor.sdk.action_user_login_success".equals(action)) {
            // The broadcast came but no user is logged in, so stored operations are dropped and
            // rows are rebound to reset the "领取中" or "淘号中" text.
            if (UserManager.isLogin()) {
                if ((null != mTempOptData) && (mTempOptData.size() > 0)) {
                    // This branch only reloads. The stashed bundles are consumed later by
                    // MSG_UI_LOAD_SUCCESS, not here.
                    reLoadData();
                }
            } else {
                if (null != mTempOptData) {
                    mTempOptData.clear();
                }
                mGiftCommonListAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(action, "com.zenlanor.sdk.action_login_activity_closed")) {
            // The login screen may close without a login, so rows are redrawn from their data;
            // mTempOptData is left as it is.
            if (mGiftCommonListAdapter != null) {
                mGiftCommonListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // 领取礼包成功
            case MSG_UI_GET_GIFT_SUCCEED: {
                // This is the click Bundle, whose giftInfo handleBackgroundMessage replaced with
                // the server's copy, so the positions still point at the clicked row.
                Bundle bundle = (Bundle) msg.obj;
                if (null != bundle) {
                    if (null != mContext) {
                        AppInfo appInfo = bundle.getParcelable("appInfo");
                        GiftInfo giftInfo = bundle.getParcelable("giftInfo");

                        int groupPosition = bundle.getInt("groupPosition");
                        int childPosition = bundle.getInt("childPosition");

                        // Writes the returned gift, which now holds a card number, into the row at
                        // the positions saved at click time.
                        mGiftCommonListAdapter.updateChildData(groupPosition, childPosition, appInfo, giftInfo);
                        showSucceedDialog(false, appInfo, giftInfo.getCardNum(), giftInfo.getUseIntro());
                        // 通知我的礼包刷新
                        Intent intent = new Intent("com.zenvoza.platform.action_notify_mygift_refresh");
                        // Tells other screens that show the user's own gifts to reload, since a
                        // new gift has just been claimed.
                        mContext.sendBroadcast(intent);
                    }
                }

                // Runs even when the Bundle is null, so the button text set by mListener is
                // redrawn from the row data.
                mGiftCommonListAdapter.notifyDataSetChanged();
                break;
            }
            // 淘号礼包成功
            case MSG_UI_TRY_GET_GIFT_SUCCEED: {
                Bundle bundle = (Bundle) msg.obj;
                if (null != bundle) {
                    AppInfo appInfo = bundle.getParcelable("appInfo");
                    GiftInfo giftInfo = bundle.getParcelable("giftInfo");

                    int groupPosition = bundle.getInt("groupPosition");
                    int childPosition = bundle.getInt("childPosition");

                    mGiftCommonListAdapter.updateChildData(groupPosition, childPosition, appInfo, giftInfo);
                    showSucceedDialog(true, appInfo, giftInfo.getCardNum(), giftInfo.getUseIntro());
                }
                mGiftCommonListAdapter.notifyDataSetChanged();
                break;
            }
            // 操作失败
            case MSG_UI_OPT_FAILED: {
                // The same network message is shown whether the server refused the request,
                // returned no gift, or threw an exception.
                showFailedDialog("网络异常，请稍候重试");
                mGiftCommonListAdapter.notifyDataSetChanged();
                break;
            }
            // 继续执行登录前暂存的礼包操作
            case MSG_UI_LOAD_SUCCESS: {
                // Only the oldest stored operation is resumed per load. For example, with two
                // stored clicks, the first is sent after the reload and the second waits for the
                // next MSG_UI_LOAD_SUCCESS.
                if ((null != mTempOptData) && (mTempOptData.size() > 0)) {
                    Bundle bundle = mTempOptData.remove(0);
                    AppInfo appInfo = bundle.getParcelable("appInfo");
                    GiftInfo giftInfo = bundle.getParcelable("giftInfo");
                    int type = MSG_BACK_GET_GIFT;
                    // Uses the gift state captured at click time, not the reloaded data; any state
                    // other than can-try-get falls back to a normal claim.
                    if (giftInfo.getState() == GiftInfo.STATE_CAN_GET) {
                        type = MSG_BACK_GET_GIFT;
                    } else if (giftInfo.getState() == GiftInfo.STATE_CAN_TRY_GET) {
                        type = MSG_BACK_TRY_GET_GIFT;
                    }
                    excuteGiftRequest(type, bundle);
                }
                break;
            }
            // 显示无数据提示
            case MSG_UI_NO_DATA: {
                // The custom no-data view is shown only when getPageIndex() is 0; on other pages
                // the tips layout is left alone.
                if (getPageIndex() == 0) {
                    mTipsLayout.setCustomView(mViewNoData);
                    mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
                }
                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_GET_GIFT: {
                Bundle bundle = (Bundle) msg.obj;
                if (null != bundle) {
                    GiftInfo giftInfo = bundle.getParcelable("giftInfo");
                    // Any exception, including one from a missing giftInfo, is turned into
                    // MSG_UI_OPT_FAILED, so the UI always gets an answer for a non-null Bundle.
                    try {
                        GetGiftTask task = new GetGiftTask();
                        GetGiftTask.GiftInfoResponse response = task.request(giftInfo.getGiftId());
                        // A response, its success flag and a returned gift are all required; if
                        // any one is missing, the request counts as a failure.
                        if (null != response && response.isSuccess() && null != response.getGiftInfo()) {
                            Message message = obtainUiMessage();
                            message.what = MSG_UI_GET_GIFT_SUCCEED;
                            // Overwrites the clicked gift in the same Bundle, so the UI handler
                            // gets both the new card data and the original row positions.
                            bundle.putParcelable("giftInfo", response.getGiftInfo());
                            message.obj = bundle;
                            message.sendToTarget();
                        } else {
                            sendEmptyUiMessage(MSG_UI_OPT_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyUiMessage(MSG_UI_OPT_FAILED);
                    }
                }
                break;
            }
            case MSG_BACK_TRY_GET_GIFT: {
                Bundle bundle = (Bundle) msg.obj;
                if (null != bundle) {
                    GiftInfo giftInfo = bundle.getParcelable("giftInfo");

                    try {
                        TryGetGiftTask task = new TryGetGiftTask();
                        TryGetGiftTask.GiftInfoResponse response = task.request(giftInfo.getGiftId());
                        // Same rule as the claim path: a response, a success flag and a gift are
                        // all needed before the try-get result is posted.
                        if (null != response && response.isSuccess() && null != response.getGiftInfo()) {
                            Message message = obtainUiMessage();
                            message.what = MSG_UI_TRY_GET_GIFT_SUCCEED;
                            bundle.putParcelable("giftInfo", response.getGiftInfo());
                            message.obj = bundle;
                            message.sendToTarget();
                        } else {
                            sendEmptyUiMessage(MSG_UI_OPT_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyUiMessage(MSG_UI_OPT_FAILED);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected ArrayList<AppInfo> loadDatas() {
        try {
            String packageList = null;
            // 第一页查询以本地装的游戏包名拼接
            if (getPageIndex() == 1) {
                StringBuilder installPackageNames = new StringBuilder();
                ArrayList<DownloadFile> gameInfos = AppUtil.getAllInstalledApps(mContext);
                if (gameInfos != null) {
                    int num = gameInfos.size();
                    for (int i = 0; i < num; i++) {
                        DownloadFile gameInfo = gameInfos.get(i);
                        if (gameInfo.getExt3() != null) {
                            installPackageNames.append(gameInfo.getExt3());
                            // The comma depends on the index, not on whether a value was appended,
                            // so skipped null entries do not shift it.
                            if (i < num - 1) {
                                installPackageNames.append(",");
                            }
                        }
                    }
                }
                packageList = installPackageNames.toString();
            }
            AllGiftListTask task = new AllGiftListTask();
            // Pages hold 10 entries, and every page after the first sends a null package list.
            AllGiftListTask.AllGiftListResponse response = task.request(packageList, getPageIndex(), 10);
            if (null != response && response.isSuccess()) {
                if (getPageIndex() == 1) {
                    if (mGiftCommonListAdapter != null) {
                        // The header count from the response is stored only on page 1.
                        mGiftCommonListAdapter.setmPartNumHead(response.getPartNumHead());
                    }
                }
                return response.getAppInfos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed response or an exception both end here with null, and no error detail is passed
        // on.
        return null;
    }

    /**
     * 获取礼包、淘号监听器
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = (Bundle) v.getTag();
            AppInfo appInfo = bundle.getParcelable("appInfo");
            GiftInfo giftInfo = bundle.getParcelable("giftInfo");

            // Only three states react; any other state ignores the click.
            switch (giftInfo.getState()) {
                case GiftInfo.STATE_CAN_GET: {
                    ((Button) v).setText("领取中");
                    if (!UserManager.isLogin()) {
                        showToast("登录领取礼包");
                        // Each logged-out click stores its own Bundle, so clicking twice queues
                        // the same gift twice and it is later resumed twice.
                        mTempOptData.add(bundle);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        excuteGiftRequest(MSG_BACK_GET_GIFT, bundle);
                    }
                    break;
                }
                case GiftInfo.STATE_CAN_TRY_GET: {
                    ((Button) v).setText("淘号中");
                    if (!UserManager.isLogin()) {
                        showToast("登录马上淘号");
                        mTempOptData.add(bundle);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        excuteGiftRequest(MSG_BACK_TRY_GET_GIFT, bundle);
                    }
                    break;
                }
                case GiftInfo.STATE_HAS_GET: {
                    // An already-claimed gift is copied to the clipboard from local data, with no
                    // network request.
                    AppUtil.copy(mContext, giftInfo.getCardNum());
                    ToastUtil.showMsg("兑换码复制成功");
                    break;
                }
            }
        }
    };
}
