/*
 * Collects a contact and a feedback text, checks that neither is empty, then submits them through
 * the activity's message handlers rather than in the click itself. A valid click shows a loading
 * tip and sends MSG_BACK_SUBMIT_FEEDBACK; handleBackgroundMessage runs FeedbackTask.request and
 * answers with a success or failure UI message, which handleUiMessage turns into a toast, closing
 * the screen on success.
 */
package com.zenvoza.platform.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.protocol.FeedbackTask;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.TipsLayout;

public class FeedbackActivity extends BaseCommonTitleFragmentActivity {

    /**
     * Background and UI codes sit in separate ranges (16 versus 32 and 33), and each handler
     * switches only on its own codes.
     */
    private static final int MSG_BACK_SUBMIT_FEEDBACK = 16;
    
    private static final int MSG_UI_SUBMIT_SUCCESS = 32;
    private static final int MSG_UI_SUBMIT_FAILED = 33;

    private View mLayoutContent;
    private TipsLayout mTipsLayout;
    private EditText mContact;
    private EditText mContent;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_feedback);
        setActivityTitle("意见反馈");
        initView();
        onViewFinded();
    }

    private void initView() {
        mLayoutContent = findViewById(R.id.app_content);
        mTipsLayout = (TipsLayout) findViewById(R.id.app_tipslayout);
        mContact = (EditText) findViewById(R.id.app_et_contact);
        mContent = (EditText) findViewById(R.id.app_et_feedback);
        mBtnSubmit = (Button) findViewById(R.id.app_btn_submit_feedback);
    }

    private void onViewFinded() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = mContact.getText().toString();
                String content = mContent.getText().toString();
                // Contact is checked first, so with both fields blank only the contact prompt
                // appears.
                if (TextUtils.isEmpty(contact)) {
                    ToastUtil.showMsg("请输入联系方式");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtil.showMsg("请输入具体建议");
                } else {
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                    // Only the code is sent; the background handler rereads both fields, so it
                    // submits whatever they hold when it runs.
                    sendEmptyBackgroundMessage(MSG_BACK_SUBMIT_FEEDBACK);
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_SUBMIT_FEEDBACK:
                String contact = mContact.getText().toString();
                String content = mContent.getText().toString();
                FeedbackTask ft = new FeedbackTask();
                FeedbackTask.FeedbackResponse fr = ft.request(contact, content);
                // A null response and one not marked as success both take the failure path.
                if (fr != null && fr.isSuccess()) {
                    sendEmptyUiMessage(MSG_UI_SUBMIT_SUCCESS);
                } else {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_SUBMIT_FAILED;
                    // The server's message, if any, travels in obj for the UI handler to show.
                    message.obj = fr != null ? fr.getRespMsg() : null;
                    sendUiMessage(message);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Hidden for every UI message, so the loading tip shown on click is cleared on success and
        // failure alike.
        mTipsLayout.hide();
        switch (msg.what) {
            case MSG_UI_SUBMIT_SUCCESS:
                ToastUtil.showMsg("提交成功.");
                finish();
                break;
            case MSG_UI_SUBMIT_FAILED:
                // A failure without a String message, e.g. after a null response, hides the
                // loading tip and shows nothing, leaving the form open to submit again.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showMsg((String) msg.obj);
                }
                break;
        }
    }
}
