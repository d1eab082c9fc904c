/*
 * Opens a click URL in GameWebActivity, reading simple query-style parameters straight from the
 * raw string. When the URL contains gc_opttype, its integer value picks the action. Only type 3
 * opens a page, the one named by gc_page_url; any other value opens nothing. A URL without
 * gc_opttype is opened as a whole, and parse failures are caught and logged.
 */
package com.zenvoza.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.zenvoza.platform.activity.GameWebActivity;

public class UrlJumpUtils {
    private static final int GC_OPT_TYPE_GAME_DETAIL = 1;// 跳转游戏详情页
    private static final int GC_OPT_TYPE_SPECIAL_DETAIL = 2;// 跳转 专题
    private static final int GC_OPT_TYPE_H5 = 3;// H5页面

    public static void urlJump(Context context, String clickUrl,
                               int position_id) {
        urlJump(context, clickUrl, position_id, 0);
    }

    public static void urlJump(Context context, String clickUrl,
                               int position_id, long user_zone_id) {
        try {
            // This is a plain substring test, so gc_opttype anywhere in the string takes this
            // branch.
            if (isConstainsField("gc_opttype", clickUrl)) {
                if (getFieldInt("gc_opttype", clickUrl) == GC_OPT_TYPE_GAME_DETAIL) {

                } else if (getFieldInt("gc_opttype", clickUrl) == GC_OPT_TYPE_SPECIAL_DETAIL) {

                } else if (getFieldInt("gc_opttype", clickUrl) == GC_OPT_TYPE_H5) {

                    Intent intent = new Intent(context, GameWebActivity.class);
                    intent.putExtra("web_url", getFieldString("gc_page_url", clickUrl));
                    context.startActivity(intent);
                }
            } else {

                Intent in = new Intent(context, GameWebActivity.class);
                in.putExtra("web_url", clickUrl);
                context.startActivity(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断url的string中是否包含field
     */
    private static boolean isConstainsField(String field, String url) {
        return url.contains(field);
    }

    /**
     * 获取url的string中field对应int
     */
    private static int getFieldInt(String field, String url) {
        return Integer.parseInt(getFieldString(field, url));
    }

    /**
     * 获取url的string中field对应String
     */
    private static String getFieldString(String field, String url) {

        // For "a?gc_opttype=3&x=1", the field starts at index 2 and its value at 2 + 11 = 13. The
        // next & is 1 character further, so the end is 14 and the value is "3".
        int startPosition = url.indexOf(field + "=")
                + (field + "=").length();

        int endposition = startPosition
                + url.substring(startPosition).indexOf("&");

        String value = null;
        // With no later &, indexOf gives -1 and the end falls below the start, so the value runs
        // to the end of the string.
        if (endposition > startPosition) {
            value = url.substring(startPosition, endposition);
        } else {
            value = url.substring(startPosition);
        }
        return UrlDecodeUtil.decode(value);

    }
}
