/*
 * Puts one of three cover views over a screen's content and keeps at most one of them visible. The
 * loading and failed views are inflated and added once in the constructor. A custom view can be
 * swapped in later with setCustomView, and it stays hidden until asked for. show(type) first picks
 * the child through showChild and then makes the layout itself visible, while hide() only hides
 * the layout, so the choice of child survives a hide and a later show.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvoza.platform.R;

/**
 * Covers a screen's content while it loads: 1 shows the loading view, 2 the load-failed view with
 * its refresh button, 3 the custom view set by the screen (an empty list, for example). hide()
 * takes the whole layout away.
 */
public class TipsLayout extends FrameLayout {
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_LOAD_FAILED = 2;
    public static final int TYPE_CUSTOM = 3;

    private View mLoadingView;
    private View mFailedView;
    private View mCustomView;

    public TipsLayout(Context context) {
        this(context, null);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the layout params from the XML are kept; addView
        // below attaches the view.
        mLoadingView = inflater.inflate(R.layout.app_view_loading, this, false);
        mFailedView = inflater.inflate(R.layout.app_view_loading_faile, this, false);
        addView(mLoadingView);
        addView(mFailedView);
        // Touches on the cover must not reach the content below it.
        setClickable(true);
        // A new layout starts visible with the loading view showing.
        showChild(TYPE_LOADING);
    }

    public void show(int type) {
        showChild(type);
        setVisibility(View.VISIBLE);
    }

    /**
     * Any type other than 1, 2 or 3 hides all the children, and so does 3 while no custom view is
     * set.
     */
    private void showChild(int type) {
        mLoadingView.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        mFailedView.setVisibility(type == TYPE_LOAD_FAILED ? View.VISIBLE : View.GONE);
        if (mCustomView != null) {
            mCustomView.setVisibility(type == TYPE_CUSTOM ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setCustomView(View view) {
        if (view == mCustomView) {
            return;
        }
        // The old custom view is taken out, so only one custom view is ever a child.
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            // A view can have only one parent, and addView throws for a view that already has one,
            // so the view is first taken from its old parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Starts hidden until show(TYPE_CUSTOM) reveals it. Added last, it is drawn above the
            // other two views.
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener listener) {
        // Needs the failed layout to hold a view with the id btn_refresh.
        mFailedView.findViewById(R.id.btn_refresh).setOnClickListener(listener);
    }
}
