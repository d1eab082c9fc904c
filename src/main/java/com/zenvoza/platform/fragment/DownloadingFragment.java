/*
 * Shows downloads still in progress, keeps their rows current from progress callbacks, and lets
 * the user cancel a task. Loading goes through the background channel, which sorts a shallow clone
 * of getContinueDownloadingFiles and posts it as MSG_UI_SHOW_DATA; the UI handler then replaces
 * the adapter contents. Download-state and service-bind broadcasts reload the whole list, while
 * onProgressChanged patches one key's row views in place and drops the row on state 5. refreshPage
 * switches between the list and the empty view, and the empty view is shown through
 * MSG_UI_NO_DATA.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.DownloadingAdapter;
import com.zenvoza.platform.base.BaseDownloadFragment;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

public class DownloadingFragment extends BaseDownloadFragment implements
        DownloadingAdapter.OnDeleteBtnClickListener, AdapterView.OnItemClickListener {
    /**
     * UI and background codes both use 1, but each is only read by its own handler, so they do not
     * clash.
     */
    private static final int MSG_UI_NO_DATA = 1;
    private static final int MSG_UI_SHOW_DATA = 2;
    private static final int MSG_BACK_LOAD_DATA = 1;

    private TipsLayout mTipsLayout;
    private ListView mListView;
    private DownloadingAdapter mAdapter;
    private View mViewEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_common_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    private void initView(View view) {
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        mListView = (ListView) view.findViewById(R.id.app_common_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new DownloadingAdapter(getActivity(), mListView);
        mAdapter.setDeleteBtnClickListener(this);
        mListView.setAdapter(mAdapter);
        // Built once and reused by handleUiMessage whenever the list becomes empty.
        mViewEmpty = View.inflate(getActivity(), R.layout.app_view_download_empty, null);
        TextView tvHint = (TextView) mViewEmpty.findViewById(R.id.tv_loading_wrong);
        tvHint.setText("暂无下载中任务");
    }

    private void loadData() {
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    /**
     * 删除下载中任务
     */
    private void deleteDownloadingFile(DownloadFile info, boolean ifDeleteLocalFile) {
        // The flag is passed straight to cancelDownload; the row is removed from the adapter at
        // once instead of waiting for a broadcast reload.
        DownloadHelper.cancelDownload(info, ifDeleteLocalFile);
        mAdapter.deleteData(info);
        refreshPage();
    }

    private void refreshPage() {
        if (mAdapter != null) {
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
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_NO_DATA:
                mListView.setVisibility(View.GONE);
                mTipsLayout.setCustomView(mViewEmpty);
                mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
                break;
            case MSG_UI_SHOW_DATA:
                ArrayList<DownloadFile> list = (ArrayList<DownloadFile>) msg.obj;
                // Clearing before adding keeps repeated reloads from duplicating rows; a null list
                // leaves the current rows in place.
                if (list != null) {
                    mAdapter.clearDatas();
                    mAdapter.addDatas(list);
                }
                refreshPage();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // The base class sees every background message before this switch handles
        // MSG_BACK_LOAD_DATA.
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                ArrayList<DownloadFile> continueDownloadList = DownloadHelper.getContinueDownloadingFiles();
                // Sorting the clone leaves the order of the list returned by
                // getContinueDownloadingFiles untouched.
                ArrayList<DownloadFile> allDownloadingList = (ArrayList<DownloadFile>) continueDownloadList.clone();
                AppUtil.sortList(allDownloadingList);
                Message message = new Message();
                message.obj = allDownloadingList;
                message.what = MSG_UI_SHOW_DATA;
                sendUiMessage(message);
                break;
        }
    }

    /**
     * A null info opens no dialog.
     */
    @Override
    public void clickDeleteBtn(DownloadFile info) {
        // 删除下载文件，同时删除安装包
        if (info != null) {
            showConfirmDialog(info);
        }

    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        actions.add("com.zenvoza.platform.action_download_state_changed");
        actions.add("com.zenvoza.platform.action_download_service_bind");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Both registered actions trigger a full reload, so tasks started or finished elsewhere
        // appear or vanish here.
        if (action.equals("com.zenvoza.platform.action_download_state_changed")
                || "com.zenvoza.platform.action_download_service_bind".equals(action)) {
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DownloadFile info = mAdapter.getItem(position);
        if (info != null) {
            String key = info.getKey();
            if (mAdapter.containSelectedKey(key)) {
                mAdapter.removeSelectedKey(key);
            } else {
                mAdapter.clearSelectedSet();
                mAdapter.addSelectedKey(key);
                if (position == mAdapter.getCount() - 1) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mAdapter.getCount() - 1);
                        }
                    });
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressChanged(DownloadFile file, int state) {
        if (state == 3) {// 下载中，更新相应布局
            if (file != null && getActivity() != null) {
                String key = file.getKey();
                // Rows are found by findViewWithTag(key), so this depends on each row view being
                // tagged with its file's key; a row not on screen gives null and is skipped.
                View view = mListView.findViewWithTag(key);
                if (view != null) {
                    TextView downloadProgress = (TextView) view.findViewById(R.id.download_progress);
                    TextView downloadSpeed = (TextView) view.findViewById(R.id.download_speed);
                    TextView downloadRemainTime = (TextView) view.findViewById(R.id.download_remain_time);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);
                    // Real progress drives the primary bar and virtual progress the secondary bar,
                    // while the text shows the string form followed by "%".
                    int progress = DownloadHelper.getDownloadingProgress(file);
                    int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);
                    String progressStr = DownloadHelper.getDownloadingProgressOfString(file);
                    downloadProgress.setText(progressStr + "%");
                    downloadSpeed.setText(DownloadHelper
                            .getVirtualDownloadingSpeed(key));
                    progressBar.setProgress(progress);
                    progressBar.setSecondaryProgress(virtualProgress);
                    downloadRemainTime.setText(DownloadHelper
                            .getDownloadRemainTime(file));
                }
            }
        } else if (state == 5) { // 下载完成，移除list中的数据
            mAdapter.deleteData(file);
            refreshPage();
        } else {
            // Any other state only redraws the existing rows; it does not reload the list.
            refreshPage();
        }
    }

    @Override
    public void onError(DownloadFile file, int errorType) {
        // Errors only redraw; rows change only through a reload or a delete.
        refreshPage();
    }

    /**
     * This dialog has no checkbox, so confirming passes true and always asks cancelDownload to
     * delete the local file too.
     */
    private void showConfirmDialog(final DownloadFile info) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final AbsDialog dialog = new AbsDialog(getActivity(), AbsDialog.STYLE_TWO_BUTTON);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.app_dialog_delete_download_task, null);

            dialog.setCustomView(view);
            dialog.setConfirmClickListener("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDownloadingFile(info, true);
                }
            });
            dialog.setCancelClickListener("取消", null);
            dialog.show();
        }
    }


}
