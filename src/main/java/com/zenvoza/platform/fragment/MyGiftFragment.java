/*
 * Shows the user's received gift packs as an expandable list with one group per AppInfo, built on
 * BaseExpandableListFragment. loadDatas fetches one page of 10 through MyGiftListTask and returns
 * null on any failure. handleUiMessage adds a custom no-data tip on top of the base handling. A
 * refresh broadcast triggers reLoadData. The click listener handed to the adapter copies a gift's
 * card number to the clipboard.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.GiftCommonListAdapter;
import com.zenvoza.platform.base.BaseExpandableListFragment;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.protocol.MyGiftListTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.TipsLayout;

import java.util.ArrayList;

public class MyGiftFragment extends BaseExpandableListFragment<AppInfo> {
    /**
     * Inflated once in initView and reused as the tip's custom view each time the no-data message
     * arrives.
     */
    private View mViewNoData;

    public static MyGiftFragment newInstance() {
        return new MyGiftFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        mViewNoData = View.inflate(mContext, R.layout.app_view_loading_nodata, null);
        TextView messageText = (TextView) mViewNoData.findViewById(R.id.tv_loading_wrong);
        messageText.setText("暂无已领礼包");
    }

    private void initEvent() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the group click as handled, so tapping a header neither
                // expands nor collapses the group.
                return true;
            }
        });

    }

    @Override
    public void handleUiMessage(Message msg) {
        // The base handling runs first; this switch only adds the no-data tip.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_NO_DATA:
                // For MSG_UI_NO_DATA, the no-data tip replaces the content only while getPageIndex()
                // is 0; otherwise the rows already shown are kept.
                if (getPageIndex() == 0) {
                    mTipsLayout.setCustomView(mViewNoData);
                    mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.app_fragment_gift_list_all;
    }

    @Override
    protected View getFooterView() {
        // Null means no footer view is supplied.
        return null;
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registered so that handleBroadcast receives this action and reloads.
        actions.add("com.zenvoza.platform.action_notify_mygift_refresh");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenvoza.platform.action_notify_mygift_refresh".equals(action)) {
            reLoadData();
        }
    }

    @Override
    protected ArrayList<AppInfo> loadDatas() {
        try {
            MyGiftListTask task = new MyGiftListTask();
            // Requests the page at getPageIndex() with a fixed size of 10.
            MyGiftListTask.MyGiftListResponse response = task.request(getPageIndex(), 10);
            if(response != null && response.isSuccess()){
                return response.getAppInfos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned both for a missing or unsuccessful response and for any thrown
        // exception, so the caller cannot tell these cases apart.
        return null;
    }

    @Override
    protected GiftCommonListAdapter createAdapter() {
        return new GiftCommonListAdapter(mContext, mListView, mListner);
    }

    /**
     * As a field initialiser it already exists when createAdapter passes it to the adapter.
     */
    View.OnClickListener mListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must be a Bundle carrying a GiftInfo under "giftInfo"; its
            // card number is what gets copied.
            Bundle b = (Bundle) v.getTag();
            AppInfo app = b.getParcelable("appInfo");
            GiftInfo giftInfo = b.getParcelable("giftInfo");

            AppUtil.copy(getActivity(), giftInfo.getCardNum());
            ToastUtil.showMsg("兑换码复制成功");
        }
    };
}
