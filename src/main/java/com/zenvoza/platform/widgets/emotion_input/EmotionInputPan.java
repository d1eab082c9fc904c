/*
 * Comment input bar that switches between the soft keyboard and a paged emoji panel hosted by the
 * AutoHeightLayout base. The constructor inflates the layout first, so initView can find the child
 * views. initView binds the emoji pager to the edit text and registers the panel page with the
 * base class, and initEvent then attaches the listeners. The emoji checkbox is the shared mode
 * flag: checked shows the panel and hides the keyboard, unchecked brings the keyboard back. Its
 * change listener keeps the pager's visibility in step with that flag. The back key and
 * hideInputPan collapse everything, and the send button hands the text to the registered
 * InputPanCallback.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.AppUtil;
import android.support.v4.view.ViewPager;

/**
 * 评论输入组件<表情键盘输入>
 */
public class EmotionInputPan extends AutoHeightLayout implements View.OnClickListener {

    private LinearLayout mLayoutEnter;
    private CheckBox mCkbEmotion;
    private EmotionEditText mEtComment;
    private Button mBtnSend;
    private EmotionViewPageAdapter mEmotionViewPageAdapter;

    private InputPanCallback mInputPanCallback;
    private ViewPager mEmotionsViewPager;
    private EmotionIndicator mEmotionIndicator;
    private LinearLayout mLayoutEmotionPage;


    public EmotionInputPan(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.app_emotion_comment_pan, this);
        initView();
        initEvent();
    }

    private void initView() {
        mLayoutEnter = (LinearLayout) findViewById(R.id.layout_enter);
        mLayoutEmotionPage = (LinearLayout) findViewById(R.id.layout_emotion_page);
        mEtComment = (EmotionEditText) findViewById(R.id.et_comment);
        mCkbEmotion = (CheckBox) findViewById(R.id.ckb_emotion);
        mBtnSend = (Button) findViewById(R.id.btn_send_comment);
        mEmotionsViewPager = (ViewPager) findViewById(R.id.vp_emotion);
        mEmotionIndicator = (EmotionIndicator) findViewById(R.id.emotion_indicator);

        // The adapter gets the edit text, so emoji pages are tied to this particular field.
        mEmotionViewPageAdapter = new EmotionViewPageAdapter(mContext, mEtComment);
        mEmotionsViewPager.setAdapter(mEmotionViewPageAdapter);
        // The pager starts hidden. From here on the checkbox change listener controls whether it
        // is visible.
        mEmotionsViewPager.setVisibility(View.INVISIBLE);
        // The indicator gets one slot per adapter page, and onPageSelected later moves it to the
        // current page.
        mEmotionIndicator.init(mEmotionViewPageAdapter.getCount());
        setAutoHeightLayoutView(mLayoutEmotionPage);
    }

    private void initEvent() {
        mBtnSend.setOnClickListener(this);
        // A CheckBox toggles before its click listener runs, so isChecked here already holds the
        // new state.
        mCkbEmotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit text is made focusable and focused before either mode is shown, so the
                // keyboard or the emoji input has a target.
                setEditableState(true);
                if (mCkbEmotion.isChecked()) {
                    showAutoView();
                    AppUtil.hideSoftInput(mContext);
                } else {
                    AppUtil.showSoftInput(mContext, mEtComment);
                }
            }
        });
        // This listener also fires on programmatic setChecked calls, so hideInputPan and the back
        // handler hide the pager through it.
        mCkbEmotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEmotionsViewPager.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Tapping the text field always switches to keyboard input by way of showInputPan.
        mEtComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPan();
            }
        });
        mEmotionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int page) {
                mEmotionIndicator.playTo(page);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Turning editability off stops the collapsed field from taking focus or opening the keyboard.
     * Turning it on also requests focus.
     */
    private void setEditableState( boolean editableState) {
        mEtComment.setFocusable(editableState);
        mEtComment.setFocusableInTouchMode(editableState);
        if (editableState) {
            mEtComment.requestFocus();
        }
    }

    /**
     * 用于拦截返回按钮操作
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only while the emoji page is on screen. The collapse is posted
                // so it runs after the current dispatch ends. Otherwise the case falls through to
                // default.
                if (mLayoutEmotionPage != null && mLayoutEmotionPage.isShown()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCkbEmotion.setChecked(false);
                            AppUtil.hideSoftInput(mContext);
                            hideAutoView();
                            setEditableState( false);
                            mEmotionsViewPager.setVisibility(View.INVISIBLE);
                        }
                    });
                    return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                if (mInputPanCallback != null) {
                    // The current text is passed as it is, even when it is empty. Clearing the
                    // field and setting the sending state are left to the caller.
                    mInputPanCallback.onSendBtnClick(mEtComment.getText().toString());
                }
                break;
        }
    }

    /**
     * Only the input row changes visibility, because the root view's own setVisibility is never
     * called.
     */
    @Override
    public void setVisibility(int visibility) {
        mLayoutEnter.setVisibility(visibility);
    }

    public void showInputPan() {
        setEditableState( true);
        showAutoView();
        // The keyboard is requested 200 ms after the panel area is shown, not at the same moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.showSoftInput(mContext, mEtComment);
            }
        }, 200);
    }

    public void hideInputPan() {
        mCkbEmotion.setChecked(false);
        hideAutoView();
        setEditableState( false);
        // The keyboard is hidden 100 ms later, after the panel and the checkbox have already been
        // reset.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.hideSoftInput(mContext);
            }
        }, 100);
        mEmotionsViewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Disabling the button blocks repeat sends until resetSendState enables it again.
     */
    public void setSendingState() {
        mBtnSend.setText("发送中");
        mBtnSend.setEnabled(false);
    }

    public void resetSendState() {
        mBtnSend.setText("发送");
        mBtnSend.setEnabled(true);
    }

    public void clearEditText() {
        mEtComment.setText("");
        mEtComment.clearFocus();
    }

    public void setHint(String hintStr) {
        mEtComment.setHint(hintStr);
    }

    @Override
    protected boolean isEmotionChecked() {
        // Returns false when the checkbox has not been bound yet.
        return mCkbEmotion != null ? mCkbEmotion.isChecked() : false;
    }

    @Override
    protected void setEmotionChecked(boolean isCheck) {
        if (mCkbEmotion != null) {
            mCkbEmotion.setChecked(isCheck);
        }
    }

    public void setInputPanCallback(InputPanCallback inputPanCallback) {
        this.mInputPanCallback = inputPanCallback;
    }

    public interface InputPanCallback {
        void onSendBtnClick(String content);
    }
}
