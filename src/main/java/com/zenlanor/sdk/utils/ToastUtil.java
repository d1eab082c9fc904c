/*
 * Shows toasts from any thread by handing each request to a Handler on the main looper, which
 * builds and shows the toast there. Three styles exist: a short one-title custom toast, a standard
 * short toast near the bottom, and a two-line long toast shown twice in a row. The two-line toast
 * reuses one static Toast and its two TextViews, created on first use, with mCounter tracking how
 * many times the current text has been shown. The static fields read SDKControler.getContext()
 * when the class is first loaded, so that context must already be set by then.
 */
package com.zenlanor.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.sdk.core.SDKControler;

/**
 * 用于显示弹框
 */
public class ToastUtil {

    /**
     * Message codes dispatched in mHandler.handleMessage.
     */
    private static final int MSG_SHOW_MESSAGE = 1;
    private static final int MSG_SHOW_MESSAGE_LOWER = 2;
    private static final int MSG_SHOW_LONG_MESSAGE = 3;

    /**
     * Shows done for the current two-line text; reset to 0 per request and stops repeating once it
     * reaches 2.
     */
    private static int mCounter;
    /**
     * Text views inside mToast's layout, looked up once when mToast is created and refilled on
     * each two-line request.
     */
    private static TextView mTitle1;
    private static TextView mTitle2;

    private static Toast mToast;
    /**
     * Resolved at class load, not per call.
     */
    private static LayoutInflater mInflater = (LayoutInflater) SDKControler.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Bound to the main looper so every case of handleMessage, and thus all toast creation, runs
     * on the UI thread whatever thread sent the message.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final Context context = SDKControler.getContext();
            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    // A null text, e.g. showMsg((String) null), is dropped without showing
                    // anything.
                    if (msg.obj != null) {
                        final Toast toast = new Toast(context);
                        final View v = mInflater.inflate(Rx.layout.cy_layout_toast_title1, null);
                        final TextView title = (TextView) v.findViewById(Rx.id.cy_title1);
                        toast.setView(v);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        // Placed 50dp above the bottom edge.
                        toast.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 50));
                        // Any non-String object is cast to Spanned; the senders pass only String
                        // or Spanned.
                        if (msg.obj instanceof String) {
                            title.setText((String) msg.obj);
                        } else {
                            title.setText((Spanned) msg.obj);
                        }
                        toast.show();
                    }
                    break;
                case MSG_SHOW_MESSAGE_LOWER:
                    // Unlike the first case there is no null check; the toast uses the framework
                    // layout 5dp above the bottom.
                    final String text = (String) msg.obj;
                    final Toast toast2 = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 5));
                    toast2.show();
                    break;
                case MSG_SHOW_LONG_MESSAGE:
                    // 长提示连续显示两次
                    mCounter++;
                    mToast.show();
                    if (mCounter < 2) {
                        sendEmptyMessageDelayed(MSG_SHOW_LONG_MESSAGE, 2000);
                    }
                    break;
            }
        }
    };

    public static void showMsg(final String msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    public static void showMsg(final Spanned msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    /**
     * The resource is resolved on the calling thread before the string is posted.
     */
    public static void showMsg(final int resId) {
        final Context context = SDKControler.getContext();
        final String msg = context.getResources().getString(resId);
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    public static void showMsg(final Spanned title1, final Spanned title2) {
        // Off the main thread the call is handed to it, so the toast and its texts are only built
        // and changed there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMsg(title1, title2);
                }
            });
            return;
        }
        // Each call starts a fresh two-show sequence.
        mCounter = 0;
        if (mToast == null) {
            final Context context = SDKControler.getContext();
            mToast = new Toast(context);
            final View v = mInflater.inflate(Rx.layout.cy_layout_toast_title2, null);
            mTitle1 = (TextView) v.findViewById(Rx.id.cy_title1);
            mTitle2 = (TextView) v.findViewById(Rx.id.cy_title2);
            mToast.setView(v);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 50));
        }
        // Texts are replaced on the shared toast, so a newer call changes what a pending repeat
        // shows.
        mTitle1.setText(title1);
        mTitle2.setText(title2);

        // The first show goes through the handler case, which counts it and schedules the second.
        mHandler.sendEmptyMessage(MSG_SHOW_LONG_MESSAGE);
    }

    /**
     * Uses the standard toast 5dp from the bottom instead of the custom layout.
     */
    public static void showMsgAtLower(final String msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE_LOWER, msg).sendToTarget();
    }
}
