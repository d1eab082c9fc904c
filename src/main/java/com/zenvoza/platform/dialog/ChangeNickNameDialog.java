/*
 * Two-button dialog with a nickname text field, prefilled from the logged-in user and read back
 * with getNickName.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenlanor.user.UserManager;

public class ChangeNickNameDialog extends AbsDialog {
    private TextView mTvTitle;
    private EditText mEtNickName;

    public ChangeNickNameDialog(Context context) {
        super(context, AbsDialog.STYLE_TWO_BUTTON);

        initDialog();
    }


    private void initDialog() {
        View view = View.inflate(mContext, R.layout.app_view_dialog_change_nick_name, null);
        setCustomView(view);

        mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        mEtNickName = (EditText)view.findViewById(R.id.et_nickname);

        if(UserManager.isLogin()) {
            // Without a stored nickname, the title asks the user to set one and the field stays
            // empty. Otherwise it asks to change the name and shows the current one.
            if(TextUtils.isEmpty(UserManager.getNickName())) {
                mTvTitle.setText("设置昵称");
            }else{
                mTvTitle.setText("修改昵称");
                mEtNickName.setText(UserManager.getNickName());
            }
        }
    }

    public String getNickName() {
        // Returns the raw text, untrimmed and possibly empty.
        return mEtNickName.getText().toString();
    }

}
