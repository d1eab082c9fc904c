/*
 * Feeds a grid of recharge amounts whose cells show either yuan or c-coin values. In yuan mode,
 * each cell also shows the bonus coins that ExchangeManager.countCoinPresent gives for the pay
 * type and amount. getView reuses inflated cells through a Cache holder stored as the view tag.
 * The cell at mMoneyIndex is drawn as selected. Nothing in this adapter redraws the grid after
 * changeMoney or setMoneyIndex, so the caller has to trigger the refresh.
 */
package com.zenlanor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.base.BaseAnimAdapter;
import com.zenlanor.sdk.utils.Rx;

public class RechargeMoneyGridAdapter extends BaseAnimAdapter {

    private int[] mMoneys;
    /**
     * -1 matches no position, so no cell is highlighted until setMoneyIndex is called.
     */
    private int mMoneyIndex = -1;
    public static final int UNIT_YUAN = 0;
    public static final int UNIT_CIBI = 1;
    private int mUnit = UNIT_YUAN;
    private LayoutInflater mInflater;
    private int mPayType;
    
    /**
     * @param moneyUnit 此参数为UNIT_YUAN或者UNIT_CIBI
     */
    public RechargeMoneyGridAdapter(Context context, int[] money, int moneyUnit, int payType) {
        super(context);
        mMoneys = money;
        mUnit = moneyUnit;
        mPayType = payType;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }

    /**
     * Replaces the amounts without refreshing the grid, and the current selection index is kept
     * even if it no longer fits the new array.
     */
    public void changeMoney(int[] money) {
        mMoneys = money;
    }
    
    @Override
    public int getCount() {
        // A null array gives a count of 0, so getItem and getView are never asked for a position
        // in it.
        return mMoneys != null ? mMoneys.length : 0;
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(mMoneys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache cache = null;
        // A new cell is inflated only when there is no view to recycle. Otherwise the holder saved
        // in its tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(Rx.layout.cy_card_money_cell, null);
            cache = new Cache();
            cache.tvMoney = (TextView) convertView.findViewById(Rx.id.cy_card_money_tv);
            cache.tvTips = (TextView) convertView.findViewById(Rx.id.cy_card_money_tv_tips);
            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }
        // Every branch sets both text and visibility, so a recycled cell never keeps the tip left
        // over from another position or unit.
        if (mUnit == UNIT_CIBI) {
            cache.tvMoney.setText(String.valueOf(mMoneys[position]) + "c币");
            cache.tvTips.setText("");
            cache.tvTips.setVisibility(View.GONE);
        } else {
            cache.tvMoney.setText(String.valueOf(mMoneys[position]) + "元");
            int coinNum = ExchangeManager.countCoinPresent(mPayType, mMoneys[position]);
            cache.tvTips.setText(String.valueOf(coinNum));
            // The bonus tip is hidden when the computed coin count is zero or negative.
            if (coinNum > 0) {
                cache.tvTips.setVisibility(View.VISIBLE);                
            } else {
                cache.tvTips.setVisibility(View.GONE);
            }
        }
        // Both branches set colour, boldness and background, so a recycled cell that was selected
        // before is reset when it shows another position.
        if (position == mMoneyIndex) {
            cache.tvMoney.setTextColor(mContext.getResources().getColor(Rx.color.cy_common_white));
            cache.tvMoney.getPaint().setFakeBoldText(true);
            cache.tvMoney.setBackgroundResource(Rx.drawable.cy_money_grid_item_selected_bg);
        } else {
            cache.tvMoney.setTextColor(mContext.getResources().getColor(Rx.color.cy_common_gray_lighter));
            cache.tvMoney.getPaint().setFakeBoldText(false);
            cache.tvMoney.setBackgroundResource(Rx.drawable.cy_button_border_gray);
        }
        return convertView;
    }

    public void setMoneyIndex(int index) {
        mMoneyIndex = index;
    }

    public int getMoneyIndex() {
        return mMoneyIndex;
    }

    /**
     * View holder attached to each cell through setTag.
     */
    class Cache {
        TextView tvMoney;
        TextView tvTips;
    }
}
