/*
 * A horizontal scroller holding a grid laid out as a single row of cols columns, with image sizes
 * derived from the screen's shorter side and the number of columns shown per page. Callers set the
 * adapter, column count, columns per page and the dot container, then call init, which sizes the
 * grid and adapter images and builds one dot per column. After each touch release a delayed
 * message snaps the scroll to the nearest column and moves the highlighted dots to match. initGrid
 * uses mAdapter, so the adapter must be set before init.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.BannerPageAdapter;
import com.zenvoza.platform.swipeback.SwipeBackActivity;
import com.zenvoza.platform.utils.AppUtil;

public class AutoScrollGridView extends HorizontalScrollView {

	private GridView mGridView;

	private BannerPageAdapter mAdapter;

	private SwipeBackActivity mSwipeBackActivity;

	/**
	 * What the touch listener posts after a release so that adjustMargin runs once scrolling has
	 * had time to settle.
	 */
	private final int MSG_SCREENSHOT_ADJUST = 1;

	/**
	 * These defaults only matter until initGrid replaces imgWidth, imgHeight and padding with
	 * screen-based values.
	 */
	private int imgHeight = 200;

	private int imgWidth = 330;

	private int padding = 8;

	private int mSelectedStartPos = 0;

	private Context mContext;

	private LinearLayout mLayoutPoints;

	private ImageView[] tips;

	private int cols;

	/**
	 * The dot code handles only 1 and 2; other values leave every dot without a background.
	 */
	private int mNumcolumnsInOnePage = 1;

	public AutoScrollGridView(Context context) {
		super(context);
		mContext = context;
		setUpView();
	}

	public AutoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setUpView();
	}

	public AutoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setUpView();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SCREENSHOT_ADJUST:
				adjustMargin();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Snaps to the nearest column by adding half a stride before dividing. With imgWidth 330 and
	 * padding 8 the stride is 338, so scrollX 500 gives (500 + 169) / 338 = 1 and scrolls to 338,
	 * while scrollX 100 gives 0 and returns to the start.
	 */
	private void adjustMargin() {
		int x = getScrollX();
		int left = mGridView.getLeft();

		int hoffset = x - left;

		int dx = hoffset + (imgWidth + padding) / 2;

		mSelectedStartPos = dx / (imgWidth + padding);

		int pos = mSelectedStartPos * (imgWidth + padding);

		setSmoothScrollingEnabled(true);

		smoothScrollTo(pos, 0);

		// The snapped column index doubles as the first highlighted dot.
		setPointImageBackground(mSelectedStartPos);
	}

	public void setGridViewAdapter(BannerPageAdapter adapter) {
		mGridView.setAdapter(adapter);
		mAdapter = adapter;
	}

	/**
	 * cols sets both the grid width in initGrid and the dot count in initPoints, so it must be set
	 * before init.
	 */
	public void setGridViewNumColumns(int numCol) {
		cols = numCol;
		mGridView.setNumColumns(numCol);
	}

	private void setUpView() {

		// Inflated without a parent; initGrid later gives the grid its real width and height.
		View mDetailView = LayoutInflater.from(mContext).inflate(
				R.layout.app_view_autoscrollgridview, null);
		mGridView = ((GridView) mDetailView.findViewById(R.id.grid));
		addView(mDetailView);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// Any earlier pending snap is dropped so that only the latest release triggers
				// one, 250 ms later; returning false leaves normal scrolling to the scroll view.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mHandler.removeMessages(MSG_SCREENSHOT_ADJUST);
					mHandler.sendEmptyMessageDelayed(MSG_SCREENSHOT_ADJUST,
							250);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Grid sizing runs first so the adapter knows image sizes; the dots depend only on cols and
	 * the container.
	 */
	public void init() {
		initGrid();
		initPoints();
	}

	// 初始化所有的点
	private void initPoints() {
		if (mLayoutPoints == null) {
			return;
		}
		if (cols <= 0) {
			return;
		}

		// 实例化图片指示器数组
		tips = new ImageView[cols];

		mLayoutPoints.removeAllViews();

		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					AppUtil.dip2px(getContext(), 4), AppUtil.dip2px(
							getContext(), 5));
			// This left margin is in raw pixels, unlike the dp-based dot size.
			lp.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;

			// At start the first one or two dots are lit, matching how many columns one page
			// shows.
			if (mNumcolumnsInOnePage == 1) {
				if (i == 0) {
					imageView
							.setBackgroundResource(R.drawable.app_img_page_indicator_selected);
				} else {
					imageView
							.setBackgroundResource(R.drawable.app_img_page_indicator_normal);
				}
			}
			if (mNumcolumnsInOnePage == 2) {
				if ((i == 0) || (i == 1)) {
					imageView
							.setBackgroundResource(R.drawable.app_img_page_indicator_selected);
				} else {
					imageView
							.setBackgroundResource(R.drawable.app_img_page_indicator_normal);
				}
			}
			mLayoutPoints.addView(imageView);
		}
	}

	/**
	 * 设置选中的指示的点的背景图片
	 * 
	 * @param selectItems
	 */
	private void setPointImageBackground(int selectItems) {
		// Does nothing until initPoints has built the dots.
		if (tips == null) {
			return;
		}

		if (mLayoutPoints == null) {
			return;
		}

		if (mNumcolumnsInOnePage == 1) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i]
							.setBackgroundResource(R.drawable.app_img_page_indicator_selected);
				} else {
					tips[i]
							.setBackgroundResource(R.drawable.app_img_page_indicator_normal);
				}
			}
		} else if (mNumcolumnsInOnePage == 2) {
			for (int i = 0; i < tips.length; i++) {
				// With two columns per page the snapped column and the one after it are both lit;
				// for the last column only one dot exists to light.
				if (i == selectItems || i == (selectItems + 1)) {
					tips[i]
							.setBackgroundResource(R.drawable.app_img_page_indicator_selected);
				} else {
					tips[i]
							.setBackgroundResource(R.drawable.app_img_page_indicator_normal);
				}
			}
		}

	}

	// 设置gallery及图片的布局参数
	private void initGrid() {

		Point p = AppUtil.getDisplayScreenResolution(mContext);

		int screenWidth = 0;

		// In landscape the screen height, the shorter side, is used as the width basis; in
		// portrait 10dp is taken off the width.
		if (p.x > p.y) {
			screenWidth = p.y;
		} else {
			screenWidth = p.x - dip2px(mContext, 10);
		}

		mSelectedStartPos = 0;

		// 每张图片间隙5dp
		padding = dip2px(mContext, 5);
		if (mNumcolumnsInOnePage == 1) {
			// Width left after (columns + 1) gaps is shared among the columns on a page, then 30dp
			// (one column) or 15dp (two) is taken off each image.
			imgWidth = (screenWidth - (mNumcolumnsInOnePage - 1 + 2) * padding)
					/ mNumcolumnsInOnePage
					- AppUtil.dip2px(getContext(), 30);
		} else {
			imgWidth = (screenWidth - (mNumcolumnsInOnePage - 1 + 2) * padding)
					/ mNumcolumnsInOnePage
					- AppUtil.dip2px(getContext(), 15);
		}
		if (mNumcolumnsInOnePage == 1) {
			// One column gives a wide image 0.65 times as tall as it is wide; two columns give a
			// tall image, width divided by 0.65.
			imgHeight = (int) (imgWidth * 0.65f);
		} else if (mNumcolumnsInOnePage == 2) {
			imgHeight = (int) ((imgWidth) / 0.65f);
		}

		mGridView.setHorizontalSpacing(padding);
		// The grid is made wide enough for every column plus a gap on each side: cols 3, imgWidth
		// 300 and padding 10 give 40 + 900 = 940 px.
		mGridView.setLayoutParams(new LinearLayout.LayoutParams(padding * (cols + 1)
				+ imgWidth * cols, imgHeight + mGridView.getPaddingBottom()
				+ mGridView.getPaddingTop()));

		mAdapter.setImageLayoutParams(imgWidth, imgHeight);
	}

	/**
	 * 根据手机的分辨率从 dp 转成 px（像素）
	 */
	public int dip2px(Context context, float dipValue) {
		// Rounds to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5 = 8 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 设置一页展示的图片列数
	 * 
	 * @param numColumns
	 *            只能为1和2
	 */
	public void setNumcolumnsInOnePage(int numColumns) {
		mNumcolumnsInOnePage = numColumns;
	}

	/**
	 * 设置点的容器视图
	 * 
	 * @param layoutPoints
	 */
	public void setPointLinearLayout(LinearLayout layoutPoints) {
		mLayoutPoints = layoutPoints;
	}

	/**
	 * @return 如果当前是第一个item则返回true
	 */
	public boolean isfirst() {

		// True only when the scroll offset is exactly zero.
		return getScrollX() == 0;
	}

	public void setSwipeBackActivity(SwipeBackActivity swipeBackActivity) {
		this.mSwipeBackActivity = swipeBackActivity;
	}
}
