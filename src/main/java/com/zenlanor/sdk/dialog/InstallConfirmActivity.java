/*
 * Dialog-style activity offering to install an APK. The intent supplies an HTML message and a file
 * path, and the OK button hands that path to InstallHelper.
 */
package com.zenlanor.sdk.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.core.InstallHelper;
import com.zenlanor.sdk.utils.Rx;

public class InstallConfirmActivity extends AbsDialogActivity {
	public static final String KEY_MSG = "key_msg";
	public static final String KEY_FILE_PATH = "key_file_path";
	private TextView mTvMessage;
	private String mMessage;
	private String mApkFilePath;

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(Rx.layout.cy_common_dialog_text, null);
		mTvMessage = (TextView) content.findViewById(Rx.id.cy_tv_dialog_message);
		// Left gravity overrides whatever the shared text layout sets, so the multi-line HTML
		// message reads from the left.
		mTvMessage.setGravity(Gravity.LEFT);
		return content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多私服游戏");
		mMessage = getIntent().getStringExtra(KEY_MSG);
		mApkFilePath = getIntent().getStringExtra(KEY_FILE_PATH);
		// An empty or missing message leaves the text view untouched.
		if (!TextUtils.isEmpty(mMessage)) {
			mTvMessage.setText(Html.fromHtml(mMessage));
		}
		setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not closed here; a missing path extra reaches the helper as null.
				InstallHelper.getInstance().install(mApkFilePath);
			}
		});
		setOkBtnText("立即安装");
	}
}
