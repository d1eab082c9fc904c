/*
 * Turns an ActInfo jump description into a screen change. handleJump switches on the act id and
 * opens one of these: a game detail page, an external or in-app web page, the wallet (or the login
 * screen when no user is logged in), or one of two circle detail pages. Numeric ids arrive as
 * strings and are parsed on the way. Any exception along that path is caught and logged rather
 * than thrown to the caller.
 */
package com.zenvoza.platform.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenvoza.platform.activity.CircleDetailActivity;
import com.zenvoza.platform.activity.CirclePornDetailActivity;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.activity.GameWebActivity;
import com.zenvoza.platform.entity.ActInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.user.UserManager;

public class JumpUtil {
    /**
     * 根据跳转对象跳转
     */
    public static void handleJump(Activity act, ActInfo actinfo) {
        // Nothing happens unless both the activity and the jump info are present.
        if (actinfo != null && act != null) {
            if (actinfo != null) {
                try {
                    switch (actinfo.getActId()) {
                        case ActInfo.ID_GAME_DETAIL:
                            jumpToGameDetail(act, actinfo.getDataId(), actinfo.getTitle());
                            break;
                        case ActInfo.ID_EXTERNAL_BROSWER:
                            AppUtil.openUrl(act, actinfo.getUrl());
                            break;
                        case ActInfo.ID_INTERNAL_BROSWER:
                            // The two web cases differ only in the last argument: true here for
                            // the in-app browser, false below for an H5 game.
                            GameWebActivity.startActivity(act, actinfo.getUrl(), null, true);
                            break;
                        case ActInfo.ID_H5_GAME:
                            GameWebActivity.startActivity(act, actinfo.getUrl(), null, false);
                            break;
                        case ActInfo.ID_MY_WALLET:
                            Intent rchargeIntent;
                            // The wallet case checks login first, so a logged-out user is sent to
                            // the login screen instead of recharge.
                            if (!UserManager.isLogin()) {
                                rchargeIntent = new Intent(act, LoginActivity.class);
                            } else {
                                rchargeIntent = new Intent(act, RechargeActivity.class);
                            }
                            act.startActivity(rchargeIntent);
                            break;
                        case ActInfo.ID_CIRCLE_NORMAL:
                            // A data id that is not a valid long throws NumberFormatException,
                            // which the catch below logs, so no page opens.
                            CircleDetailActivity.startActivity(act, Long.parseLong(actinfo.getDataId()));
                            break;
                        case ActInfo.ID_CIRCLE_PIC:
                            CirclePornDetailActivity.startActivity(act, Long.parseLong(actinfo.getDataId()));
                            break;
                        default:
                            // Unknown act ids only show a toast.
                            ToastUtil.showMsg("不支持此跳转类型");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void jumpToGameDetail(Activity activity, String pageId, String pageTitle) {
        if (activity != null) {

            AppInfo appInfo = new AppInfo();
            // Only the id and name are filled in. A non-integer page id throws here, and the
            // exception reaches the catch in handleJump.
            appInfo.setAppId(Integer.parseInt(pageId));
            appInfo.setAppName(pageTitle);
            GameDetailActivity.startActivity(activity, appInfo, GameDetailActivity.TAB_ALL);
        }
    }
}
