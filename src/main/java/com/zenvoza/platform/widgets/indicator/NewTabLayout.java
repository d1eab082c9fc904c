/*
 * Tab whose optional tip icon can be hidden. showNewTips does nothing, and hideNewTips hides the
 * icon only when it is not null.
 */
package com.zenvoza.platform.widgets.indicator;

import android.content.Context;
import android.widget.ImageView;

/**
 * 具有new的横向Tab组件
 */
public class NewTabLayout extends TabLayout {

    private ImageView mIvTips;

    public NewTabLayout(Context context, CharSequence tabName) {
        super(context, tabName);
    }

    public void showNewTips() {
    }

    /**
     * 去除奖励提示
     */
    public void hideNewTips() {
        if(mIvTips!=null){
            mIvTips.setVisibility(GONE);
        }
    }

}
