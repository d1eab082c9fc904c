/*
 * Keeps a panel sized to the last measured soft keyboard height, so the panel can take the
 * keyboard's place. It listens to its own resize events. When the keyboard pops up, it saves the
 * height to AppPreferences and shows the panel at that height. When the keyboard closes, it hides
 * the panel unless the subclass reports the emotion panel as checked. The first child is pinned to
 * the bottom and the second is placed above it. Subclasses must register the panel with
 * setAutoHeightLayoutView and supply the checked state.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvoza.platform.preference.AppPreferences;

/**
 * 自动高度布局
 */
public abstract class AutoHeightLayout extends ResizeLayout implements ResizeLayout.OnResizeListener {
    /**
     * Id given to the first child when it has none, so the second child can be placed above it by
     * id.
     */
    private final static int ID_CHILD = 0x01;
    protected Activity mContext;
    protected int mAutoHeightLayoutId;// 第一个子view的布局id
    protected View mAutoHeightLayoutView; // 表情候选界面顶层view
    protected int mAutoViewHeight; // 表情界面高度

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws.
        mContext = (Activity) context;
        // Starts from the saved height, so the panel can be sized before the keyboard has popped
        // up in this instance.
        mAutoViewHeight = AppPreferences.getInstance().getKeyboardHeight();
        setOnResizeListener(this);
    }

    // 第一个子view对齐到底部，第二个子view放在第一个子view的上方
    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {

        // Counted before the add, so it equals the new child's index.
        int childSum = getChildCount();
        // Allows two children; a third add throws.
        if (getChildCount() > 1)
            throw new IllegalStateException("can host only one direct child");
        super.addView(child, index, params);

        if (childSum == 0) {
            mAutoHeightLayoutId = child.getId();
            // A view with no id returns View.NO_ID, which is -1.
            if (mAutoHeightLayoutId < 0) {
                child.setId(ID_CHILD);
                mAutoHeightLayoutId = ID_CHILD;
            }
            // The cast requires the child's params to be RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child
                    .getLayoutParams();
            paramsChild.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(paramsChild);
        } else if (childSum == 1) {
            RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child
                    .getLayoutParams();
            // Relies on the first child's id set above.
            paramsChild.addRule(RelativeLayout.ABOVE, mAutoHeightLayoutId);
            child.setLayoutParams(paramsChild);
        }
    }

    /**
     * 设置高度自适应的布局
     *
     * @param view
     */
    protected void setAutoHeightLayoutView(View view) {
        mAutoHeightLayoutView = view;
    }

    // 保存view高度到手机当中
    private void saveAutoViewHeight(int height) {
        // Skips heights that are not positive or that are unchanged, so preferences are written
        // only when the height really changes.
        if (height > 0) {
            if (height != mAutoViewHeight) {
                this.mAutoViewHeight = height;
                AppPreferences.getInstance().setKeyboardHeight(this.mAutoViewHeight);
            }
        }
    }

    // 将view高度和指定高度相匹配
    protected void setAutoViewHeight(int height) {
        if (mAutoHeightLayoutView != null && height > 0) {
            mAutoHeightLayoutView.setVisibility(View.VISIBLE);
            // The cast requires the panel's parent to give it LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAutoHeightLayoutView
                    .getLayoutParams();
            params.height = height;
            mAutoHeightLayoutView.setLayoutParams(params);
        }
    }

    protected void hideAutoView() {
        // Posted, so it runs after the current event and layout work instead of during it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAutoHeightLayoutView != null) {
                    mAutoHeightLayoutView.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showAutoView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mAutoHeightLayoutView != null) {
                    mAutoHeightLayoutView.setVisibility(View.VISIBLE);
                    // Does nothing if the saved height is not positive, leaving the panel's
                    // current height.
                    setAutoViewHeight(mAutoViewHeight);
                    requestLayout();
                }
            }
        });
    }

    @Override
    public void OnSoftPop(final int height) {
        // A keyboard pop clears the emotion checked state, so the panel acts as the keyboard
        // placeholder.
        setEmotionChecked(false);
        saveAutoViewHeight(height);
        showAutoView();
    }

    @Override
    public void OnSoftClose() {
        // 表情面板未选中时隐藏
        if (!isEmotionChecked()) {
            // Needs the panel to be set, since this path has no null check. The panel drops out of
            // sight at once but keeps its space until the posted hide makes it GONE.
            mAutoHeightLayoutView.setVisibility(View.INVISIBLE);
            hideAutoView();
        }

    }

    @Override
    public void OnSoftChanegHeight(final int height) {
        // Follows the new height without saving it.
        setAutoViewHeight(height);
    }

    protected abstract void setEmotionChecked(boolean isEmotionChecked);

    protected abstract boolean isEmotionChecked();

}
