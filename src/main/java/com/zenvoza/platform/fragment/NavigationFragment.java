/*
 * Builds the left navigation panel of the main screen: a user header, a personal list (wallet,
 * gifts, my games), a settings list (settings, update check, feedback, about) and an ad message
 * banner. Views are bound in onViewCreated. init, run from onActivityCreated, builds both
 * NavigationAdapters, wires the clicks and ends with refreshUserInfo. Broadcasts keep the panel
 * current: user-info and login actions rerun refreshUserInfo, and the ad action supplies
 * mListPerson and decides whether the banner shows. onDestroy detaches both adapters from
 * GlobalRedDotUtil's observers.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.AboutActivity;
import com.zenvoza.platform.activity.FeedbackActivity;
import com.zenvoza.platform.activity.GiftListActivity;
import com.zenvoza.platform.activity.MyGameActivity;
import com.zenvoza.platform.activity.SettingActivity;
import com.zenvoza.platform.activity.UserInfoActivity;
import com.zenvoza.platform.adapter.NavigationAdapter;
import com.zenvoza.platform.core.UpdateManager;
import com.zenvoza.platform.entity.AdMsgInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenvoza.platform.utils.GlobalRedDotUtil;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.InnerListView;
import com.zenvoza.platform.widgets.MarqueeTextView;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * 主页左边导航Fragment
 */
public class NavigationFragment extends BaseWorkerFragment implements View.OnClickListener {
    private NavigationAdapter mPersonalAdapter;
    private InnerListView mPersonalList;
    private NavigationAdapter mSettingAdapter;
    private InnerListView mSettingList;

    private ImageView mUserHead;
    private TextView mUserName;
    private MarqueeTextView mTvMessage;
    private View mLayoutMessage;
    /**
     * Latest ad messages from the refresh broadcast; only element 0 is ever shown or opened.
     */
    private ArrayList<AdMsgInfo> mListPerson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_navigation, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    private void initEvent() {
        // Only the banner uses this fragment's own onClick; the other views get anonymous
        // listeners in init.
        mLayoutMessage.setOnClickListener(this);
    }

    private void initView(View view) {
        mUserHead = (ImageView) view.findViewById(R.id.app_iv_user_head);
        mLayoutMessage = view.findViewById(R.id.layout_ad_msg);
        mTvMessage = (MarqueeTextView) view.findViewById(R.id.app_tv_message);
        mUserName = (TextView) view.findViewById(R.id.app_tv_user_name);
        mUserHead = (ImageView) view.findViewById(R.id.app_iv_user_head);
        mPersonalList = (InnerListView) view.findViewById(R.id.app_lv_personal);
        mSettingList = (InnerListView) view.findViewById(R.id.app_lv_setting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, after onViewCreated, so every view it touches is already bound.
        init();
    }

    private void init() {
        // Titles, icons and intros are parallel arrays, and the position checks in the click
        // listener below rely on their order.
        String[] pTitles = {"我的钱包", "我的礼包", "我的游戏"};
        int[] pIcons = {R.drawable.app_icon_purse, R.drawable.app_icon_gift, R.drawable.app_icon_mygame};
        String coinNumStr = "";
        if (UserManager.isLogin()) {
            // Only the wallet row carries an intro: a coin string of "50" yields "余额：50c币", and
            // when logged out it stays empty.
            coinNumStr = String.format("余额：%1$sc币", UserManager.getCurrentUser().getCoinNumStr());
        }
        String[] pIntros = {coinNumStr, "", ""};
        mPersonalAdapter = new NavigationAdapter(getActivity(), pTitles, pIcons, pIntros);
        String[] sTitles = {"设置", "检查更新", "意见反馈", "关于"};
        int[] sIcons = {R.drawable.app_icon_setting, R.drawable.app_icon_update, R.drawable.app_icon_feedback, R.drawable.app_icon_about};
        // The settings rows get no intro text.
        mSettingAdapter = new NavigationAdapter(getActivity(), sTitles, sIcons, null);

        mPersonalList.setAdapter(mPersonalAdapter);
        mSettingList.setAdapter(mSettingAdapter);

        mPersonalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the wallet, 1 the gift list and 2 my games, matching pTitles.
                if (position == 0) {
                    //我的钱包
                    if (UserManager.isLogin()) {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        ToastUtil.showMsg("登录查看我的钱包");
                    }
                    //消除左滑item红点
                    GlobalRedDotUtil.getInstance().redDotClicked(GlobalRedDotUtil.RED_DOT_ID_MY_WALLET);
                    // The red dot is cleared even when the user is sent to log in instead.
                    StatManager.send(1010);
                } else if (position == 1) {
                    //礼包列表
                    GiftListActivity.startActivity(getActivity());
                    //消除左滑item红点
                    GlobalRedDotUtil.getInstance().redDotClicked(GlobalRedDotUtil.RED_DOT_ID_MY_GIFT);
                } else if (position == 2) {
                    //我的游戏
                    MyGameActivity.startActivity(getActivity());
                }
            }
        });
        mSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //设置
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    //消除左滑item红点
                    GlobalRedDotUtil.getInstance().redDotClicked(GlobalRedDotUtil.RED_DOT_ID_SETTING);
                } else if (position == 1) {
                    //检查更新
                    final UpdateManager um = new UpdateManager(getActivity(), true);
                    // checkUpdate runs on a new background thread so the check does not block the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            um.checkUpdate();
                        }
                    }).start();
                } else if (position == 2) {
                    //意见反馈
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else if (position == 3) {
                    //关于
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                }
            }
        });

        // This text is replaced again by refreshUserInfo at the end of init, which adds the
        // account prefix for a logged-in user.
        if (!UserManager.isLogin()) {
            //还没登录
            mUserName.setText("点击登录");
        } else {
            mUserName.setText(UserManager.getUserName());
        }

        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after the fragment has been detached from
                // its activity.
                if (getActivity() != null) {
                    if (UserManager.isLogin()) {
                        UserInfoActivity.startActivity(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        });

        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // For a logged-in user, tapping the name does nothing.
            if (!UserManager.isLogin()) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            }
        });

        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_ad_msg:
                // Opens only the first message, then saves its time as the last one seen, so a
                // later broadcast whose time is not newer hides the banner.
                if (mListPerson != null && mListPerson.size() > 0) {
                    AdMsgInfo adMsgInfo = mListPerson.get(0);
                    JumpUtil.handleJump(getActivity(), adMsgInfo.getActInfo());
                    AppPreferences.getInstance().setPersonMsgLastTime(adMsgInfo.getTime());
                    StatManager.send(1009);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GlobalRedDotUtil from notifying both adapters after the fragment is gone.
        GlobalRedDotUtil.getInstance().removeObserver(mPersonalAdapter);
        GlobalRedDotUtil.getInstance().removeObserver(mSettingAdapter);
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.zenlanor.sdk.action_user_info_change");
        actions.add("com.zenlanor.sdk.action_user_login_success");
        actions.add("com.zenvoza.platform.action_refresh_person_ad_msg");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        // Both a login success and a user-info change refresh the header and the wallet intro.
        if (TextUtils.equals("com.zenlanor.sdk.action_user_info_change", action) || TextUtils.equals("com.zenlanor.sdk.action_user_login_success", action)) {
            refreshUserInfo();
        } else if (TextUtils.equals(action, "com.zenvoza.platform.action_refresh_person_ad_msg")) {
            // Replaces any earlier list; a null or empty extra leaves the banner as it was.
            mListPerson = intent.getParcelableArrayListExtra("data");
            // The view checks cover a broadcast that arrives before onViewCreated has bound the
            // banner.
            if (mListPerson != null && mListPerson.size() > 0 && mLayoutMessage != null && mTvMessage != null) {
                AdMsgInfo adMsgInfo = mListPerson.get(0);
                // Shown only when newer than the saved time: with 100 saved, a message at 101
                // shows the banner and one at 100 hides it.
                if (adMsgInfo.getTime() > AppPreferences.getInstance().getPersonMsgLastTime()) {
                    mTvMessage.setData(adMsgInfo.getTitle());
                    mLayoutMessage.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMessage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        String coinNumStr = "";
        if (UserManager.isLogin()) {
            User user = UserManager.getCurrentUser();
            mUserName.setText(String.format("账号：%1$s", user.getUserName()));
            String headUrl = UserManager.getUserHeadUrl();
            // Glide shows a default head as placeholder while the URL loads, then crops the image
            // to a circle.
            Glide.with(getActivity())
                    .load(headUrl)
                    .placeholder(R.drawable.app_icon_user_head_default)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(mUserHead);
            coinNumStr = String.format("余额：%1$sc币", UserManager.getCurrentUser().getCoinNumStr());
        } else {
            mUserName.setText("点击登录");
            mUserHead.setImageResource(R.drawable.app_user_head_default);
        }

        // Null until init has run, so a broadcast that arrives earlier updates only the header.
        if (mPersonalAdapter != null) {
            // The intros mirror the layout built in init, in which only the wallet row gets the
            // balance.
            String[] intros = {coinNumStr, "", ""};
            mPersonalAdapter.setIntros(intros);
            mPersonalAdapter.notifyDataSetChanged();
        }
    }
}
