/*
 * Shows the list of finished downloads and lets the user delete one record or clear them all, with
 * the option to also remove each installation package from disk. Loading goes through the
 * background message channel: handleBackgroundMessage fetches and sorts the downloaded files and
 * posts them as MSG_UI_SHOW_DATA, which handleUiMessage adds to the adapter. A single delete runs
 * straight from its dialog's confirm click. Clearing everything is sent to the background channel
 * and ends with MSG_UI_NO_DATA carrying the cleared list. refreshPage chooses between the list and
 * the empty view, and a download-state broadcast with state 5 inserts the cached file at the top.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.DownloadedAdapter;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.download.DownloadCacheManager;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadOperator;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.base.BaseWorkerFragment;

import java.util.ArrayList;

public class DownloadedFragment extends BaseWorkerFragment implements DownloadedAdapter.OnPageBtnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * UI and background codes reuse the values 1 and 2; they never collide because each set is
     * only sent through, and read by, its own handler.
     */
    private static final int MSG_UI_NO_DATA = 1;
    private static final int MSG_UI_SHOW_DATA = 2;
    private static final int MSG_BACK_LOAD_DATA = 1;
    private static final int MSG_BACK_DELTE_ALL_DOWNLOAD_HISTORY = 2;

    private TipsLayout mTipsLayout;
    private ListView mListView;
    private DownloadedAdapter mAdapter;
    private View mViewEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is not attached to the container here.
        return inflater.inflate(R.layout.app_common_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView because the reply to this load writes into mAdapter and mListView.
        loadData();
    }

    private void initView(View view) {
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        mListView = (ListView) view.findViewById(R.id.app_common_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new DownloadedAdapter(getActivity(), mListView);
        mAdapter.setDeleteBtnClickListener(this);
        mListView.setAdapter(mAdapter);
        // Inflated once and handed to mTipsLayout each time the list becomes empty, instead of
        // being rebuilt on every empty state.
        mViewEmpty = View.inflate(getActivity(), R.layout.app_view_download_empty, null);
        TextView tvHint = (TextView) mViewEmpty.findViewById(R.id.tv_loading_wrong);
        tvHint.setText("暂无已下载记录");
    }

    private void loadData() {
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_NO_DATA:
                // obj is only set when deleteAllDownloadHistory sends this code; the empty message
                // posted by refreshPage carries null and just shows the empty view.
                if (msg.obj != null) {
                    for (DownloadFile clearedFile : (ArrayList<DownloadFile>) msg.obj) {
                        mAdapter.deleteData(clearedFile);
                    }
                }
                mListView.setVisibility(View.GONE);
                mTipsLayout.setCustomView(mViewEmpty);
                mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
                break;
            case MSG_UI_SHOW_DATA:
                ArrayList<DownloadFile> downloadedList = (ArrayList<DownloadFile>) msg.obj;
                // A null or empty result adds nothing, but refreshPage still runs, so an empty
                // adapter falls through to the MSG_UI_NO_DATA path.
                if (downloadedList != null && downloadedList.size() > 0) {
                    mAdapter.addDatas(downloadedList);
                }
                refreshPage();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                // Sorted by AppUtil.sortList before it reaches the UI, so the adapter shows rows
                // in that order.
                ArrayList<DownloadFile> downloadedList = DownloadHelper.getAllDownloadedFiles(false);
                AppUtil.sortList(downloadedList);
                Message message = new Message();
                message.obj = downloadedList;
                message.what = MSG_UI_SHOW_DATA;
                sendUiMessage(message);
                break;
            case MSG_BACK_DELTE_ALL_DOWNLOAD_HISTORY:
                // obj is the Boolean boxed from checkBox.isChecked() in the clear-all dialog, so
                // it is non-null whenever this code is sent from there.
                boolean ifDeleteLocalFile = (Boolean) msg.obj;
                deleteAllDownloadHistory(ifDeleteLocalFile);
                break;
        }
    }

    /**
     * Only the download-state action is inspected in handleBroadcast; the install, remove and
     * replace actions just lead to refreshPage so the rows redraw.
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_app_replace");
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_download_state_changed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("com.zenvoza.platform.action_download_state_changed", action)) {
            String key = intent.getStringExtra("key");
            // A missing extra yields 12, which is not 5, so such a broadcast only refreshes the
            // page.
            int state = intent.getIntExtra("fileState", 12);
            if (state == 5) {
                DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(key);
                if (downloadFile != null) {
                    // The containApp check keeps a repeated completion broadcast for the same key
                    // from adding a second row.
                    DownloadFile existInfo = mAdapter.containApp(key);
                    if (existInfo == null) {
                        mAdapter.addData(0, downloadFile);
                    }
                }
            }
        }
        // Runs for every registered action, whether or not a row was added.
        refreshPage();
    }

    @Override
    public void clickDeleteBtn(DownloadFile info, View view) {
        // The adapter reports both the per-row delete button and the clear-history button through
        // this callback, so the view id picks the action; any other id is ignored.
        int viewId = view.getId();
        if (viewId == R.id.delete_btn) {
            if (info != null) {
                showDeleteSingleItemDialog(info);
            }
        } else if (viewId == R.id.clear_history_btn) {
            showClearAllDownloadHistoryDialog();
        }
    }


    /**
     * 清除全部下载历史记录
     *
     * @param ifDeleteLocalFile 是否删除本地文件
     */
    private void deleteAllDownloadHistory(boolean ifDeleteLocalFile) {
        // The list is re-read instead of taken from the adapter, so the clear covers every record
        // returned by getAllDownloadedFiles(false).
        ArrayList<DownloadFile> list = DownloadHelper.getAllDownloadedFiles(false);
        if (list != null && list.size() > 0) {
            for (DownloadFile file : list) {
                // One installing file aborts the whole clear before any file or record is touched.
                if (InstallHelper.getInstance().isInstalling(file.getExt2())) {
                    showToast("有应用正在安装，暂不能进行删除操作");
                    return;
                }
            }
        } else {
            // With nothing to clear, no MSG_UI_NO_DATA is sent and the screen stays as it is.
            return;
        }

        // When checked, each file and its cache entry are removed, then the stored records;
        // otherwise the records are only marked deleted and the files stay on disk.
        if (ifDeleteLocalFile) {
            for (DownloadFile downloadFile : list) {
                FileUtil.deleteFile(downloadFile.getFilePath());
                DownloadCacheManager.removeDownloadFile(downloadFile.getKey());
            }
            long result = DownloadOperator.getInstance().deleteAllDownloadedFile(1);
            // The success toast appears only when deleteAllDownloadedFile reports a positive
            // count.
            if (result > 0) {
                showToast("清空成功");
            }

            // Sent after the files are gone, with an empty key, so receivers of the download-state
            // action can update.
            Intent intent = DownloadHelper.createDownloadStateIntent("", -1,
                    -1);
            getActivity().sendBroadcast(intent);
        } else {
            DownloadHelper.setAllDownloadedFileDeleted();
        }
        Message done = new Message();
        done.what = MSG_UI_NO_DATA;
        // The cleared list goes to the UI handler, which removes each entry from the adapter
        // before showing the empty view.
        done.obj = list;
        sendUiMessage(done);
    }

    /**
     * 删除选中项
     */
    private void deleteDownloadFile(DownloadFile info, boolean ifDeleteLocalFile) {
        // The installing check comes first, so nothing is deleted while this package is being
        // installed.
        if (InstallHelper.getInstance().isInstalling(info.getExt2())) {
            showToast("正在安装，暂不能删除");
            return;
        }
        if (info != null) {
            String key = info.getKey();
            // Same split as the clear-all path: delete file, cache entry and record, or only mark
            // the record deleted.
            if (ifDeleteLocalFile) {
                FileUtil.deleteFile(info.getFilePath());
                DownloadCacheManager.removeDownloadFile(key);
                long result = DownloadOperator.getInstance().delete(key);
                if (result > 0) {
                    showToast("删除成功");
                }

                Intent intent = DownloadHelper.createDownloadStateIntent(key, -1, -1);
                getActivity().sendBroadcast(intent);
            } else {
                DownloadHelper.setDownloadFileDeleted(key);
            }
            // The row is removed in both branches, and refreshPage then shows the empty view if it
            // was the last one.
            mAdapter.deleteData(info);
            refreshPage();
        }
    }

    /**
     * Shared by the load, broadcast and delete paths; an empty adapter posts MSG_UI_NO_DATA rather
     * than hiding views here, so the empty-view switch is done in handleUiMessage.
     */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DownloadFile info = mAdapter.getItem(position);
        if (info != null) {
            String key = info.getKey();
            // Tapping the selected row deselects it; tapping another clears the set and selects
            // only that one, so this handler keeps at most one key selected.
            if (mAdapter.containSelectedKey(key)) {
                mAdapter.removeSelectedKey(key);
            } else {
                mAdapter.clearSelectedSet();
                mAdapter.addSelectedKey(key);
                // For the last row, setSelection is posted so it runs after the list lays out
                // again, scrolling that row into view.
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


    /**
     * 清除全部下载历史记录弹窗
     */
    private void showClearAllDownloadHistoryDialog() {
        // No dialog is built when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final AbsDialog dialog = new AbsDialog(getActivity(), AbsDialog.STYLE_TWO_BUTTON);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.app_dialog_remove_download, null);
            TextView tvConfirmContent = (TextView) view
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmContent.setText("确定要清除全部历史记录？");
            TextView tvConfirm = (TextView) view
                    .findViewById(R.id.tv_confirm_detail);
            tvConfirm.setText("同时删除游戏安装包");
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_confirm);
            checkBox.setChecked(false);
            // Tapping the detail text toggles the checkbox as well, so either one sets the choice.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            dialog.setCustomView(view);
            dialog.setConfirmClickListener("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("开始清除所有下载历史记录");
                    Message msg = new Message();
                    msg.what = MSG_BACK_DELTE_ALL_DOWNLOAD_HISTORY;
                    // The checkbox is read at confirm time and boxed into obj, which
                    // handleBackgroundMessage unboxes into deleteAllDownloadHistory's flag.
                    msg.obj = checkBox.isChecked();
                    sendBackgroundMessage(msg);
                }
            });
            dialog.setCancelClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * 删除已下载文件弹窗
     */
    private void showDeleteSingleItemDialog(final DownloadFile info) {
        // Same guard as the clear-all dialog: skip when there is no live activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final AbsDialog dialog = new AbsDialog(getActivity(), AbsDialog.STYLE_TWO_BUTTON);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.app_dialog_remove_download, null);
            TextView tvConfirmContent = (TextView) view
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmContent.setText("确定要删除该条记录？");
            TextView tvConfirm = (TextView) view
                    .findViewById(R.id.tv_confirm_detail);
            tvConfirm.setText("同时删除游戏安装包");
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_confirm);
            checkBox.setChecked(false);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            dialog.setCustomView(view);
            dialog.setConfirmClickListener("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike clear-all, the single delete runs directly in this click handler, not
                    // through the background channel.
                    deleteDownloadFile(info, checkBox.isChecked());
                }
            });
            dialog.setCancelClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
