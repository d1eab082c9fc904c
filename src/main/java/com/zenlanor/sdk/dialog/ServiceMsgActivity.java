/*
 * Displays a server-pushed message that arrives as a JSON string under KEY_MSG. The activity
 * finishes at once when the extra is empty, cannot be parsed, lacks a required field, or was
 * already acknowledged and is not forced. The message id is saved to AppPreferences only when the
 * user presses a button, and that saved id is what suppresses a repeat later. A message of type 1
 * gets a recharge button that opens RechargeActivity plus a cancel button; any other type gets a
 * single acknowledge button.
 */
package com.zenlanor.sdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.utils.Rx;

import org.json.JSONObject;

/**
 * 显示服务端下发通知消息的Activity
 * 
 */
public class ServiceMsgActivity extends AbsDialogActivity {

	public static final String KEY_MSG = "key_msg";

	private String mMsgJson; // 服务器返回的json数据

	private TextView mTvMessage;

	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(
				Rx.layout.cy_common_dialog_text, null);
		mTvMessage = (TextView) view
				.findViewById(Rx.id.cy_tv_dialog_message);
		mTvMessage.setGravity(Gravity.LEFT);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// msgid, title, content and opttype are required, because getLong, getString and getInt
		// throw on a missing key and the catch then finishes. isforce defaults to 0 when absent.
		mMsgJson = getIntent().getStringExtra(KEY_MSG);
		if (!TextUtils.isEmpty(mMsgJson)) {

			try {
				JSONObject obj = new JSONObject(mMsgJson);
				final long msgId = obj.getLong("msgid");
				String title = obj.getString("title");
				String content = obj.getString("content");
				int optType = obj.getInt("opttype"); // 消息类型：1为带充值入口的消息，其他为普通通知消息
				int isForce = obj.optInt("isforce", 0); // 0：不强制显示；1：强制显示

				// 已经显示过，并且不需要强制显示，就直接finsh
				if (AppPreferences.getInstance().getServiceMsgId() == msgId
						&& isForce == 0) {
					// Only one acknowledged id is stored, so a message is skipped only when it
					// matches that single id. A message with isforce 1 is always shown.
					finish();
				} else {
					setTitle(title);
					// The content is rendered as HTML, and LinkMovementMethod makes any links in
					// it tappable.
					mTvMessage.setText(Html.fromHtml(content));
					mTvMessage.setMovementMethod(LinkMovementMethod
							.getInstance());

					if (optType == 1) {
						setOkBtnText("我要充值");

						setOkButtonClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										ServiceMsgActivity.this,
										RechargeActivity.class);
								startActivity(intent);

								AppPreferences.getInstance()
										.setServiceMsgId(msgId);
							}
						});

						setCancelButtonClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppPreferences.getInstance().setServiceMsgId(
										msgId);
							}
						});
					} else {

						setCancelBtnVisible(false);

						setOkBtnText("知道了");

						setOkButtonClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppPreferences.getInstance().setServiceMsgId(
										msgId);
							}
						});
					}
				}
			} catch (Exception e) {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 横竖屏
		if (SDKControler.getGameOrientation() == 0) {
			// The first argument is -1 in both branches. Only the factor changes: 0.8 when the
			// game orientation value is 0, and 0.5 otherwise.
			setWindowSize(-1, 0.8);
		} else {
			setWindowSize(-1, 0.5);
		}
	}

}
