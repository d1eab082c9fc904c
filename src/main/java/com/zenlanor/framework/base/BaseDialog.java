/*
 * A Dialog that must be given an explicit theme resource id.
 */
package com.zenlanor.framework.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
