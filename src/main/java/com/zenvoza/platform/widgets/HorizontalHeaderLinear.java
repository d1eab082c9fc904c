/*
 * A horizontally scrolling tab header. Its items are built from a list of strings and placed in
 * headerListLinear inside titleSV. A second scroll view, indicateSV, holds an indicator view
 * between two blank views, and it is scrolled so the indicator sits under the selected item.
 * Selection comes from a tap, from refreshItemStatus(int), or from the "more" popup. Each path
 * sets currentItem and headerMarginLeft, scrolls the titles, and then places the indicator. Every
 * data mutator rebuilds all item views through refreshView. A message strip can be shown or hidden
 * on its own.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.AppUtil;

import java.util.ArrayList;

public class HorizontalHeaderLinear extends RelativeLayout implements View.OnClickListener
{
	private Context context;
	/**
	 * Cached display width in pixels; it sizes the blank views and is the base for every indicator
	 * scroll target.
	 */
	private int screenWidth;
	private int headerMarginLeft;// 小圆点布局的左边0边位置
	/**
	 * Height in pixels shared by the indicator and both blank views.
	 */
	private int indicateHight;
	private HorizontalScrollView titleSV;// 圈子名字布局
	private HorizontalScrollView indicateSV;// 承载小圆点布局
	private LinearLayout messageLinear;// 消息提醒父布局
	private TextView messageText;// 消息数提醒
	private LinearLayout moreCirclesLinear;// 圈子列表更多按钮
	private LinearLayout headerListLinear;// 圈子列表布局
	private View indicateBlank1;// 落下的小圆点的前空白部分
	private View indicateBlank2;// 落下的小圆点的后空白部分
	private View indicate;// 小圆点
	private View currentItem;// 当前选中的圈子名字布局item
	private View itemView;// 圈子名字布局item(圈名+小圆点)
	private CircleListPopWindow moreCirclesWindow;
	private OnItemClickListener itemClickListener;
	private ArrayList<String> mDatas = new ArrayList<String>();

	public HorizontalHeaderLinear(Context context)
	{
		super(context);
		init(context);
	}

	public HorizontalHeaderLinear(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		// No item is measured yet, so a width of 0 makes getHeaderMarginLeft fall back to the
		// dimension resource.
		this.headerMarginLeft = getHeaderMarginLeft(0);
		this.indicateHight = getResources().getDimensionPixelOffset(R.dimen.circle_indicate_height);
		ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lps);

		// Because attachToRoot is true, the inflate call returns this layout itself, and every
		// lookup below searches this view's own children.
		View viewContainer = LayoutInflater.from(context).inflate(R.layout.app_view_horizontal_header_linear, this, true);

		messageLinear = (LinearLayout) viewContainer.findViewById(R.id.ll_circle_message);
		messageText = (TextView) viewContainer.findViewById(R.id.tv_circle_message);

		moreCirclesLinear = (LinearLayout) viewContainer.findViewById(R.id.ll_circle_more);
		moreCirclesLinear.setOnClickListener(this);

		headerListLinear = (LinearLayout) viewContainer.findViewById(R.id.ll_circle_header_list);

		titleSV = (HorizontalScrollView) viewContainer.findViewById(R.id.sv_circle_header);
		// While the user drags the titles, the indicator strip does not follow them, so the
		// floating indicator is hidden and the selected item's own banner is shown. Returning
		// false lets the scroll view handle the touch normally.
		titleSV.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				indicate.setVisibility(View.INVISIBLE);
				if (currentItem != null)
				{
					currentItem.findViewById(R.id.banner_indicate).setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		indicateSV = (NonTouchHorizontalScrollView) viewContainer.findViewById(R.id.sv_circle_indicate);

		indicateBlank1 = viewContainer.findViewById(R.id.v_circle_blank1);
		indicateBlank2 = viewContainer.findViewById(R.id.v_circle_blank2);
		indicate = viewContainer.findViewById(R.id.v_circle_indicate);
		initIndicate();
	}

	/**
	 * Centres an item when its width is known, for example (1080 - 200) / 2 = 440 for a 200 px
	 * item on a 1080 px screen; otherwise it uses the fixed margin resource.
	 */
	private int getHeaderMarginLeft(int measuredWidth)
	{
		int leftMargin = 0;
		if (this.screenWidth > 0 && measuredWidth > 0)
		{
			leftMargin = (this.screenWidth - measuredWidth) / 2;
		} else
		{
			leftMargin = getResources().getDimensionPixelOffset(R.dimen.circle_banner_margin_left);
		}

		return leftMargin;
	}

	/**
	 * Each blank view is one screen wide. With blank1 ahead of the indicator, scrolling indicateSV
	 * to screenWidth - L puts the indicator L pixels from the viewport's left edge.
	 */
	private void initIndicate()
	{
		LinearLayout.LayoutParams blankLps = new LinearLayout.LayoutParams(screenWidth, indicateHight);
		indicateBlank1.setLayoutParams(blankLps);
		indicateBlank2.setLayoutParams(blankLps);
	}

	/**
	 * Removes and re-inflates every item. Each item's tag is its index, which findViewWithTag and
	 * the listener's position both rely on.
	 */
	private void refreshView()
	{
		headerListLinear.removeAllViews();
		if (mDatas != null && mDatas.size() > 0)
		{
			// With fewer than 5 entries, the "more" button is hidden and each title gets screen
			// width / count; for example 3 entries on 1080 px give 360 px each. With 5 or more,
			// titles keep their own widths.
			if (mDatas.size() < 5)
			{
				moreCirclesLinear.setVisibility(View.GONE);
			} else
			{
				moreCirclesLinear.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < mDatas.size(); i++)
			{
				itemView = LayoutInflater.from(context).inflate(R.layout.app_item_circle_header, null);
				Holder holder = new Holder();
				holder.textView = (TextView) itemView.findViewById(R.id.tv_circle_header_title);
				holder.banner = itemView.findViewById(R.id.banner_indicate);
				if (mDatas.size() < 5)
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
					// The item is inflated with a null parent, so its title may carry no
					// LayoutParams yet.
					if (lp == null)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					int w = AppUtil.getDisplayScreenResolution(getContext()).x;
					lp.width = w / mDatas.size();
					lp.weight = 1;
					holder.textView.setLayoutParams(lp);
				}

				itemView.setTag(i);
				itemView.setOnClickListener(this);
				holder.textView.setText(mDatas.get(i));
				headerListLinear.addView(itemView);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The "more" button and every item share this listener, and the view id tells them apart.
		if (v.getId() == R.id.ll_circle_more)
		{
			showMoreCircle();
		} else
		{
			// Margin and currentItem must be set before the two refresh calls, because both calls
			// read them.
			headerMarginLeft = getHeaderMarginLeft(v.getMeasuredWidth());
			currentItem = v;
			refreshItemStatus(v);
			refreshIndicateStatus(v);
			if (itemClickListener != null)
			{
				itemClickListener.onItemClick(v, (Integer) v.getTag());
			}
		}

	}

	/**
	 * Does nothing until some item has been selected. The popup is created once and afterwards
	 * only re-selects the current index. Its item clicks call performClick on the matching header
	 * item, so they follow the same path as a tap.
	 */
	private void showMoreCircle()
	{
		if (currentItem != null)
		{
			if (moreCirclesWindow == null)
			{
				moreCirclesWindow = new CircleListPopWindow(context, mDatas, (Integer) currentItem.getTag());
				moreCirclesWindow.setItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(View v, int position)
					{
						headerListLinear.findViewWithTag(position).performClick();
						moreCirclesWindow.dismiss();
					}
				});

			} else
			{
				moreCirclesWindow.selectItem((Integer) currentItem.getTag());
			}
			// The negative y offset of the header's height moves the drop-down up so it covers the
			// header instead of appearing below it.
			moreCirclesWindow.showAsDropDown(titleSV, 0, -titleSV.getMeasuredHeight());
		}

	}

	private void refreshItemStatus(View v)
	{
		for (int i = 0; i < mDatas.size(); i++)
		{
			headerListLinear.findViewWithTag(i).setSelected(false);
		}
		v.setSelected(true);
		// Scrolls so the item's left edge lands headerMarginLeft from the viewport edge; for
		// example, left 900 and margin 440 scroll to 460.
		int scrollX = v.getLeft() - headerMarginLeft;
		titleSV.smoothScrollTo(scrollX > v.getRight() ? v.getRight() : scrollX, titleSV.getScrollY());
	}

	/**
	 * Selects an item by index, following the tap path, but does not notify the item click
	 * listener.
	 */
	public void refreshItemStatus(int position)
	{
		for (int i = 0; i < mDatas.size(); i++)
		{
			headerListLinear.findViewWithTag(i).setSelected(false);
		}
		View v = headerListLinear.findViewWithTag(position);
		headerMarginLeft = getHeaderMarginLeft(v.getMeasuredWidth());
		currentItem = v;
		if (v != null)
		{
			v.setSelected(true);
			int scrollX = v.getLeft() - headerMarginLeft;
			titleSV.smoothScrollTo(scrollX > v.getRight() ? v.getRight() : scrollX, titleSV.getScrollY());
		}
		refreshIndicateStatus(v);
	}

	/**
	 * The indicator takes the item's measured width. An item that has not been measured yet (width
	 * 0) falls back to its own banner.
	 */
	private void refreshIndicateStatus(View v)
	{
		indicate.setVisibility(View.VISIBLE);
		currentItem.findViewById(R.id.banner_indicate).setVisibility(View.INVISIBLE);
		int viewWidth = v.getMeasuredWidth();
		int totalLength = headerListLinear.getMeasuredWidth();
		int mesureLength = titleSV.getMeasuredWidth();
		int length = v.getLeft();
		if (viewWidth <= 0)
		{
			indicate.setVisibility(View.INVISIBLE);
			currentItem.findViewById(R.id.banner_indicate).setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, indicateHight);
		indicate.setLayoutParams(params);

		// There are three placements. If the item lies left of the margin, or the list fits
		// without scrolling, the indicator goes under the item's left edge L. Near the end of a
		// scrollable list, the titles stop at their end, so the item sits at viewport - (total -
		// L); for example 1080 - (2000 - 1800) = 880 gives a scroll of 200. Otherwise the item
		// sits at headerMarginLeft.
		if (length >= headerMarginLeft && totalLength > mesureLength)
		{
			if (totalLength - length < mesureLength - headerMarginLeft)
			{
				indicateSV.smoothScrollTo(screenWidth - (mesureLength - (totalLength - length)), indicateSV.getScrollY());
			} else
			{
				indicateSV.smoothScrollTo(screenWidth - headerMarginLeft, indicateSV.getScrollY());
			}
		} else
		{
			indicateSV.smoothScrollTo(screenWidth - length, indicateSV.getScrollY());
		}
	}

	/**
	 * Puts the new entries ahead of the existing ones by building the merged list in temp before
	 * replacing the contents of mDatas.
	 */
	public void addDatasAtFront(ArrayList<String> datas)
	{
		if (datas != null && datas.size() > 0)
		{
			ArrayList<String> temp = new ArrayList<String>();
			temp.addAll(datas);
			temp.addAll(mDatas);
			mDatas.clear();
			mDatas.addAll(temp);
			refreshView();
		}
	}

	public void addDatas(ArrayList<String> datas)
	{
		if (datas != null && datas.size() > 0)
		{
			mDatas.addAll(datas);
			refreshView();
		}
	}

	public void addData(String data)
	{
		if (data != null)
		{
			mDatas.add(data);
			refreshView();
		}
	}

	/**
	 * Positions follow ArrayList.add rules, so an index outside 0..size throws
	 * IndexOutOfBoundsException.
	 */
	public void addData(int position, String data)
	{
		if (data != null)
		{
			mDatas.add(position, data);
			refreshView();
		}
	}

	/**
	 * Returns the first index whose entry equals data, or -1 when data is null or not present.
	 */
	public int getDataIndex(String data)
	{
		int index = -1;
		if (data != null)
		{
			index = mDatas.indexOf(data);
		}
		return index;
	}

	/**
	 * Removes only the first equal entry, and rebuilds the views even when nothing was removed.
	 */
	public boolean deleteData(String data)
	{
		boolean res = false;
		if (mDatas != null && data != null)
		{
			res = mDatas.remove(data);
			refreshView();
		}
		return res;
	}

	public void clearDatas()
	{
		if (mDatas != null)
		{
			mDatas.clear();
			refreshView();
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener
	{
		void onItemClick(View v, int position);
	}

	private class Holder
	{
		private TextView textView;
		private View banner;
	}

	/**
	 * A zero or negative count leaves the strip as it was.
	 */
	public void showNotice(int messageNum)
	{
		if (messageLinear != null && messageText != null && messageNum > 0)
		{
			messageLinear.setVisibility(VISIBLE);
			messageText.setText("您收到了" + messageNum + "条回复");
		}
	}

	public void hideNotice()
	{
		if (messageLinear != null)
		{
			messageLinear.setVisibility(GONE);
		}
	}

	/**
	 * A null listener is ignored, so this method cannot clear an existing listener.
	 */
	public void setOnNoticeClickListener(OnClickListener listener)
	{
		if (messageLinear != null && listener != null)
		{
			messageLinear.setOnClickListener(listener);
		}
	}

}
