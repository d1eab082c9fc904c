/*
 * Bottom sheet that spans the screen width and offers take-photo, album and cancel entries. Each
 * entry forwards its click to a listener the caller sets after construction. Listeners are read at
 * click time, so they can be replaced at any point. An unset listener makes its entry do nothing;
 * this includes cancel, which does not dismiss the sheet by itself.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseDialog;
import com.zenlanor.sdk.utils.Rx;

public class ModifyUserPhotoDialog extends BaseDialog {

	private TextView tvTakePhoto; // 拍照
	private TextView tvAlbum; // 从相册选取
	private TextView tvCancel; // 取消
	private View.OnClickListener onTakePhotoListener;
	private View.OnClickListener onAlbumListener;
	private View.OnClickListener onCancelModifyListener;

	public ModifyUserPhotoDialog(Activity activity) {
		this(activity, Rx.style.cy_KYTheme_Widget_Dialog);
	}

	public ModifyUserPhotoDialog(Activity activity, int theme) {
		super(activity, theme);

		setCanceledOnTouchOutside(true);
		setContentView(Rx.layout.cy_dialog_modify_user_photo);

		// Width is the display width in pixels, for example 1080 on a 1080x1920 portrait screen;
		// height wraps the content and the sheet sits on the bottom edge.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);

		initView();
	}

	private void initView() {
		this.tvTakePhoto = (TextView) findViewById(Rx.id.cy_tv_take_photo);
		this.tvAlbum = (TextView) findViewById(Rx.id.cy_tv_album);
		this.tvCancel = (TextView) findViewById(Rx.id.cy_tv_cancel);
		// Each wrapper checks for null at click time, because initView runs in the constructor,
		// before any setter can have been called.
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onTakePhotoListener != null) {
					onTakePhotoListener.onClick(v);
				}
			}
		});
		tvAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onAlbumListener != null) {
					onAlbumListener.onClick(v);
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCancelModifyListener != null) {
					onCancelModifyListener.onClick(v);
				}
			}
		});
	}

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
