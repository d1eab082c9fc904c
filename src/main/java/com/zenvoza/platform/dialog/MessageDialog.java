/*
 * Shows a text message inside an AbsDialog of the given type. The optional content is applied at
 * construction, and setMessage and setTextGravity change the message view afterwards.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvoza.platform.R;

/**
 * 弹出一个Dialog
 */
public class MessageDialog extends AbsDialog {
    private String mContent;
    private TextView mTvMessage;

    public MessageDialog(Context context, int dialogType) {
        super(context, dialogType);
        initDialog();
    }

    public MessageDialog(Context context, int dialogType, String content) {
        super(context, dialogType);
        this.mContent = content;
        initDialog();
    }


    private void initDialog() {
        View view = View.inflate(mContext, R.layout.app_common_dialog_text, null);
        mTvMessage = (TextView) view.findViewById(R.id.app_tv_dialog_message);
        setCustomView(view);
        // Null or empty content leaves the text that the layout defines.
        if (!TextUtils.isEmpty(mContent)) {
            mTvMessage.setText(mContent);
        }
    }

    /**
     * Safe to call any time after construction, because the message view is inflated in both
     * constructors.
     */
    public void setMessage(String msg) {
        mTvMessage.setText(msg);
    }

    public void setTextGravity(int gravity) {
        mTvMessage.setGravity(gravity);
    }

}
