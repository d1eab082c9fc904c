/*
 * Shows the live progress of one app's download inside a two-button AbsDialog and keeps it current
 * until the dialog is dismissed. The constructor registers this dialog with a
 * DownloadProgressHelper and calls its onCreate, and the dismiss listener calls its onDestroy, so
 * the helper is active only while the dialog can be shown. Both the progress and error callbacks,
 * and also onShow, funnel into refresh. refresh redraws the view from the app state that
 * MagicButton reports, not from the callback arguments. The cancel button stops the download
 * through DownloadHelper.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenvoza.platform.widgets.ProgressTextView;
import com.zenlanor.download.DownloadFile;

/**
 * 下载的Dialog
 */
public class DownloadDialog extends AbsDialog implements DownloadProgressHelper.OnProgressChangeListener {

    private TextView tv_download_remain_time, tv_download_speed;
    private ProgressTextView tv_downloading_percent;
    private ProgressBar pb_downloading;
    /**
     * Set up in the constructor and released in the dismiss listener, so each dialog instance has
     * one helper whose lifetime matches its own.
     */
    private DownloadProgressHelper mDownloadProgressHelper;
    private AppInfo mAppInfo;
    private View view_speed_divider;

    public DownloadDialog(Context context, AppInfo appInfo) {
        super(context, STYLE_TWO_BUTTON);
        mAppInfo = appInfo;
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        mDownloadProgressHelper.onCreate();
        setTitle("正在下载");
        // Pairs the onCreate call above with onDestroy so the helper registration ends when the
        // dialog goes away.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDownloadProgressHelper.onDestroy();
            }
        });
        // The first draw waits until the dialog is shown, by which time initDialog has assigned
        // every view that refresh writes to.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                refresh();
            }
        });
        setConfirmBtnText("后台下载");
        // The cancel button only asks DownloadHelper to stop the download keyed by this app's file
        // hash.
        setCancelClickListener("取消下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadHelper.stopDownload(mAppInfo.getFileHash());
            }
        });
        initDialog();
    }

    private void initDialog() {
        View view = getLayoutInflater().inflate(R.layout.app_dialog_download_apk, null);
        tv_downloading_percent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent);
        pb_downloading = (ProgressBar) view.findViewById(R.id.pb_downloading);
        tv_download_remain_time = (TextView) view.findViewById(R.id.tv_downloading_remaintime);
        view_speed_divider = view.findViewById(R.id.view_speed_divider);
        tv_download_speed = (TextView) view.findViewById(R.id.tv_downloading_speed);
        setCustomView(view);
    }

    @Override
    public void onProgressChanged(DownloadFile downloadFile, int state) {

        // Each callback carries its own DownloadFile, so only one whose key equals this app's file
        // hash causes a redraw; a null hash makes the dialog ignore every callback.
        String key = mAppInfo.getFileHash();
        if (key != null && key.equals(downloadFile.getKey())) {
            refresh();
        }

        // State 5 for this app's file also closes the dialog, after the redraw above has already
        // run.
        if (state == 5 && key != null && key.equals(downloadFile.getKey())) {
            dismiss();
        }

    }

    @Override
    public void onError(DownloadFile file, int type) {
        // An error for this app only redraws and leaves the dialog open; refresh then draws
        // whichever view matches the app state MagicButton reports.
        String key = mAppInfo.getFileHash();
        if (key != null && key.equals(file.getKey())) {
            refresh();
        }

    }

    /**
     * The whole view is rebuilt on each call, so it does not matter which callback or how many
     * callbacks triggered it.
     */
    private void refresh() {
        // STATE_WAITTING and STATE_DOWNLOADING draw the live progress view; every other state draws
        // the paused view.
        int state = MagicButton.getAppInfoState(mAppInfo, false, MagicButton.CHECK_STRICT);
        String fileHash = mAppInfo.getFileHash();

        // Reset on every call because the paused branch switches to right gravity, and without
        // this a resumed download would keep the right alignment.
        tv_downloading_percent.setGravity(Gravity.CENTER_VERTICAL);

        if (state == MagicButton.STATE_WAITTING || state == MagicButton.STATE_DOWNLOADING) {
            DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(fileHash);
            int val = DownloadHelper.getDownloadingProgress(downloadFile);
            int sVal = DownloadHelper.getVirtualDownloadingProgress(downloadFile);
            String valStr = DownloadHelper.getDownloadingProgressOfString(downloadFile);
            // With no cached file, only the main progress is zeroed and the secondary progress
            // keeps whatever value it had before.
            if (null == downloadFile) {
                pb_downloading.setProgress(0);
            } else {
                pb_downloading.setProgress(val);
                pb_downloading.setSecondaryProgress(sVal);
            }
            tv_downloading_percent.setTextColor(getContext().getResources().getColor(R.color.common_blue));
            pb_downloading.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.app_selector_seekbarview_style));

            //this code is about update downloading state
            if (state == MagicButton.STATE_WAITTING) {
                tv_downloading_percent.setText("连接中…");
            } else {
                tv_downloading_percent.setText(valStr + "%");
                // The percent text is scrolled so that its centre follows the progress edge. For
                // example, with val 50, a 300-pixel view and 40-pixel text, detalX = -(150 - 20) =
                // -130, which gives a scroll of 130.
                int textwidth = (int) Layout.getDesiredWidth(tv_downloading_percent.getText(), tv_downloading_percent.getPaint());
                int viewwidth = tv_downloading_percent.getWidth();
                int detalX = (int) -((val * viewwidth) / 100 - (textwidth * 0.5));
                // This clamp stops the text's right edge from passing the view's right edge. At
                // val 100 with the same sizes, -280 becomes -260.
                if (detalX < (-viewwidth + textwidth)) {
                    detalX = -viewwidth + textwidth;
                }
                // A non-negative offset leaves the earlier scroll in place, so the text stays at
                // its start. This happens at low progress (val 5 gives 15 - 20, so detalX is 5) or
                // before layout, when getWidth is 0.
                if (detalX < 0) {
                    tv_downloading_percent.setScroll(-detalX);
                }
            }
            view_speed_divider.setVisibility(View.VISIBLE);
            tv_download_speed.setVisibility(View.VISIBLE);
            tv_download_remain_time.setText(DownloadHelper.getDownloadRemainTime(downloadFile));
            tv_download_speed.setText(DownloadHelper.getVirtualDownloadingSpeed(fileHash));
        } else {

            tv_downloading_percent.setText("已暂停");
            tv_downloading_percent.setTextColor(getContext().getResources().getColor(R.color.common_red));
            // The paused view fills the bar to its maximum in the red drawable instead of showing
            // the real progress.
            pb_downloading.setProgress(pb_downloading.getMax());
            pb_downloading.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.app_selector_seekbarview_style_red));
            tv_downloading_percent.restore();
            tv_downloading_percent.setGravity(Gravity.RIGHT);

            view_speed_divider.setVisibility(View.GONE);
            tv_download_speed.setVisibility(View.GONE);
            tv_download_remain_time.setText("继续吧，少年！");

        }
    }

}
