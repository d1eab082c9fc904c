/*
 * Robolectric tests of BaseWorkerFragmentActivity's worker messaging and broadcast handling,
 * driven through WorkerActivity. WorkerActivity records the thread each handler ran on, the order
 * of the results and the broadcast actions it received. The first test expects messages to run off
 * the main thread and their results to reach the UI in send order. The second expects only the
 * actions named in setupActions to arrive, and none after destroy.
 */
package com.zenlanor.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkerFragmentActivityTest {

	public static class WorkerActivity extends BaseWorkerFragmentActivity {
		/**
		 * Synchronized because handleBackgroundMessage appends to it from a worker thread.
		 */
		final List<Thread> mBackgroundThreads = Collections.synchronizedList(new ArrayList<Thread>());
		final List<Thread> mUiThreads = new ArrayList<Thread>();
		final List<Integer> mResults = new ArrayList<Integer>();
		final List<String> mActions = new ArrayList<String>();

		@Override
		public void handleBackgroundMessage(Message msg) {
			super.handleBackgroundMessage(msg);
			mBackgroundThreads.add(Thread.currentThread());
			try {
				// the first sent takes longest, so only a serial worker keeps the order
				Thread.sleep((6 - msg.what) * 10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			Message result = obtainUiMessage();
			result.what = msg.what;
			sendUiMessage(result);
		}

		@Override
		public void handleUiMessage(Message msg) {
			super.handleUiMessage(msg);
			mUiThreads.add(Thread.currentThread());
			mResults.add(msg.what);
		}

		@Override
		public void setupActions(ArrayList<String> actions) {
			actions.add("com.zenlanor.test.action_wanted");
		}

		@Override
		public void handleBroadcast(Context context, Intent intent) {
			mActions.add(intent.getAction());
		}
	}

	/**
	 * Results come from another thread and are only delivered when the main looper runs, so this
	 * idles the looper in 5 ms steps until the list holds size entries or 5 seconds pass. On a
	 * timeout, the caller's assertion reports the shortfall.
	 */
	static void idleMainUntil(List<?> list, int size) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (list.size() < size && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void backgroundWorkRunsOffTheMainThreadAndItsResultsReachTheUiInSendOrder() throws Exception {
		WorkerActivity activity = Robolectric.buildActivity(WorkerActivity.class).setup().get();
		for (int i = 1; i <= 5; i++) {
			// Message 1 sleeps 50 ms and message 5 only 10 ms, so a worker running them in
			// parallel would deliver 5 first.
			activity.sendEmptyBackgroundMessage(i);
		}
		idleMainUntil(activity.mResults, 5);

		assertEquals(Arrays.asList(1, 2, 3, 4, 5), activity.mResults);
		Thread main = Looper.getMainLooper().getThread();
		for (Thread t : activity.mBackgroundThreads) {
			assertNotSame(main, t);
		}
		for (Thread t : activity.mUiThreads) {
			assertSame(main, t);
		}
	}

	@Test
	public void onlyTheActionsGivenInSetupActionsReachHandleBroadcastUntilDestroy() {
		ActivityController<WorkerActivity> controller = Robolectric.buildActivity(WorkerActivity.class).setup();
		WorkerActivity activity = controller.get();
		Context app = RuntimeEnvironment.getApplication();

		app.sendBroadcast(new Intent("com.zenlanor.test.action_wanted"));
		app.sendBroadcast(new Intent("com.zenlanor.test.action_other"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("com.zenlanor.test.action_wanted"), activity.mActions);

		// After destroy, a wanted action is sent again, and the count staying at 1 shows it no
		// longer reaches handleBroadcast.
		controller.pause().stop().destroy();
		app.sendBroadcast(new Intent("com.zenlanor.test.action_wanted"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.mActions.size());
	}
}
