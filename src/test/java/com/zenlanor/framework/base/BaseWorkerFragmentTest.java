/*
 * Robolectric tests of BaseWorkerFragment using WorkerFragment, which echoes each background
 * message back as a UI message and records broadcast actions. The tests expect a hidden fragment
 * to keep receiving the actions from setupActions while a removed one stops. They also expect a
 * fragment added again after removal to have a background worker that still returns results.
 */
package com.zenlanor.framework.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkerFragmentTest {

	public static class WorkerFragment extends BaseWorkerFragment {
		final List<String> mActions = new ArrayList<String>();
		final List<Integer> mResults = new ArrayList<Integer>();

		@Override
		public void handleBackgroundMessage(Message msg) {
			// Sends back the same what, so mResults shows which background messages completed the
			// round trip.
			sendEmptyUiMessage(msg.what);
		}

		@Override
		public void handleUiMessage(Message msg) {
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

	@Test
	public void aHiddenFragmentStillGetsItsActionsAndARemovedOneNot() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WorkerFragment fragment = new WorkerFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "w").commitNow();
		// Hiding only changes visibility and the fragment stays added, so its actions are expected
		// to keep arriving.
		activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();

		activity.sendBroadcast(new Intent("com.zenlanor.test.action_wanted"));
		activity.sendBroadcast(new Intent("com.zenlanor.test.action_other"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("com.zenlanor.test.action_wanted"), fragment.mActions);

		// Without a back stack, removal destroys the fragment, and later actions must not arrive.
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		activity.sendBroadcast(new Intent("com.zenlanor.test.action_wanted"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fragment.mActions.size());
	}

	@Test
	public void aFragmentAddedAgainAfterItsDestroyHasAWorkingWorker() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WorkerFragment fragment = new WorkerFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "w").commitNow();
		// The same instance is removed and then added again, and the test expects its worker to
		// work after that destroy.
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "w").commitNow();

		fragment.sendEmptyBackgroundMessage(7);
		// Reuses the activity test's helper to idle the main looper until the echoed result
		// arrives.
		BaseWorkerFragmentActivityTest.idleMainUntil(fragment.mResults, 1);
		assertEquals(Arrays.asList(7), fragment.mResults);
	}
}
