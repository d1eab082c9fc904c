/*
 * Dialog-style activity that collects a phone number, a QQ number or both. The intent may supply a
 * title and tip text, and the OK button is enabled only while either field has text. On OK, filled
 * fields are validated, then a background message submits them with the stored user name and
 * getPasswrod value. The activity finishes right after queuing that message; the background
 * handler shows a success or failure toast when the request returns.
 */
package com.zenlanor.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.sdk.protocol.CollectInfoTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

public class CollectContactActivity extends AbsDialogActivity {
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_TIPS = "key_tips";
	private static final int MSG_BACK_COLLECT_INFO = 1;
	private TextView mTvTips;
	private EditText mEtPhone;
	private EditText mEtQQ;
	private String mPhone;
	private String mQQ;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra(KEY_TITLE);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		// mTvTips is only assigned in createContentView, so that method must have run before this
		// line.
		String tips = getIntent().getStringExtra(KEY_TIPS);
		if (!TextUtils.isEmpty(tips)) {
			mTvTips.setText(tips);
		}
		// Starts disabled because both fields are empty; mTextWatcher enables it once either has
		// text.
		setOkBtnEnable(false);
		setOkBtnText("确认提交");
		setCancelBtnText("关闭");
		
		setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhone = mEtPhone.getText().toString();
				mQQ = mEtQQ.getText().toString();

				// One field is enough, but each filled field must pass its own check; an empty
				// phone with a valid QQ passes, while a nonempty invalid phone stops here.
				if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mQQ)) {
					showToast("请输入联系方式");
					return;
				}

				if (!TextUtils.isEmpty(mPhone) && !AppUtil.isPhoneNumer(mPhone)) {
					showToast("请输入正确的手机号码");
					return;
				}
				if (!TextUtils.isEmpty(mQQ) && !AppUtil.isQQNumer(mQQ)) {
					showToast("请输入正确的QQ号码");
					return;
				}

				// The entries were copied into mPhone and mQQ above, so the background handler can
				// still read them after finish.
				sendEmptyBackgroundMessage(MSG_BACK_COLLECT_INFO);
				finish();
			}
		}, false);
	}

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(Rx.layout.cy_dialog_collect_contact, null);
		mTvTips = (TextView) content.findViewById(Rx.id.cy_tv_dialog_desc);
		mEtPhone = (EditText) content.findViewById(Rx.id.cy_et_phone);
		mEtQQ = (EditText) content.findViewById(Rx.id.cy_et_qq);
		mEtPhone.addTextChangedListener(mTextWatcher);
		mEtQQ.addTextChangedListener(mTextWatcher);
		return content;
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// Every edit in either field re-evaluates both, so clearing one field keeps the button
			// enabled while the other still has text.
			setOkBtnEnable(!(TextUtils.isEmpty(mEtPhone.getText().toString()) && TextUtils.isEmpty(mEtQQ.getText().toString())));
		}
	};

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_COLLECT_INFO:
			CollectInfoTask task = new CollectInfoTask();
			com.zenlanor.sdk.protocol.CollectInfoTask.Response response = task.request(
					UserManager.getUserName(),
					UserManager.getPasswrod(),
					mPhone,
					mQQ);
			// A null response counts as a failure.
			if (response != null && response.isSuccess()) {
				showToast("提交成功,感谢您的支持");
			} else {
				showToast("提交失败!");
			}
			break;

		default:
			break;
		}
	}
	
}
