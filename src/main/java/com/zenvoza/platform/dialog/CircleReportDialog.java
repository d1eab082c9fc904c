/*
 * Bottom-anchored dialog that lets the user pick one of four report reasons and then press report
 * or cancel. Each reason row carries a type code from 1 to 4 in its tag. Clicking a row stores
 * that code and highlights only that row. The report button just forwards the click to the
 * registered listener, which can read getReplyType and validate with checkValid; cancel dismisses.
 */
package com.zenvoza.platform.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.framework.base.BaseDialog;

public class CircleReportDialog extends BaseDialog implements android.view.View.OnClickListener {

    private TextView tvPorn;
    private TextView tvRumour;
    private TextView tvSpam;
    private TextView tvCursing;
    private ImageView ivPorn;
    private ImageView ivRumour;
    private ImageView ivSpam;
    private ImageView ivCursing;
    private LinearLayout llPorn;
    private LinearLayout llRumour;
    private LinearLayout llSpam;
    private LinearLayout llCursing;
    private TextView tvReport;
    private TextView tvCancel;
    /**
     * -1 until a reason row is clicked, then 1 to 4.
     */
    private int type = -1;
    private OnReportClickListener onReportClickListener;

    public CircleReportDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.app_dialog_circle_report);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        initView();
    }

    public CircleReportDialog(Context context) {
        this(context, R.style.AppDialogBottomInAndOut);
    }

    private void initView() {
        tvPorn = (TextView) findViewById(R.id.tv_porn);
        tvRumour = (TextView) findViewById(R.id.tv_rumour);
        tvSpam = (TextView) findViewById(R.id.tv_spam);
        tvCursing = (TextView) findViewById(R.id.tv_cursing);
        ivPorn = (ImageView) findViewById(R.id.iv_porn_selected);
        ivRumour = (ImageView) findViewById(R.id.iv_rumour_selected);
        tvReport = (TextView) findViewById(R.id.tv_report);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        ivSpam = (ImageView) findViewById(R.id.iv_spam_selected);
        ivCursing = (ImageView) findViewById(R.id.iv_cursing_selected);
        llPorn = (LinearLayout) findViewById(R.id.ll_porn);
        llRumour = (LinearLayout) findViewById(R.id.ll_rumour);
        llSpam = (LinearLayout) findViewById(R.id.ll_spam);
        llCursing = (LinearLayout) findViewById(R.id.ll_cursing);
        llPorn.setOnClickListener(this);
        llRumour.setOnClickListener(this);
        llSpam.setOnClickListener(this);
        llCursing.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // These tags are the type codes that onClick reads back, numbered 1 to 4 in row order.
        llPorn.setTag(1);
        llRumour.setTag(2);
        llSpam.setTag(3);
        llCursing.setTag(4);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reason rows update the stored type and the highlight; the switch below matches none of
        // them.
        if (id == R.id.ll_porn || id == R.id.ll_rumour || id == R.id.ll_spam || id == R.id.ll_cursing) {
            type = (Integer) v.getTag();
            refreshView(v.getId());
        }

        switch (v.getId()) {
            case R.id.tv_report:
                // Report does not dismiss, so closing after a report is up to the listener.
                if (onReportClickListener != null) {
                    onReportClickListener.onReportClick(v);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }


    private void refreshView(int viewID) {
        // Colors are looked up on each call. The clicked row gets blue text and a visible check
        // image, and the other three revert.
        int color = getContext().getResources().getColor(R.color.common_textcolor);
        int colorBlue = getContext().getResources().getColor(R.color.common_blue);
        tvPorn.setTextColor(viewID == llPorn.getId() ? colorBlue : color);
        tvRumour.setTextColor(viewID == llRumour.getId() ? colorBlue : color);
        tvSpam.setTextColor(viewID == llSpam.getId() ? colorBlue : color);
        tvCursing.setTextColor(viewID == llCursing.getId() ? colorBlue : color);
        ivPorn.setVisibility(viewID == llPorn.getId() ? View.VISIBLE : View.GONE);
        ivRumour.setVisibility(viewID == llRumour.getId() ? View.VISIBLE : View.GONE);
        ivSpam.setVisibility(viewID == llSpam.getId() ? View.VISIBLE : View.GONE);
        ivCursing.setVisibility(viewID == llCursing.getId() ? View.VISIBLE : View.GONE);
    }

    /**
     * -1 means no reason has been chosen yet.
     */
    public int getReplyType() {
        return type;
    }




    /**
     * Checks its arguments, not the stored type. A negative reply id fails first, then a negative
     * type, each showing a toast and returning false; e.g. checkValid(5, -1) returns false with
     * the choose-a-reason toast.
     */
    public boolean checkValid(long replyID, int type) {
        boolean vaild = false;
        if (replyID < 0) {
            ToastUtil.showMsg("举报失败，未获取到评论信息");
        } else if (type < 0) {
            ToastUtil.showMsg("请选择举报原因");
        } else {
            vaild = true;
        }
        return vaild;
    }


    public void setOnReportClickListener(OnReportClickListener onReportClickListener) {
        this.onReportClickListener = onReportClickListener;
    }

    /**
     * Callback for the report button; it receives the clicked view.
     */
    public interface OnReportClickListener {
        public void onReportClick(View v);
    }
}
