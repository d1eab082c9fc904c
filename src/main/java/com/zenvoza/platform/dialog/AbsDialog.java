/*
 * Builds a centered dialog whose title bar, content area and bottom confirm/cancel buttons are
 * filled from values that the setters store. The setters only record fields, and initView reads
 * them once from onCreate. So the title, button texts, text size, custom view, style and bottom
 * visibility must be set before the dialog is first shown. Content comes from the
 * createContentView hook when a subclass returns a view, otherwise from the view given to
 * setCustomView. Button clicks can dismiss the dialog and then forward to the stored listeners.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenlanor.framework.base.BaseDialog;

/**
 * 自定义AlertDialog
 *
 */
public class AbsDialog extends BaseDialog {

    /**
     * Only STYLE_ONE_BUTTON is acted on in initView; any other value leaves both buttons as the
     * layout defines them.
     */
    public static final int STYLE_ONE_BUTTON = 0;//只有一个确定按钮
    public static final int STYLE_TWO_BUTTON = 1;//取消和确定按钮都有
    public static final int STYLE_NO_BUTTON = 2;//无按钮

    protected Context mContext;
    /**
     * Caller-supplied bundle that is stored and returned as is; nothing in this class reads it.
     */
    protected Bundle mData;
    private View mFirstSpace;

    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;

    private LinearLayout mLayoutBottomBtn;
    /**
     * Button labels; null keeps the text the layout already has.
     */
    private String mBtnConfirmText, mBtnCancelText;
    //标题的对齐方式
    private int mTitleGravity = Gravity.CENTER;
    private String mTitle;
    private Button mBtnConfirm;
    /**
     * Window attributes captured in initView; it stays null until onCreate has run, and
     * setWindowSize checks for that.
     */
    private WindowManager.LayoutParams mLp;
    private int mStyle;
    /**
     * 对话框内容区的自定义view
     */
    private View mCustomView;
    /**
     * 最上方标题
     */
    private RelativeLayout mLayoutTitle;
    /**
     * 最上放标题栏的Text控制
     */
    private TextView mTvTitle;
    /**
     * Button text size in dip; values of 1 or less, including the default 0, keep the layout's
     * size.
     */
    private float mBtnTextSize;
    private Button mBtnCancel;//取消按钮
    /**
     * When true, the matching button dismisses the dialog before its listener is called.
     */
    private boolean mConfirmAutoDismiss = true;
    private boolean mCancelAutoDismiss = true;
    private boolean mBottomBtnVisible = true;


    /**
     * 创建一个dialog
     *
     * @param context 上下文
     */
    public AbsDialog(Context context) {
        this(context, R.style.CustomDialog);
    }


    /**
     * @param context
     * @param style   按钮隐藏的样式,请参考STYLE_ONE_BUTTON、STYLE_TWO_BUTTON、STYLE_NO_BUTTON
     */
    public AbsDialog(Context context, int style) {
        // The dialog theme is always CustomDialog; the style argument only picks the button
        // arrangement.
        super(context, R.style.CustomDialog);
        mStyle = style;
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup waits until here, so values set after construction but before show are
        // still applied.
        initView(mStyle);//初始化界面
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private void initView(int style) {
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.app_dialog_main_custom);
        Window dialogWindow = this.getWindow();
        mLp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int parentWidth = dm.widthPixels;
        int parentHeight = dm.heightPixels;

        // Portrait screens get 80% of the width and landscape screens 50%, e.g. 1080x1920 gives
        // 864 px and 1920x1080 gives 960 px.
        if (parentWidth < parentHeight) {
            mLp.width = (int) (parentWidth * 0.8);
        } else {
            mLp.width = (int) (parentWidth * 0.5);
        }


        // Writing the attributes back to the window is what applies the computed width.
        dialogWindow.setAttributes(mLp);
        mLayoutTitle = (RelativeLayout)findViewById(R.id.app_common_diaog_title_bar);
        mTvTitle = (TextView)findViewById(R.id.app_common_dialog_title_text);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mLayoutBottomBtn = (LinearLayout)findViewById(R.id.layout_bottom_btn);
        mFirstSpace = findViewById(R.id.first_space);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.relayout_addview);
        //1.设置标题栏view
        if (!TextUtils.isEmpty(mTitle)) {
            mLayoutTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
            mTvTitle.setGravity(mTitleGravity);
        } else {
            mLayoutTitle.setVisibility(View.GONE);
        }
        if (mBtnTextSize > 1) {
            mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBtnTextSize);
            mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBtnTextSize);
        }
        //2.设置内容view
        View view = createContentView();
        // A view from the subclass hook takes priority; mCustomView is added only when
        // createContentView returns null.
        if (view != null) {
            mainLayout.addView(view);
        } else {
            mainLayout.addView(mCustomView);
        }

        //3.设置底部按钮view

        if (mBottomBtnVisible) {

            mLayoutBottomBtn.setVisibility(View.VISIBLE);
            switch (style) {
                case STYLE_ONE_BUTTON:
                    mFirstSpace.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    // With the cancel button and its spacer gone, the confirm button gets the
                    // single-button background.
                    mBtnConfirm.setBackgroundResource(R.drawable.app_selector_dialog_btn_one_bg);
                    break;

                default:
                    break;
            }
            if (mBtnConfirmText != null) {
                mBtnConfirm.setText(mBtnConfirmText);
            }
            if (mBtnCancelText != null) {
                mBtnCancel.setText(mBtnCancelText);
            }
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissal happens before the listener runs; a listener that needs the dialog
                    // to stay open must first switch this off with setConfirmAutoDismiss.
                    if (mConfirmAutoDismiss) {
                     dismiss();
                    }

                    if (mConfirmListener != null) {
                        mConfirmListener.onClick(v);
                    }
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel dismisses before calling its listener while mCancelAutoDismiss is
                    // true, which is its initial value.
                    if (mCancelAutoDismiss) {
                        dismiss();
                    }
                    if (mCancelListener != null) {
                        mCancelListener.onClick(v);
                    }
                }
            });


        } else {
            // Hiding the bottom bar also skips wiring both buttons, so stored listeners are never
            // attached.
            mLayoutBottomBtn.setVisibility(View.GONE);

        }
    }

    /**
     * Hook for subclasses; returning a non-null view replaces any view set with setCustomView.
     */
    protected View createContentView() {
        return null;
    }

    /**
     * 设置window窗体的大小，百分比是相对屏幕的宽高而言
     *
     * @param widthPercentage
     * @param heightPercentage
     */
    public void setWindowSize(double widthPercentage, double heightPercentage) {
        // Does nothing until onCreate has captured mLp. Fractions are of the full screen, e.g. 0.9
        // and 0.5 on 1080x1920 give 972x960 px.
        if (mLp != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            metrics = mContext.getApplicationContext().getResources()
                    .getDisplayMetrics();
            int parentWidth = metrics.widthPixels;
            int parentHeight = metrics.heightPixels;

            mLp.width = (int)(parentWidth * widthPercentage);
            mLp.height = (int)(parentHeight * heightPercentage);
            getWindow().setAttributes(mLp);
        }
    }

    /**
     * 设置标题栏文字
     * @param title 标题字符串
     */
    public void setTitle(String title) {
        // Read only in initView, so changing it after the dialog has been created has no visible
        // effect.
        mTitle = title;
    }

    /**
     * 设置标题栏的Gravity属性居中or居左
     * @param titleGravity
     */
    public void setTitleGravity(int titleGravity) {
        mTitleGravity = titleGravity;
    }

    /**
     * 设置绑定的传值Data
     * @param data
     */
    public void setData(Bundle data) {
        mData = data;
    }

    /**
     * 获取绑定的对象Data
     * @return
     */
    public Bundle getData() {
        return mData;
    }

    /**
     * 设置对话框内的自定义View
     * @param customView
     */
    public void setCustomView(View customView) {
        mCustomView = customView;
    }


    /**
     * 设置底部按钮view是否显示
     *
     * @param isVisible 显示，不显示
     */
    public void setBottomBtnVisable(boolean isVisible) {
        // Read once in initView; false hides the bottom bar and leaves both buttons without click
        // handlers.
        mBottomBtnVisible = isVisible;
    }

    /**
     * 设置确定按钮的点击监听器
     * @param text
     * @param listener
     */
    public void setConfirmClickListener(String text, View.OnClickListener listener) {
        // Stores the listener and the label together; the label reaches the button only when
        // initView builds the views.
        this.mConfirmListener = listener;
        setConfirmBtnText(text);
    }
    /**
     * 设置确定按钮button的text字样
     * @param text
     */
    public void setConfirmBtnText(String text) {
        mBtnConfirmText = text;
    }

    /**
     * 设置按钮文字大小(DIP)
     * @param size
     */
    public void setBtnTextSize(float size) {
        mBtnTextSize = size;
    }

    /**
     * 设置确定按钮的点击监听器
     * @param lis
     */
    public void setConfirmClickListener(View.OnClickListener lis) {
        this.mConfirmListener = lis;

    }

    /**
     * 设置取消按钮button的text字样
     * @param text
     */
    public void setCancelBtnText(String text) {
        mBtnCancelText = text;
    }
    /**
     * 设置二次取消按钮点击监听器
     * @param text
     * @param listener
     */
    public void setCancelClickListener(String text, View.OnClickListener listener) {
        // Also replaces the cancel label, the same as setCancelBtnText.
        this.mCancelListener = listener;
        mBtnCancelText = text;
    }

    /**
     * 设置二次取消按钮点击监听器
     * @param listener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        this.mCancelListener = listener;

    }

    /**
     * 设置mConfirmAutoDismiss字段
     * @param isAutoDismiss
     */
    public void setConfirmAutoDismiss(boolean isAutoDismiss) {
        this.mConfirmAutoDismiss =isAutoDismiss;
    }

}
