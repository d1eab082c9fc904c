/*
 * Shows a game's gift packs, one row per GiftInfo, with the button's text, colors and the visible
 * info block chosen from the gift's state. A tap on the button first checks the button's own text:
 * while claiming or searching it refuses the tap with a toast, and otherwise it switches a claim
 * or search label to its in-progress form. It then passes the tap to the listener set by
 * setGetGiftListener, and the row position and GiftInfo travel in a Bundle on the button's tag.
 * restoreState and updateData let the caller put a changed GiftInfo back into the list by gift id.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.utils.ToastUtil;

/**
 * 礼包的适配器
 */
public class GameDetailGiftListAdapter extends BaseListAdapter<GiftInfo> {
    /**
     * Whether each row shows its top divider; it is read on every bind, so a change shows after
     * the next refresh.
     */
    private boolean mIsShowDiver = true;
    private View.OnClickListener mGetGiftListener;

    public GameDetailGiftListAdapter(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public void setShowDiver(boolean isShowDiver) {
        this.mIsShowDiver = isShowDiver;
    }

    public void setGetGiftListener(View.OnClickListener getGiftListener) {
        this.mGetGiftListener = getGiftListener;
    }

    @Override
    public long getItemId(int position) {
        // The gift id serves as the row id.
        return getItem(position).getGiftId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_detail_item_gift_list, null);
            holder = new Holder();
            holder.view_divider = convertView.findViewById(R.id.view_header_line);
            holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.iv_is_new = (ImageView) convertView.findViewById(R.id.iv_is_new);
            holder.btn_gift_get = (Button) convertView.findViewById(R.id.btn_gift_get);
            holder.tv_gift_content = (TextView) convertView.findViewById(R.id.tv_gift_content);
            holder.layout_surplus = (LinearLayout) convertView.findViewById(R.id.layout_surplus);
            holder.pb_gift_surplus = (ProgressBar) convertView.findViewById(R.id.pb_gift_surplus);
            holder.tv_gift_num_surplus = (TextView) convertView.findViewById(R.id.tv_gift_num_surplus);
            holder.layout_car_num = (LinearLayout) convertView.findViewById(R.id.layout_car_num);
            holder.tv_gift_car_num = (TextView) convertView.findViewById(R.id.tv_gift_car_num);
            holder.layout_tips = (LinearLayout) convertView.findViewById(R.id.layout_tips);
            holder.layout_tao_num = (LinearLayout) convertView.findViewById(R.id.layout_tao_num);
            holder.tv_gift_tao_num = (TextView) convertView.findViewById(R.id.tv_gift_tao_num);
            holder.layout_tao_ready = (LinearLayout) convertView.findViewById(R.id.layout_tao_ready);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final GiftInfo giftInfo = getItem(position);
        if (giftInfo != null) {
            holder.tv_gift_name.setText(giftInfo.getGiftName());
            /**
             * 布局重置
             */
            holder.layout_surplus.setVisibility(View.GONE);
            holder.layout_car_num.setVisibility(View.GONE);
            holder.layout_tips.setVisibility(View.GONE);
            holder.layout_tao_num.setVisibility(View.GONE);
            holder.layout_tao_ready.setVisibility(View.GONE);

            // A null card number is shown as empty text; the card block itself is visible only in
            // the already-claimed state.
            holder.tv_gift_car_num.setText(giftInfo.getCardNum() == null ? "" : giftInfo.getCardNum());
            /**
             * 不同状态下的布局和按钮不同
             */
            switch (giftInfo.getState()) {
                case GiftInfo.STATE_TAOHAOING:
                    // 手机淘号(下载中)
                    holder.btn_gift_get.setText("淘号中");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_purple));
                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_gift_purple);
                    holder.layout_tao_num.setVisibility(View.VISIBLE);
                    holder.tv_gift_tao_num.setText(String.valueOf(giftInfo.getTaoNum()));
                    break;
                case GiftInfo.STATE_GETING:
                    // 手机领取中
                    holder.btn_gift_get.setText("领取中");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_orange));
                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_orange);
                    holder.layout_surplus.setVisibility(View.VISIBLE);

                    // The share of gifts left, as a whole percent with integer division rounding
                    // down: 37 left of 200 gives 3700 / 200 = 18. This value drives both the bar
                    // and the number.
                    int giftSurplus = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
                    holder.pb_gift_surplus.setProgress(giftSurplus);
                    holder.tv_gift_num_surplus.setText(String.valueOf(giftSurplus));
                    break;
                case GiftInfo.STATE_HAS_GET:
                    // 已领取
                    holder.btn_gift_get.setText("复制");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_blue));

                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_blue_bg);
                    // 复制 // 已领取
                    holder.layout_car_num.setVisibility(View.VISIBLE);
                    holder.layout_tips.setVisibility(View.VISIBLE);
                    break;
                case GiftInfo.STATE_NO_GIFT:
                    // 已领完
                    holder.btn_gift_get.setText("已领完");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_gray));
                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_gray);
                    // Gifts that are all claimed show the ready-to-search block under a gray
                    // button.
                    holder.layout_tao_ready.setVisibility(View.VISIBLE);
                    break;
                case GiftInfo.STATE_CAN_TRY_GET:
                    // 手机淘号(等待中)
                    holder.btn_gift_get.setText("淘号");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_purple));
                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_gift_purple);
                    holder.layout_tao_num.setVisibility(View.VISIBLE);
                    holder.tv_gift_tao_num.setText(String.valueOf(giftInfo.getTaoNum()));

                    break;
                case GiftInfo.STATE_CAN_GET:
                    // 手机领取
                    holder.btn_gift_get.setText("领取");
                    holder.btn_gift_get.setTextColor(mContext.getResources()
                            .getColorStateList(R.color.app_selector_text_color_orange));
                    holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_orange);
                    holder.layout_surplus.setVisibility(View.VISIBLE);

                    // The same floor percentage as in the claiming case, so a row keeps its bar
                    // when it moves between claim and claiming.
                    int giftSurplus1 = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
                    holder.pb_gift_surplus.setProgress(giftSurplus1);
                    holder.tv_gift_num_surplus.setText(String.valueOf(giftSurplus1));
                    break;
            }

            // The bundle carries the position and the gift under the keys position and giftInfo.
            // The giftInfo key is the same one restoreState reads, so the listener can act on this
            // row and later hand the bundle back.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putParcelable("giftInfo", giftInfo);
            holder.btn_gift_get.setTag(bundle);
            // A new listener is set on each bind so that it sees this row's button and bundle.
            holder.btn_gift_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button button = (Button) v;
                    // The guard works on the button text, not on the gift's state. A tap while the
                    // text reads claiming shows a toast and stops; a tap on claim changes the text
                    // to claiming and goes on to the listener. The gift's state is left as it was,
                    // so the next bind redraws the text from that state.
                    if ("领取中".equals(button.getText())) {
                        ToastUtil.showMsg("正在领取");
                        return;
                    } else if ("领取".equals(button.getText())) {
                        ((Button) v).setText("领取中");
                    }

                    // The same text guard applies to searching. Buttons reading copy or all
                    // claimed pass straight to the listener with their text unchanged.
                    if ("淘号中".equals(button.getText())) {
                        ToastUtil.showMsg("正在淘号");
                        return;
                    } else if ("淘号".equals(button.getText())) {
                        ((Button) v).setText("淘号中");
                    }

                    if (mGetGiftListener != null) {
                        mGetGiftListener.onClick(v);
                    }
                }
            });

            /** 是否显示new标记 */
            if (giftInfo.getTag() == 1) {
                holder.iv_is_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_is_new.setVisibility(View.GONE);
            }
            String content = giftInfo.getGiftContent();
            holder.tv_gift_content.setText(content == null ? "" : content);
            // The divider is set on every bind so a recycled row follows the current setting.
            holder.view_divider.setVisibility(mIsShowDiver ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    class Holder {
        TextView tv_gift_name;
        ImageView iv_is_new;
        Button btn_gift_get;
        TextView tv_gift_content;
        LinearLayout layout_surplus;    // 剩余量布局
        ProgressBar pb_gift_surplus;    // 剩余量进度条
        TextView tv_gift_num_surplus;
        LinearLayout layout_car_num;
        TextView tv_gift_car_num;
        LinearLayout layout_tips;
        LinearLayout layout_tao_num;
        TextView tv_gift_tao_num;
        LinearLayout layout_tao_ready;
        View view_divider;
    }

    /**
     * Puts the gift in a failed request's bundle back from STATE_GETING or STATE_TAOHAOING to
     * STATE_CAN_GET or STATE_CAN_TRY_GET, so that its row can be tapped again.
     */
    public void restoreState(Bundle bundle) {
        GiftInfo info = bundle == null ? null : bundle.<GiftInfo> getParcelable("giftInfo");
        // A null bundle, or a gift in any state other than claiming or searching, does nothing.
        if (info != null && (info.getState() == GiftInfo.STATE_GETING || info.getState() == GiftInfo.STATE_TAOHAOING)) {
            info.setState(info.getState() == GiftInfo.STATE_GETING ? GiftInfo.STATE_CAN_GET : GiftInfo.STATE_CAN_TRY_GET);
            // Passing -1 skips the position shortcut in updateData, so every entry with the same
            // gift id is replaced before the list is redrawn.
            updateData(-1, info);
            notifyDataSetChanged();
        }
    }

    public void updateData(int position, GiftInfo giftInfo) {
        // Does nothing for a null gift or an empty list.
        if (giftInfo == null || mDatas.size() == 0) {
            return;
        }

        // With a real position, the entry there is replaced only when its gift id matches; if it
        // does not match, the method falls through to the full scan. A position of -1 always goes
        // to the scan.
        if (position != -1 && mDatas.get(position).getGiftId() == giftInfo.getGiftId()) {
            mDatas.set(position, giftInfo);
            return;
        }

        // The scan does not stop at the first match, so every entry with this gift id is replaced
        // by the same object.
        for (int i = 0; i < mDatas.size(); ++i) {
            if (mDatas.get(i).getGiftId() == giftInfo.getGiftId()) {
                mDatas.set(i, giftInfo);
            }
        }
    }
}
