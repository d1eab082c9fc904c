/*
 * Shows a gift notice as a view inside the current activity's window and queues it through a
 * shared Handler so only the head of the queue is on screen. The constructor inflates the layout
 * into the decor view and wires the close icon. handleShow then picks a copy-code variant or a
 * jump variant and calls show(). ManagerToast adds the view with an entry animation on a posted
 * DISPLAY message, and on dismiss plays an exit animation, removes the view, polls the queue and
 * shows the next entry.
 */
package com.zenvoza.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.preference.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class GiftToastUtil {

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mViewGroup;
    private View mToastView;
    /**
     * When true, ManagerToast.add clears every queued toast before enqueuing this one; both show
     * paths here pass true.
     */
    private boolean mShowImmediate;
    /**
     * No setter exists for either animation field, so entry is always POPUP and exit always FADE.
     */
    private Animations mShowAnimations = Animations.POPUP;
    private Animations mDismissAnimations = Animations.FADE;
    /**
     * Read only when mAutoDismiss is true, as the delay before the REMOVE message.
     */
    private int mDuration = Duration.MEDIUM;

    private TextView mTvMessage;
    private TextView mTvToastContent;
    private TextView mButtonJump;
    private ImageView mIvClose;
    /**
     * Both show paths pass false, so a notice stays until the close icon, its button, or a cancel
     * call removes it.
     */
    private boolean mAutoDismiss;
    private AppInfo mAppInfo;
    /**
     * Exactly 1 selects the copy variant in handleShow and the first wording of the close hint.
     */
    private int mGiftCount;
    private ArrayList<GiftInfo> mGiftInfos;

    public GiftToastUtil(Activity activity, AppInfo appInfo, int giftCount, ArrayList<GiftInfo> giftInfos) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null!");
        }
        this.mActivity = activity;
        this.mAppInfo = appInfo;
        this.mGiftCount = giftCount;
        this.mGiftInfos = giftInfos;
        // The decor view is the window's root, so the notice overlays the whole activity;
        // ManagerToast adds and removes the view here.
        this.mViewGroup = (ViewGroup) this.mActivity.getWindow().getDecorView();
        // initView must run first because initEvent attaches to mIvClose, which initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the view layout params for the decor
        // view without attaching it; displayToast attaches it later.
        mToastView = mLayoutInflater.inflate(R.layout.app_view_touch_toast, mViewGroup, false);
        mTvMessage = (TextView) mToastView.findViewById(R.id.tv_toast_text);
        mTvToastContent = (TextView) mToastView.findViewById(R.id.btn_toast_content);
        mButtonJump = (TextView) mToastView.findViewById(R.id.btn_toast_jump);
        mIvClose = (ImageView) mToastView.findViewById(R.id.iv_toast_close);
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be switched back on afterwards.
        mButtonJump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mButtonJump.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The preference flag makes this hint appear only on the first close across all
                // gift notices; it is set right after the hint is shown.
                if (!AppPreferences.getInstance().getIsHasCloseGiftToast()) {
                    if (mGiftCount == 1) {
                        Toast.makeText(mActivity, "礼包已存放在个人中心-我的礼包", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, "可在个人中心-我的礼包中查看哦~", Toast.LENGTH_LONG).show();
                    }
                    AppPreferences.getInstance().setIsHasCloseGiftToast(true);
                }
            }
        });
    }

    public void handleShow() {
        // Copy variant needs exactly one gift whose first entry has a non-empty card number; for
        // example a count of 1 with an empty card number falls through to the jump variant.
        if (mGiftCount == 1 && mGiftInfos != null && mGiftInfos.size() > 0 && !TextUtils.isEmpty(mGiftInfos.get(0).getCardNum())) {
            View.OnClickListener copyListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtil.copy(mActivity, mGiftInfos.get(0).getCardNum());
                    Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            };
            showCopyTipsToast(mGiftInfos.get(0).getCardNum(), copyListener);
        } else {
            View.OnClickListener jumpListener = null;
            // Inside GameDetailActivity the button switches to tab 1; if that tab is already
            // current, jumpListener stays null and nothing is shown.
            if (mActivity instanceof GameDetailActivity) {
                int currentTab = ((GameDetailActivity) mActivity).getCurrentTab();
                if (currentTab != 1) {
                    jumpListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity != null) {
                                ((GameDetailActivity) mActivity).switchTab(1);
                                dismiss();
                            }
                        }
                    };
                }
            } else {
                jumpListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAppInfo != null) {
                            // Outside the detail screen the button opens it on TAB_GIFT; with a
                            // null mAppInfo the click does nothing and the notice stays.
                            GameDetailActivity.startActivity(mActivity, mAppInfo, GameDetailActivity.TAB_GIFT);
                            dismiss();
                        }
                    }
                };
            }
            if (jumpListener != null) {
                showJumpTipsToast(jumpListener);
            }
        }
    }

    private void showCopyTipsToast(String cardNum,View.OnClickListener listener) {
        // With no mAppInfo neither variant fills the view or enqueues it, so handleShow shows
        // nothing.
        if (mAppInfo != null) {
            mTvMessage.setText("《" + mAppInfo.getAppName() + "》礼包自动领取成功");
            mTvToastContent.setVisibility(View.VISIBLE);
            mTvToastContent.setText("兑换码：" + cardNum);
            mButtonJump.setText("复制");
            mButtonJump.setOnClickListener(listener);
            show(true, false);
        }
    }

    private void showJumpTipsToast(View.OnClickListener listener) {
        if (mAppInfo != null) {
            mTvMessage.setText("《" + mAppInfo.getAppName() + "》有好多礼包");
            mTvToastContent.setVisibility(View.GONE);
            mButtonJump.setText("点击领取");
            // The button is stretched to full width and its text right-aligned with a 10dp right
            // inset; these changes stay on the view afterwards.
            mButtonJump.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mButtonJump.postInvalidate();
            mButtonJump.setGravity(Gravity.RIGHT);
            mButtonJump.setPadding(0, 0, AppUtil.dip2px(mActivity, 10.0f), 0);
            mButtonJump.setOnClickListener(listener);
            show(true, false);
        }
    }

    /**
     * Flags are stored before enqueuing because ManagerToast.add reads getShowImmediate straight
     * away.
     */
    private void show(boolean showImmediate, boolean shouldAutoDismiss) {
        this.mShowImmediate = showImmediate;
        this.mAutoDismiss = shouldAutoDismiss;
        ManagerToast.getInstance().add(this);
    }

    public boolean isShowing() {
        // isShown is true only while the view is attached and visible; ManagerToast uses this to
        // avoid adding the view twice.
        return mToastView != null && mToastView.isShown();
    }

    /**
     * Runs removeToast directly on the calling thread rather than through a message, so the exit
     * animation starts at once.
     */
    public void dismiss() {
        ManagerToast.getInstance().removeToast(this);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setShowImmediate(boolean isImmediate) {
        this.mShowImmediate = isImmediate;
    }

    public static void cancelAllToasts() {
        ManagerToast.getInstance().cancelAllToasts();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    public View getView() {
        return mToastView;
    }

    public boolean getShowImmediate() {
        return mShowImmediate;
    }

    public Animations getShowAnimations() {
        return mShowAnimations;
    }

    public Animations getDismissAnimations() {
        return mDismissAnimations;
    }

    public int getDuration() {
        return mDuration;
    }

    public CharSequence getText() {
        return mTvMessage.getText();
    }

    /**
     * Display times in milliseconds; only MEDIUM is used by default.
     */
    public static class Duration {

        public static final int VERY_SHORT = 1500;
        public static final int SHORT = 2500;
        public static final int LONG = 3500;
        public static final int EXTRA_LONG = 4500;
        public static final int MEDIUM = 3000;
    }

    public enum Animations {
        FADE, FLYIN, SCALE, POPUP
    }

    // for controlling the flow of Toast Messages in the Queue
    public static class ManagerToast extends Handler {

        /**
         * The head is the toast on screen or about to be displayed; later entries wait until
         * remove polls the head.
         */
        private LinkedList<GiftToastUtil> mList = new LinkedList<>();
        private static ManagerToast mManagerToast = null;

        /**
         * Handler's no-argument constructor binds to the Looper of the thread that calls
         * getInstance first, so that thread must have a Looper.
         */
        private ManagerToast() {

        }

        protected static synchronized ManagerToast getInstance() {
            if (mManagerToast != null) return mManagerToast;
            mManagerToast = new ManagerToast();
            return mManagerToast;
        }

        void add(GiftToastUtil giftToastUtil) {
            // Clearing happens before the add so the new toast becomes the head and is the one
            // displayed next.
            if (giftToastUtil.getShowImmediate()) cancelAllToasts();
            mList.add(giftToastUtil);
            showNextSuperToast();
        }

        private void showNextSuperToast() {
            GiftToastUtil giftToastUtil = mList.peek();
            // Only the head is considered; isEmpty is checked before the head is used, and if the
            // head is already showing nothing is posted.
            if (!mList.isEmpty() && giftToastUtil.getActivity() != null && !giftToastUtil.isShowing()) {
                // Display is posted rather than called, so it runs on the handler's looper after
                // the current work finishes.
                Message message = obtainMessage(Messages.DISPLAY);
                message.obj = giftToastUtil;
                this.sendMessage(message);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            GiftToastUtil giftToastUtil = (GiftToastUtil) msg.obj;
            switch (msg.what) {
                case Messages.DISPLAY:
                    displayToast(giftToastUtil);
                    break;
                case Messages.REMOVE:
                    removeToast(giftToastUtil);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        private void displayToast(GiftToastUtil giftToastUtil) {
            // Rechecked because two DISPLAY messages for the same toast can be queued before
            // either runs.
            if (!giftToastUtil.isShowing()) {
                final ViewGroup viewGroup = giftToastUtil.getViewGroup();
                final View toastView = giftToastUtil.getView();
                if (viewGroup != null) {
                    try {
                        viewGroup.addView(toastView);
                        toastView.startAnimation(getShowAnimation(giftToastUtil));
                    } catch (IllegalStateException e) {
                        cancelAllToastsForActivity(giftToastUtil.getActivity());
                    }
                }
                if (giftToastUtil.mAutoDismiss) {
                    Message message = obtainMessage(Messages.REMOVE);
                    message.obj = giftToastUtil;
                    // Delay is the display time plus the entry animation; with MEDIUM and POPUP
                    // that is 3000 + 250 = 3250 ms.
                    this.sendMessageDelayed(message, giftToastUtil.getDuration() + getShowAnimation(giftToastUtil).getDuration());
                }
            }
        }

        void removeToast(GiftToastUtil giftToastUtil) {
            // Drops any pending auto-remove for this toast so removal does not run a second time.
            this.removeMessages(Messages.REMOVE, giftToastUtil);
            final ViewGroup viewGroup = giftToastUtil.getViewGroup();
            final View toastView = giftToastUtil.getView();
            if (viewGroup != null) {
                if (giftToastUtil.isShowing()) {
                    Animation animation = getDismissAnimation(giftToastUtil);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is detached only after the exit animation ends; with the
                            // FADE exit that is 500 ms later.
                            remove(viewGroup, toastView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    toastView.startAnimation(animation);
                } else {
                    // A view that is not showing is removed at once with no animation.
                    remove(viewGroup, toastView);
                }
            }
        }

        void remove(ViewGroup viewGroup, View toastView) {
            viewGroup.removeView(toastView);
            // Drops the queue head and tries to display the new head.
            this.mList.poll();
            showNextSuperToast();
        }

        /**
         * Drops every pending message and detaches each queued view immediately, without exit
         * animations, then empties the queue.
         */
        void cancelAllToasts() {
            this.removeMessages(Messages.DISPLAY);
            this.removeMessages(Messages.REMOVE);
            for (GiftToastUtil giftToastUtil : mList) {
                giftToastUtil.getViewGroup().removeView(giftToastUtil.getView());
            }
            mList.clear();
        }

        /**
         * Only toasts of the given activity are detached and removed; others stay queued and no
         * next toast is displayed here.
         */
        void cancelAllToastsForActivity(Activity activity) {
            Iterator<GiftToastUtil> iterator = mList.iterator();
            while (iterator.hasNext()) {
                GiftToastUtil giftToastUtil = iterator.next();
                if (giftToastUtil.getActivity() != null && giftToastUtil.getActivity().equals(activity)) {
                    giftToastUtil.getViewGroup().removeView(giftToastUtil.getView());
                    this.removeMessages(Messages.DISPLAY, giftToastUtil);
                    this.removeMessages(Messages.REMOVE, giftToastUtil);
                    iterator.remove();
                }
            }
        }

        LinkedList<GiftToastUtil> getList() {
            return mList;
        }

        /**
         * FLYIN slides in from 75% of the view's width to the right, SCALE grows from 90% around
         * the centre, POPUP rises from 10% of the view's height below; the three sets last 250 ms
         * with one shared decelerate interpolator, and any other value fades in over 500 ms.
         */
        private Animation getShowAnimation(GiftToastUtil giftToastUtil) {
            Animation animation;
            if (giftToastUtil.getShowAnimations() == Animations.FLYIN) {
                Animation translate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(translate);
                ((AnimationSet) animation).addAnimation(fadeIn);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(250);
            } else if (giftToastUtil.getShowAnimations() == Animations.SCALE) {
                Animation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(scale);
                ((AnimationSet) animation).addAnimation(fadeIn);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(250);
            } else if (giftToastUtil.getShowAnimations() == Animations.POPUP) {
                Animation translate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(translate);
                ((AnimationSet) animation).addAnimation(fadeIn);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(250);
            } else {
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                animation.setInterpolator(new DecelerateInterpolator());
            }
            return animation;
        }

        /**
         * Mirrors the entry animations in reverse; since exit is always FADE here, the last branch
         * runs and removal waits 500 ms.
         */
        private Animation getDismissAnimation(GiftToastUtil giftToastUtil) {
            Animation animation;
            if (giftToastUtil.getDismissAnimations() == Animations.FLYIN) {
                Animation translate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(translate);
                ((AnimationSet) animation).addAnimation(fadeOut);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(250);
            } else if (giftToastUtil.getDismissAnimations() == Animations.SCALE) {
                Animation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(scale);
                ((AnimationSet) animation).addAnimation(fadeOut);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(250);
            } else if (giftToastUtil.getDismissAnimations() == Animations.POPUP) {
                Animation translate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);
                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                animation = new AnimationSet(true);
                ((AnimationSet) animation).addAnimation(translate);
                ((AnimationSet) animation).addAnimation(fadeOut);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(250);
            } else {
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
            }
            return animation;
        }

        /**
         * what codes for the handler; DISPLAY and REMOVE messages carry the toast in obj.
         */
        private static final class Messages {

            private static final int DISPLAY = 1;
            private static final int REMOVE = 2;
        }
    }

}
