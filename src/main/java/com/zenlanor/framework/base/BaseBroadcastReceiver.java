/*
 * Logs each received action under the subclass's simple name through LogUtil, so nothing appears
 * unless debugging is on; subclasses call super to keep the log.
 */
package com.zenlanor.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(getClass().getSimpleName(), "onReceive " + intent.getAction());
	}
}
