/*
 * Supplies emoji entities to a grid and shows each eid drawable in a recycled item view. A tap on
 * an image is reported by position through ItemClickListener, together with the grid it belongs
 * to. The items are added through BaseListAdapter's addDatas in the constructor. The listener
 * field is read at tap time, so setItemClickListener also affects rows that are already bound.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;

import java.util.ArrayList;

public class EmotionGridViewAdapter extends BaseListAdapter<EmotionEntity> {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private LayoutInflater mLayoutInflater;

    public interface ItemClickListener {
        void itemClickedIndex(View parent, int position);
    }

    public EmotionGridViewAdapter(Context context, ViewGroup parent, ArrayList<EmotionEntity> datas, ItemClickListener listener) {
        super(context, parent);
        addDatas(datas);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.app_emotion_item, null);
            holder.emoticon = (ImageView) convertView.findViewById(R.id.iv_emoticon_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        EmotionEntity emotion = getItem(position);
        holder.emoticon.setImageResource(emotion.eid);

        // A new listener is attached on every bind, capturing this position, so a recycled view
        // reports the row it now shows. The listener must be non-null when a tap happens.
        holder.emoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the parent grid lets one listener tell apart grids on different pages.
                mItemClickListener.itemClickedIndex(parent, position);
            }
        });
        return convertView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    private class Holder {
        ImageView emoticon;
    }
}
