/*
 * Lists apps through the shared list fragment base with CommonAppAdapter and keeps the rows in
 * step with install and download state. A DownloadProgressHelper made in onCreate and released in
 * onDestroy reports progress here. A downloading file (state 3) updates only its own row, found by
 * using the file key as the view tag, while any other state or error redraws the whole list. The
 * six app and download broadcasts registered in setupActions also redraw the whole list, and a tap
 * opens the game detail screen on its TAB_ALL tab.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.adapter.CommonAppAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.widgets.ProgressTextView;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

/**
 * 通用应用列表界面
 *
 */
public class CommonAppFragment extends BaseListFragment<AppInfo> implements DownloadProgressHelper.OnProgressChangeListener {
    private DownloadProgressHelper mDownloadProgressHelper;

    public static CommonAppFragment newInstance() {
        return new CommonAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created with this fragment as its listener, and its onCreate and onDestroy
        // calls follow the fragment's own.
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        mDownloadProgressHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadProgressHelper.onDestroy();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.app_common_listview;
    }

    @Override
    protected ArrayList<AppInfo> loadDatas() {
        // Returns null, so this class supplies no items through this hook.
        return null;
    }

    @Override
    protected BaseListAdapter<AppInfo> createAdapter() {
        return new CommonAppAdapter(mContext, mListView);
    }

    /**
     * 为支持action使用
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_replace");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenvoza.platform.action_download_service_bind");

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenvoza.platform.action_app_install".equals(action)
                || "com.zenvoza.platform.action_app_remove".equals(action)
                || "com.zenvoza.platform.action_app_replace".equals(action)
                || "com.zenvoza.platform.action_install_state_changed".equals(action)
                || "com.zenvoza.platform.action_download_state_changed".equals(action)
                || "com.zenvoza.platform.action_download_service_bind".equals(action)) {
            // All six actions lead to the same full redraw, which subclasses can change by
            // overriding handleAppStateBroadcast.
            handleAppStateBroadcast();
        }
    }

    /**
     * app状态改变广播回调方法
     */
    protected void handleAppStateBroadcast() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 下载进度改变的具体实现
     */
    @Override
    public void onProgressChanged(DownloadFile file, int state) {
        // A row that is not on screen has no view with this tag and is skipped.
        if (state == 3) {
            String viewKey = file.getKey();
            // 找到当前正在下载的那个view
            View view = mListView.findViewWithTag(viewKey);
            if (view != null) {
                ProgressBar downloadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_downloading);
                ProgressTextView downloadingPercent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent);
                TextView tvRemainTime = (TextView) view.findViewById(R.id.tv_downloading_remaintime);
                TextView tvDownloadSpeed = (TextView) view.findViewById(R.id.tv_downloading_speed);

                // progress drives the primary bar and the label offset, virtualProgress drives the
                // secondary bar, and progressStr is shown as the percent text.
                int progress = DownloadHelper.getDownloadingProgress(file);
                int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);
                String progressStr = DownloadHelper.getDownloadingProgressOfString(file);
                if (downloadingPercent != null) {
                    downloadingPercent.setText(progressStr + "%");
                    int textwidth = (int) Layout.getDesiredWidth(downloadingPercent.getText(), downloadingPercent.getPaint());
                    int viewwidth = downloadingPercent.getWidth();
                    int paddingleft = downloadingPercent.getPaddingLeft();
                    // The label offset is the bar's fill width in pixels minus half the text width
                    // and the left padding, negated. For example, with width 200, text width 40
                    // and padding 10, progress 50 gives -(100 - 20 - 10) = -70, so setScroll(70)
                    // is called. Progress 10 gives +10, which is not negative, so setScroll is not
                    // called.
                    int detalX = (int) -((int) (progress * viewwidth / 100) - (textwidth * 0.5) - paddingleft);
                    // Lower bound on the offset: with the same numbers, progress 100 gives -170,
                    // which is clamped to -200 + 40 + 10 = -150.
                    if (detalX < -viewwidth + textwidth + paddingleft)
                        detalX = -viewwidth + textwidth + paddingleft;
                    if (detalX < 0)
                        downloadingPercent.setScroll(-detalX);
                }
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setVisibility(View.VISIBLE);
                    downloadingProgressBar.setProgress(progress);
                    downloadingProgressBar.setSecondaryProgress(virtualProgress);
                }
                if (tvRemainTime != null)
                    tvRemainTime.setText(DownloadHelper.getDownloadRemainTime(file));
                if (tvDownloadSpeed != null)
                    tvDownloadSpeed.setText(DownloadHelper.getVirtualDownloadingSpeed(file.getKey()));
            }
        } else {
            // 非下载中的情况，直接刷新数据即可
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(DownloadFile file, int errorType) {
        // Any download error redraws the whole list so each row shows its current state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击项进入游戏详情界面
     *
     * @category BaseListFragment要求实现方法, 点击项事件
     */
    @Override
    protected void onListItemClick(AppInfo t) {
        super.onListItemClick(t);
        GameDetailActivity.startActivity(getActivity(), t, GameDetailActivity.TAB_ALL);
    }
}
