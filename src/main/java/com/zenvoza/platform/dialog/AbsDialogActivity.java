/*
 * Base activity that displays itself as a centered dialog. onCreate inflates a shared frame with a
 * title, OK, cancel and close controls, inserts the view returned by the subclass's
 * createContentView, and sizes the window. The setters write straight into those views, so they
 * only work after onCreate has built them. Clicks on the three controls go through onClick, which
 * calls any registered listener and then finishes the activity.
 */
package com.zenvoza.platform.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.AppUtil;

public abstract class AbsDialogActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private WindowManager.LayoutParams lp;
    private View mContentView;
    private TextView mTitle;
    private Button mBtnOK, mBtnCancel;
    private ImageView mCloseImg;
    private View mBtnDivider;
    private View.OnClickListener mOkBtnListener;
    private View.OnClickListener mCancelBtnListener;
    protected Bundle mData;


    public AbsDialogActivity() {
        super();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before setContentView later in this method, because the platform rejects
        // window feature requests made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the frame layout's own background show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside exists from API 11; false stops outside taps from closing the
        // dialog.
        if (AppUtil.getSdkInt() >= 11) {
            this.setFinishOnTouchOutside(false);
        }

        // 加载布局
        LinearLayout container = (LinearLayout)getLayoutInflater().inflate(
                R.layout.app_common_dialog, null);
        mTitle = (TextView)container.findViewById(R.id.app_common_dialog_title_text);
        mBtnOK = (Button)container.findViewById(R.id.app_common_dialog_btn_ok);
        mBtnCancel = (Button)container.findViewById(R.id.app_common_dialog_btn_cancel);
        mBtnDivider = container.findViewById(R.id.app_common_dialog_btn_divider);
        mCloseImg = (ImageView)container.findViewById(R.id.app_common_dialog_close_img);
        // 设置事件监听
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        LinearLayout contentLayout = (LinearLayout)container.findViewById(R.id.app_common_dialog_content);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The subclass builds its content here, during onCreate, and that view fills the content
        // area at MATCH_PARENT in both directions.
        mContentView = createContentView();
        contentLayout.addView(mContentView, llp);
        this.setContentView(container);

        Window dialogWindow = this.getWindow();
        lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int parentWidth = dm.widthPixels ;
        int parentHeight = dm.heightPixels;
        // 宽大于高为横屏
        if (parentWidth < parentHeight) {
            lp.width = (int)(parentWidth * 0.8) ;
        } else {
            lp.width = (int)(parentWidth * 0.5) ;
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Called once from onCreate; it must return a view, because the result is added to the layout
     * directly.
     */
    protected abstract View createContentView();

    public View getContentView() {
        return mContentView;
    }

    public void setData(Bundle data) {
        mData = data;
    }

    public Bundle getData() {
        return mData;
    }



    public void setOkButtonClickListener(View.OnClickListener listener) {
        mOkBtnListener = listener;
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        mCancelBtnListener = listener;
    }

    /**
     * This and the following setters write into views created in onCreate, so call them only after
     * onCreate.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleGravity(int gravity) {
        mTitle.setGravity(gravity);
    }

    public void setOkBtnText(String okText) {
        mBtnOK.setText(okText);
    }

    public void setCancelBtnText(String cancelText) {
        mBtnCancel.setText(cancelText);
    }

    public void setOkBtnVisible(boolean visible) {
        mBtnOK.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider is shared with the cancel button, so the last call to either visibility
        // setter decides whether it shows.
        mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelBtnVisible(boolean visible) {
        mBtnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseImgVisibility(boolean visible) {
        mCloseImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // OK and cancel call their listener first and then finish; the close image finishes
        // without calling any listener.
        switch (v.getId()) {
            case R.id.app_common_dialog_btn_ok :
                if (mOkBtnListener != null) {
                    mOkBtnListener.onClick(v);
                }
                finish();
                break;
            case R.id.app_common_dialog_btn_cancel :
                if (mCancelBtnListener != null) {
                    mCancelBtnListener.onClick(v);
                }
                finish();
                break;
            case R.id.app_common_dialog_close_img :
                finish();
                break;

            default :
                break;
        }
    }

}
