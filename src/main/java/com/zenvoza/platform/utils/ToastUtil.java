/*
 * Shows app toasts from any thread by posting messages to a handler bound to the main looper,
 * which builds and shows them there. Single-line messages get a fresh custom toast 50 dp above the
 * bottom, or a plain short toast 5 dp above it. The two-line form reuses one shared toast whose
 * texts are swapped. It shows that toast twice, two seconds apart, by re-queuing its own message
 * while a shared counter stays below 2.
 */
package com.zenvoza.platform.utils;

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

import com.zenvoza.platform.R;
import com.zenvoza.platform.app.CYApplication;

public class ToastUtil {

    /**
     * Created once at class load from the application context, so CYApplication must have its
     * context set before this class is first used.
     */
    private static LayoutInflater mInflater = (LayoutInflater) CYApplication.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Number of times the two-line toast has been shown in the current sequence.
     */
    private static int mCounter = 0;
    private static TextView mTitle1;
    private static TextView mTitle2;
    private static Toast mToast;

    private static final int MSG_SHOW_MESSAGE = 1;
    private static final int MSG_SHOW_MESSAGE_LOWER = 2;
    private static final int MSG_SHOW_LONG_MESSAGE = 3;

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            Context context = CYApplication.getContext();
            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    // A null message object shows nothing.
                    if (msg.obj != null) {
                        Toast toast = new Toast(context);
                        View view = mInflater.inflate(R.layout.app_layout_toast_title1, null);
                        TextView title = (TextView) view.findViewById(R.id.app_title1);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 50));
                        // The object is either a String or a Spanned, matching the showMsg
                        // overloads that queue this message.
                        if (msg.obj instanceof String) {
                            title.setText((String) msg.obj);
                        } else {
                            title.setText((Spanned) msg.obj);
                        }
                        toast.show();
                    }
                    break;

                case MSG_SHOW_MESSAGE_LOWER:
                    String text = (String) msg.obj;
                    Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 5));
                    t.show();
                    break;
                case MSG_SHOW_LONG_MESSAGE:
                    // With the counter reset to 0, the first message shows the toast and sets the
                    // counter to 1, which re-queues this message 2000 ms later. The second show
                    // sets it to 2 and stops, so the toast appears twice.
                    mCounter++;
                    mToast.show();
                    if (mCounter < 2) {
                        sendEmptyMessageDelayed(MSG_SHOW_LONG_MESSAGE, 2000);
                    }
                    break;
            }
        }

    };

    public static void showMsg(String msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    public static void showMsg(Spanned msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    public static void showMsg(int resId) {
        // The string is resolved on the calling thread, so an unknown resource id throws there
        // rather than in the handler.
        String msg = CYApplication.getContext().getResources().getString(resId);
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    /**
     * The two-line toast is built once and reused, and later calls only replace its texts.
     * Resetting mCounter restarts the two-show sequence. Off the main thread the call is handed to
     * it, so the toast and its texts are only built and changed there.
     */
    public static void showMsg(final Spanned title1, final Spanned title2) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMsg(title1, title2);
                }
            });
            return;
        }
        mCounter = 0;
        if (mToast == null) {
            Context context = CYApplication.getContext();
            mToast = new Toast(context);
            View view = mInflater.inflate(R.layout.app_layout_toast_title2, null);
            mTitle1 = (TextView) view.findViewById(R.id.app_title1);
            mTitle2 = (TextView) view.findViewById(R.id.app_title2);
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 50));
        }
        mTitle1.setText(title1);
        mTitle2.setText(title2);
        // Queues the first show; the MSG_SHOW_LONG_MESSAGE case in the handler schedules the
        // second.
        mHandler.sendEmptyMessage(MSG_SHOW_LONG_MESSAGE);
    }

    public static void showMsgAtLower(String msg) {
        mHandler.obtainMessage(MSG_SHOW_MESSAGE_LOWER, msg).sendToTarget();
    }
}
