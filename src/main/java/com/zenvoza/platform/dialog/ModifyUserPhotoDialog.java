/*
 * Shows a bottom-anchored, full-width sheet with three choices: take photo, album and cancel. Each
 * fixed click wrapper forwards to a listener that the matching setter stores. The wrappers read
 * their fields at click time, so the setters can be called before or after the dialog is shown. If
 * a listener is unset, clicking its choice does nothing. No wrapper dismisses the dialog; that is
 * left to the supplied listener or to a touch outside.
 */
package com.zenvoza.platform.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenlanor.framework.base.BaseDialog;

public class ModifyUserPhotoDialog extends BaseDialog {

    private TextView tvTakePhoto;
    private TextView tvAlbum;
    private TextView tvCancel;

    private View.OnClickListener onAlbumListener;
    private View.OnClickListener onTakePhotoListener;
    private View.OnClickListener onCancelModifyListener;

    public ModifyUserPhotoDialog(Activity activity) {
        this(activity, R.style.app_KYTheme_Widget_Dialog);
    }

    /**
     * setContentView runs before the window attributes are set and before initView, because
     * initView's findViewById calls need the layout in place.
     */
    public ModifyUserPhotoDialog(Activity activity, int theme) {
        super(activity, theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.app_dialog_modify_user_photo);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics display = new DisplayMetrics();
        // Width comes from the activity's default display, so the sheet spans the full screen
        // width while its height wraps the content.
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        final int parentWidth = display.widthPixels;
        final int width = parentWidth;
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);

        initView();
    }

    private void initView() {
        tvTakePhoto = (TextView) findViewById(R.id.app_tv_take_photo);
        tvAlbum = (TextView) findViewById(R.id.app_tv_album);
        tvCancel = (TextView) findViewById(R.id.app_tv_cancel);

        // Each wrapper checks its listener for null on every click, so a listener can be cleared
        // later by passing null to its setter.
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onTakePhotoListener) {
                    onTakePhotoListener.onClick(v);
                }
            }
        });

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onAlbumListener) {
                    onAlbumListener.onClick(v);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onCancelModifyListener) {
                    onCancelModifyListener.onClick(v);
                }
            }
        });

    }

    /**
     * Only stores the listener; the click wrapper set in initView picks it up on the next click.
     */
    public void setOnTakePhotoListener(View.OnClickListener onTakePhotoListener) {
        this.onTakePhotoListener = onTakePhotoListener;
    }

    public void setOnCancelModifyListener(View.OnClickListener onCancelModifyListener) {
        this.onCancelModifyListener = onCancelModifyListener;
    }

    public void setOnAlbumListener(View.OnClickListener onAlbumListener) {
        this.onAlbumListener = onAlbumListener;
    }

}
