/*
 * Dialog base that remembers its owning Activity and requests a title-less window in the
 * constructor, which runs before any subclass can set content, as requestWindowFeature requires.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * sdk 对话框基类，无标题栏，依附于所在的Activity
 */
public class BaseCommonDialog extends Dialog {

	protected Activity mActivity;

	public BaseCommonDialog(Activity activity, int theme) {
		super(activity, theme);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
