/*
 * Builds one IntentFilter from every action the owner adds and registers a single receiver on the
 * given context; the caller keeps the returned instance and must unregister it on that same
 * context.
 */
package com.zenlanor.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

/**
 * The broadcast hook of BaseWorkerFragment and BaseWorkerFragmentActivity: one receiver for the actions
 * the owner's setupActions gives, passing each broadcast to its handleBroadcast on the main thread.
 */
final class ActionReceiver extends BroadcastReceiver {

	interface Owner {
		void setupActions(ArrayList<String> actions);

		void handleBroadcast(Context context, Intent intent);
	}

	private final Owner mOwner;

	private ActionReceiver(Owner owner) {
		mOwner = owner;
	}

	/**
	 * Returns null when setupActions gives no action; nothing is registered then.
	 */
	static ActionReceiver register(Context context, Owner owner) {
		ArrayList<String> actions = new ArrayList<String>();
		// Asked once per registration, so the action list cannot change while the receiver is
		// registered.
		owner.setupActions(actions);
		if (actions.isEmpty()) {
			return null;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		ActionReceiver receiver = new ActionReceiver(owner);
		// On API 33 and up the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mOwner.handleBroadcast(context, intent);
	}
}
