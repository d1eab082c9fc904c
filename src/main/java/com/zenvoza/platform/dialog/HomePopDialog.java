/*
 * Shows a home-page popup built around a caller-supplied bitmap, with an optional bottom action
 * row for one app. The constructor pulls the AppInfo and ActInfo out of the popup info, and
 * onCreate builds the views and sizes the window. initView labels the bottom row as launch,
 * install or download, depending on whether the package is installed and on the download cache.
 * onClick dismisses first and then acts on the clicked view. For the bottom row it repeats the
 * same checks at click time before it launches the app, installs the package, shows a toast or
 * calls startDownload.
 */
package com.zenvoza.platform.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.download.DownloadCacheManager;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.ActInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.HomePopInfo;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.shape_imageview.PorterShapeImageView;
import com.zenlanor.download.DownloadFile;

public class HomePopDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity because JumpUtil.handleJump receives it, while the other calls use
     * getContext().
     */
    private Activity mActivity;
    private HomePopInfo mHomePopInfo;
    private ImageView mIvClose;
    private ImageView mIvMagic;
    private TextView mTvMagic;
    private View mLayoutBottom;
    private PorterShapeImageView mIvAppIcon;
    private Bitmap mImageBitmap;
    private AppInfo mAppInfo;
    private ActInfo mActInfo;

    /**
     * Either the popup info or its app may be null; a null app hides the bottom row and makes its
     * click branch do nothing.
     */
    public HomePopDialog(Activity context, HomePopInfo homePopInfo, Bitmap imageBitmap) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        mHomePopInfo = homePopInfo;
        mImageBitmap = imageBitmap;
        if (mHomePopInfo != null) {
            mAppInfo = mHomePopInfo.getAppInfo();
            mActInfo = mHomePopInfo.getActInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        setContentView(R.layout.app_dialog_home_pop);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The window is the screen width minus 40 pixels, so 1040 on a 1080-pixel-wide display,
        // and its height wraps the content.
        lp.width = metrics.widthPixels - 40;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvMagic = (ImageView) findViewById(R.id.iv_magic);
        mIvAppIcon = (PorterShapeImageView) findViewById(R.id.iv_app_icon);
        mTvMagic = (TextView) findViewById(R.id.tv_magic);
        mLayoutBottom = findViewById(R.id.layout_bottom);


        mIvClose.setOnClickListener(this);
        mIvAppIcon.setOnClickListener(this);
        mLayoutBottom.setOnClickListener(this);

        // The label is chosen in priority order: an installed package first, then a finished
        // cached download, then a download offer that shows the file size.
        if (mAppInfo != null) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            if (AppUtil.checkAppExistSimple(getContext(), mAppInfo.getPackageName())) {
                mTvMagic.setText("启动游戏");
                mIvMagic.setImageResource(R.drawable.app_icon_launch);
            } else {
                String fileHash = mAppInfo.getFileHash();
                DownloadFile downloadFile = DownloadCacheManager.getDownloadFile(fileHash);
                // A cached file that has not finished still gets the download label, even while it
                // is downloading; only the click handler tells that case apart.
                if (downloadFile != null && DownloadHelper.isDownloadFinish(downloadFile.getKey())) {
                    mTvMagic.setText("立即安装(安装包已下载)");
                    mIvMagic.setImageResource(R.drawable.app_icon_install);
                } else {
                    mTvMagic.setText("下载游戏" + "(" + AppUtil.getSizeStr(mAppInfo.getFileSize()) + ")");
                    mIvMagic.setImageResource(R.drawable.app_icon_download);
                }
            }
            // The image uses a different shape drawable depending on whether the bottom row is
            // shown.
            mIvAppIcon.setShapeDrawable(R.drawable.app_shape_home_pop_image);
        } else {
            mLayoutBottom.setVisibility(View.GONE);
            mIvAppIcon.setShapeDrawable(R.drawable.app_shape_home_pop_image_no_button);
        }

        mIvAppIcon.setImageBitmap(mImageBitmap);


    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the popup before it does anything else.
        if (v == mIvClose) {
            dismiss();
        } else if (v == mIvAppIcon) {
            dismiss();
            // The jump target comes from the activity info, not the app info, so the image still
            // responds when the bottom row is hidden.
            JumpUtil.handleJump(mActivity, mActInfo);
            StatManager.send(1006);
        } else if (v == mLayoutBottom) {
            dismiss();
            if (mAppInfo != null) {
                // The install and download checks run again here instead of reusing the label from
                // initView, so the action follows the state at click time.
                if (AppUtil.checkAppExistSimple(getContext(), mAppInfo.getPackageName())) {
                    AppUtil.openApp(getContext(), mAppInfo.getPackageName());
                } else {
                    String fileHash = mAppInfo.getFileHash();
                    DownloadFile downloadFile = DownloadCacheManager.getDownloadFile(fileHash);
                    if (downloadFile != null) {
                        int state = downloadFile.getState();
                        // A finished download installs from the cached file path. States 3 and 1
                        // only show a toast, and any other state of an unfinished cached file
                        // starts the download again.
                        if (DownloadHelper.isDownloadFinish(downloadFile.getKey())) {
                            String downloadFilePath = downloadFile.getFilePath();
                            InstallHelper.getInstance().install(downloadFilePath);
                        } else if (state == 3
                                || state == 1) {
                            ToastUtil.showMsg("游戏正在下载中");
                        } else {
                            startDownload();
                        }
                    } else {
                        startDownload();
                    }
                }
            }

        }
    }

    /**
     * A download starts only when the URL is non-empty. The start message is set only when the act
     * type is 0 and is empty otherwise. Each start is followed by a stat event that carries the
     * app id.
     */
    private void startDownload() {
        if (mAppInfo != null) {
            String downloadUrl = mAppInfo.getDownloadFileUrl();
            if (!TextUtils.isEmpty(downloadUrl)) {
                String msg = "";
                if (mAppInfo.getActType() == 0) {
                    msg = "开始下载";
                }
                AppUtil.startDownloadWithNetworkCheck(getContext(), mAppInfo, null, msg);
                StatManager.send(1003, String.valueOf(mAppInfo.getAppId()));
            } else {
                ToastUtil.showMsg("尚未开放下载，请试玩其它游戏~");
            }
        }

    }
}
