/*
 * A full-screen popup listing six strings across two rows, highlighting the current index and
 * reporting a chosen index to a listener. Each entry's index comes from its view tag, a string "0"
 * to "5", which onClick and selectItem parse back to an int. Tapping an entry highlights it,
 * closes the popup and then notifies the listener; tapping the close area or touching the cover
 * only closes it.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoza.platform.R;

import java.util.ArrayList;

public class CircleListPopWindow extends PopupWindow implements
		android.view.View.OnClickListener {

	private LinearLayout ll1;
	private LinearLayout ll2;
	private TextView[] tvs;
	private View closeView;
	private View cover;
	private ArrayList<String> mDatas;
	private Context context;
	private HorizontalHeaderLinear.OnItemClickListener itemListener;

	public void setItemClickListener(
			HorizontalHeaderLinear.OnItemClickListener clickListener) {
		this.itemListener = clickListener;
	}

	public CircleListPopWindow(Context context, ArrayList<String> mDatas,
			int currentPosition) {
		super(context);
		this.mDatas = mDatas;
		init(context, currentPosition);
	}

	private void init(Context context, int position) {
		this.context = context;
		// Exactly six slots: tags "0" to "3" live in the first row and "4", "5" in the second, and
		// mDatas needs at least six entries or get(i) throws.
		tvs = new TextView[6];
		View content = LayoutInflater.from(context).inflate(
				R.layout.app_view_circle_list_popwindow, null);
		ll1 = (LinearLayout) content.findViewById(R.id.ll_circle_more_list1);
		for (int i = 0; i < 4; i++) {
			tvs[i] = (TextView) ll1.findViewWithTag("" + i);
		}
		ll2 = (LinearLayout) content.findViewById(R.id.ll_circle_more_list2);
		tvs[4] = (TextView) ll2.findViewWithTag("4");
		tvs[5] = (TextView) ll2.findViewWithTag("5");
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(this);
			tvs[i].setText(mDatas.get(i));
		}
		// Runs after this.context is set, since selectItem reads colours through it.
		selectItem(position);
		cover = content.findViewById(R.id.v_circle_cover);
		cover.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the cover closes the popup, and returning false still lets the
				// touch be handled normally.
				CircleListPopWindow.this.dismiss();
				return false;
			}
		});
		closeView = content.findViewById(R.id.ll_circle_more);
		closeView.setOnClickListener(this);
		this.setAnimationStyle(R.style.CircleMoreAnimation);
		this.setBackgroundDrawable(new ColorDrawable(content.getResources()
				.getColor(R.color.common_transparent)));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Spans the full screen width and fills the parent's height.
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setContentView(content);
	}

	@Override
	public void onClick(View v) {
		// Any click other than on the close area comes from an entry, whose string tag holds its
		// index.
		if (v.getId() == R.id.ll_circle_more) {
			this.dismiss();
		} else {
			selectItem(Integer.parseInt((String) v.getTag()));
			this.dismiss();
			if (itemListener != null) {
				itemListener.onItemClick(v,
						Integer.parseInt((String) v.getTag()));
			}
		}
	}

	/**
	 * Marks in blue the entry whose tag equals position and greys the rest; a position outside 0
	 * to 5 greys them all.
	 */
	public void selectItem(int position) {
		if (tvs != null && tvs.length > 0) {
			for (int i = 0; i < tvs.length; i++) {
				if (Integer.parseInt((String) tvs[i].getTag()) == position) {
					tvs[i].setTextColor(context.getResources().getColor(
							R.color.common_blue));
				} else {
					tvs[i].setTextColor(context.getResources().getColor(
							R.color.common_gray_lighter));
				}
			}
		}
	}
}
