/*
 * Debug dialog that turns on debug logging as soon as it is built. It offers three actions that
 * write into one text area: show AppUtil debug info, list saved pay records, or recreate the cache
 * folders after a confirmation dialog. The base OK and cancel buttons are hidden.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

public class DebugDialog extends AbsDialog implements View.OnClickListener {
	private TextView mTvInfo;
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;

	public DebugDialog(Activity activity) {
		super(activity);
		// Nothing here switches debug logging off again.
		LogUtil.setDebug(true);
		setTitle("调试模式");
	}

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(Rx.layout.cy_dialog_debug, null);
		mTvInfo = (TextView) content.findViewById(Rx.id.cy_tv_info);
		mBtn1 = (Button) content.findViewById(Rx.id.cy_btn_1);
		mBtn2 = (Button) content.findViewById(Rx.id.cy_btn_2);
		mBtn3 = (Button) content.findViewById(Rx.id.cy_btn_3);
		mTvInfo.setText("暂无操作记录.");
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		setOkBtnVisible(false);
		setCancelBtnVisible(false);
		return content;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == Rx.id.cy_btn_1) {
			String info = AppUtil.gatherDebugInfo(getContext());
			mTvInfo.setText(info);
		} else if (id == Rx.id.cy_btn_2) {
			String records = SDKPreferences.getInstance().getPayRecordList();
			if (TextUtils.isEmpty(records)) {
				mTvInfo.setText("暂无充值记录.");
			} else {
				// Records are kept as one string with | between entries; each | becomes a line
				// break, so a|b shows as two lines.
				mTvInfo.setText(records.replace("|", "\n"));
			}
		} else if (id == Rx.id.cy_btn_3) {
			final MessageDialog dialog = new MessageDialog(mActivity);
			dialog.setTitle("提示");
			dialog.setMessage("确定要清空缓存数据吗？");
			dialog.setTextGravity(Gravity.CENTER);
			dialog.setOkBtnText("清空");
			dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Runs only from the confirmation dialog's OK button, which closes that dialog
					// first.
					FolderManager.reCreate();
					mTvInfo.setText("缓存数据已清空.");
				}
			});
			dialog.show();
		}
	}
}
