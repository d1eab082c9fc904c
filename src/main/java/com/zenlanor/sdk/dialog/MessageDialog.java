/*
 * Dialog that shows one text message in the shared text layout, with setters for the message and
 * its gravity.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.utils.Rx;

public class MessageDialog extends AbsDialog {
	private TextView mTvMessage;

	public MessageDialog(Activity activity) {
		super(activity);

	}

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(Rx.layout.cy_common_dialog_text, null);
		mTvMessage = (TextView) content.findViewById(Rx.id.cy_tv_dialog_message);
		return content;
	}

	/**
	 * mTvMessage exists only after createContentView has run, so both setters need the base class
	 * to have built the content first.
	 */
	public void setMessage(String msg) {
		mTvMessage.setText(msg);
	}

	public void setTextGravity(int gravity) {
		mTvMessage.setGravity(gravity);
	}
}
