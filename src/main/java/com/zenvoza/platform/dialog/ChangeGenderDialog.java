/*
 * Two-button dialog whose content lets the user pick male or female with radio buttons; tapping
 * the images beside them also selects. The choice is prefilled from the logged-in user's sex and
 * read back as a numeric code through getGender.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvoza.platform.R;
import com.zenlanor.user.UserManager;

public class ChangeGenderDialog extends AbsDialog implements View.OnClickListener {
    private RadioButton mRbMale;
    private RadioButton mRbFemale;
    private ImageView mIvMale;
    private ImageView mIvFemale;


    public ChangeGenderDialog(Context context) {
        super(context, AbsDialog.STYLE_TWO_BUTTON);
        initDialog();
    }


    private void initDialog() {
        View view = View.inflate(mContext, R.layout.app_view_dialog_change_gender, null);
        // The view is built in the constructor and handed to the base class, which adds it when
        // the dialog is created.
        setCustomView(view);

        mRbMale = (RadioButton)view.findViewById(R.id.rb_male);
        mRbFemale = (RadioButton)view.findViewById(R.id.rb_female);
        mIvMale = (ImageView)view.findViewById(R.id.iv_male);
        mIvFemale = (ImageView)view.findViewById(R.id.iv_female);

        mIvMale.setOnClickListener(this);
        mIvFemale.setOnClickListener(this);

        if(UserManager.isLogin()) {
            // Sex code 2 prefills male and any other value prefills female; when the user is not
            // logged in, neither button is checked.
            if(UserManager.getSex() == 2) {
                mRbMale.setChecked(true);
            }else{
                mRbFemale.setChecked(true);
            }
        }
    }

    public int getGender() {
        // Returns 2 for male and 1 otherwise, so a state with nothing checked also reads as 1.
        return mRbMale.isChecked() ? 2 : 1;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == com.zenvoza.platform.R.id.iv_male) {
            mRbMale.setChecked(true);
        }else if(id == com.zenvoza.platform.R.id.iv_female) {
            mRbFemale.setChecked(true);
        }
    }



}
