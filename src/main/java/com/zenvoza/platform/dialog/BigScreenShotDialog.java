/*
 * Full-screen dialog that pages through a list of screenshots with a ViewPager and a row of dot
 * indicators. The constructor inflates the layout, which captures the pager and the dot container.
 * It then stores the list and start index, and only then runs initVar, which needs all of them.
 * Tapping a page dismisses the dialog, and page changes recolor the dots so the current page's dot
 * is the selected one.
 */
package com.zenvoza.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.BigScreenShotAdapter;
import com.zenvoza.platform.entity.ScreenshotInfo;

import java.util.ArrayList;

public class BigScreenShotDialog extends Dialog implements
        ViewPager.OnPageChangeListener {

    /** The view pager. */
    private ViewPager viewPager;

    /** The layout points. */
    private LinearLayout layoutPoints;

    /** The adapter. */
    private BigScreenShotAdapter adapter;

    /** The density. */
    private float density;

    /** The tips. */
    private ImageView[] tips;

    /** The m datas. */
    private ArrayList<ScreenshotInfo> mDatas;

    /** The position. */
    private int position = 0;

    /**
     * Instantiates a new app dialog big_picture_drawable.
     *
     * @param activity
     *            the activity
     * @param mDatas
     *            the m datas
     * @param position
     *            the position
     */
    public BigScreenShotDialog(Activity activity,
                               ArrayList<ScreenshotInfo> mDatas, int position) {
        super(activity, R.style.CustomDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before initVar, so viewPager and layoutPoints are assigned by the time initVar uses
        // them.
        this.setContentView(createContentView());
        this.mDatas = mDatas;
        this.position = position;
        this.setOwnerActivity(activity);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window fills the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initVar();
    }

    /**
     * Inits the var.
     */
    private void initVar() {
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        density = metrics.density;

        adapter = new BigScreenShotAdapter(getContext(), viewPager);
        // Tapping a page dismisses the dialog through the adapter's click callback.
        adapter.setOnBigScreenShotClickListener(new BigScreenShotAdapter.OnBigScreenShotClickListener() {

            @Override
            public void onBigScreenShotClick(View v) {
                BigScreenShotDialog.this.dismiss();
            }
        });
        // Data goes into the adapter before it is attached, and setCurrentItem follows setAdapter
        // so the start page exists.
        adapter.addDatas(mDatas);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // mDatas must be non-null here; an empty list produces no dots.
        tips = new ImageView[mDatas.size()];

        // Clears any dots the layout already holds, so the dot count matches the list.
        layoutPoints.removeAllViews();

        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getContext());
            // Dot size scales with density; at 2.0 a dot is 8x10 px, while the left gap of 10 is
            // in raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) (4 * density), (int) (5 * density));
            lp.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(lp);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();

            // getLayoutParams returns the object just set, so these 3 dp margins (6 px at density
            // 2) apply before the dot is added.
            params.topMargin = (int) (3 * density);
            params.bottomMargin = (int) (3 * density);

            tips[i] = imageView;
            if (i == position) {

                imageView
                        .setBackgroundResource(R.drawable.app_img_page_indicator_selected);
            } else {
                imageView
                        .setBackgroundResource(R.drawable.app_img_page_indicator_normal);
            }
            layoutPoints.addView(imageView);
        }
    }

    /**
     * Creates the content view.
     *
     * @return the view
     */
    protected View createContentView() {
        View contentView = getLayoutInflater().inflate(
                R.layout.app_dialog_big_screenshot, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        layoutPoints = (LinearLayout) contentView
                .findViewById(R.id.layout_points);
        // Keeps one page on each side of the current page loaded.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);
        return contentView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        // After the window closes, the adapter is detached and the pager reference dropped.
        super.dismiss();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#
     * onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled
     * (int, float, int)
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    private void setImageBackground(int selectItems) {
        // Skips work if the dots were never built; the dot at selectItems gets the selected
        // drawable and every other dot the normal one.
        if (tips != null) {
            for (int i = 0; i < tips.length; i++) {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.drawable.app_img_page_indicator_selected);
                } else {
                    tips[i].setBackgroundResource(R.drawable.app_img_page_indicator_normal);
                }
            }
        }
    }

}
