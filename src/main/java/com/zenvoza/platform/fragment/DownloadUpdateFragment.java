/*
 * Shows the installed apps that have an update available and keeps that list current. loadData and
 * every registered broadcast post a background message that asks LocalAppUpdateHelper for the list
 * and hands it to the UI handler, which replaces the adapter's contents and calls refreshPage.
 * refreshPage shows the list when it has rows, and otherwise posts a no-data message that hides
 * the list and shows an empty-state view saying all detected games are up to date. Download
 * progress updates the matching row in place, state 5 removes its app, and other states or errors
 * only re-run refreshPage.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.DownloadUpdateAdapter;
import com.zenvoza.platform.base.BaseDownloadFragment;
import com.zenvoza.platform.core.LocalAppUpdateHelper;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

/**
 * 下载页面可以更新游戏列表
 */
public class DownloadUpdateFragment extends BaseDownloadFragment {

    private static final int MSG_BACK_LOAD_DATA = 1;
    /**
     * Same value as MSG_BACK_LOAD_DATA, but this one is sent only with sendEmptyUiMessage and read
     * only in handleUiMessage.
     */
    private static final int MSG_UI_NO_DATA = 1;
    private static final int MSG_UI_SHOW_DATA = 2;
    private TipsLayout mTipsLayout;
    private ListView mListView;
    private DownloadUpdateAdapter mAdapter;
    private View mViewEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_common_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The first load starts as soon as the view exists, and its result comes back through
        // handleUiMessage.
        loadData();
    }

    private void initView(View view) {
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        mListView = (ListView) view.findViewById(R.id.app_common_list);
        mAdapter = new DownloadUpdateAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);

        mViewEmpty = View.inflate(getActivity(), R.layout.app_view_download_empty, null);
        TextView tvEmpty = (TextView) mViewEmpty.findViewById(R.id.tv_loading_wrong);
        // The empty view's text says every detected game is already the latest version.
        tvEmpty.setText("检测到的游戏均为最新版，无需更新");

    }

    private void loadData() {
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_NO_DATA:
                // Hides the list and puts the empty view into the tips layout. A later non-empty
                // refreshPage makes the list visible and hides the tips again.
                mListView.setVisibility(View.GONE);

                mTipsLayout.setCustomView(mViewEmpty);
                mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
                break;
            case MSG_UI_SHOW_DATA:
                ArrayList<AppInfo> data = (ArrayList<AppInfo>) msg.obj;
                // A non-null list replaces everything in the adapter, so repeated reloads do not
                // stack rows. A null list keeps the current rows and only re-checks emptiness.
                if (data != null) {
                    mAdapter.clearDatas();
                    mAdapter.addDatas(data);
                }
                refreshPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                // Runs on the background handler, and the list goes to the UI handler as
                // MSG_UI_SHOW_DATA even when it is null.
                ArrayList<AppInfo> data = LocalAppUpdateHelper.getNeedUpdateAppList();
                Message message = new Message();
                message.obj = data;
                message.what = MSG_UI_SHOW_DATA;
                sendUiMessage(message);
                break;
            default:
                break;
        }
    }

    private void refreshPage() {
        if (mAdapter != null) {
            // For example, after the last app is removed the count is 0, so the no-data message is
            // posted rather than handled inline.
            if (mAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mTipsLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                sendEmptyUiMessage(MSG_UI_NO_DATA);
            }
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_replace");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_download_service_bind");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // Every registered action, whichever it is, reloads the whole update list.
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    @Override
    public void onProgressChanged(DownloadFile file, int state) {
        // State 3 updates the downloading row in place. State 5 removes the app from the update
        // helper by getExt3 (the package name) and from the adapter by key. Every other state
        // just re-checks whether the page is empty.
        if (state == 3) {
            // The in-place update is skipped for a null file or once the fragment is detached.
            // Rows not on screen have no view with this tag.
            if (file != null && getActivity() != null) {
                String key = file.getKey();
                // 找到当前正在下载的那个view
                View view = mListView.findViewWithTag(key);
                if (view != null) {
                    TextView downloadProgress = (TextView) view.findViewById(R.id.download_progress);
                    TextView downloadSpeed = (TextView) view.findViewById(R.id.download_speed);
                    TextView downloadRemainTime = (TextView) view.findViewById(R.id.download_remain_time);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);

                    int progress = DownloadHelper.getDownloadingProgress(file);
                    int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);
                    String progressStr = DownloadHelper.getDownloadingProgressOfString(file);

                    downloadProgress.setText(progressStr + "%");
                    downloadSpeed.setText(DownloadHelper.getVirtualDownloadingSpeed(key));
                    progressBar.setProgress(progress);
                    progressBar.setSecondaryProgress(virtualProgress);
                    downloadRemainTime.setText(DownloadHelper.getDownloadRemainTime(file));
                }
            }
        } else if (state == 5) {
            // After both removals, refreshPage switches to the empty view if this was the last
            // app.
            LocalAppUpdateHelper.removeApp(file.getExt3());
            mAdapter.deleteData(file.getKey());
            refreshPage();
        } else {
            refreshPage();
        }
    }

    @Override
    public void onError(DownloadFile file, int errorType) {
        // An error re-checks emptiness and redraws the rows.
        refreshPage();
    }
}
