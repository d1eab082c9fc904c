/*
 * Walks the launch path by hand. The splash is built and printed, and the main looper is advanced
 * in steps until the splash has started MainActivity. That intent builds the main screen, which is
 * given time to load before its visible text is dumped as an indented tree.
 */
package com.zenvoza.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvoza.platform.activity.MainActivity;
import com.zenvoza.platform.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start, not a test (surefire's default names leave it out): the launcher SplashActivity, then the
 * MainActivity it opens, under Robolectric as the host, against stubs/server; prints what the main screen shows.
 * Run it with: stubs/server/with-server mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("== " + splash.getClass().getSimpleName());
		print(splash.getWindow().getDecorView(), "  ");
		Intent main = null;
		// Up to 100 steps of 100 ms, about 10 s of looper time, stopping once MainActivity's
		// intent has been seen.
		for (int i = 0; i < 100 && main == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent started;
			// Drains every start queued so far, so starts of other activities are passed over and
			// only MainActivity's intent is kept.
			while ((started = shadowOf(splash).getNextStartedActivity()) != null) {
				if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
					main = started;
				}
			}
		}
		Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		for (int i = 0; i < 50; i++) {
			// the home list and the drawer load on worker threads; their results come back through the main looper
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The real sleep gives worker threads wall-clock time, since idling the looper only
			// advances its own clock.
			Thread.sleep(20);
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Depth-first dump. Hidden views and everything under them are skipped, and non-empty
	 * TextViews print on one line. Adapter views print each item under an [index] heading instead
	 * of their current children.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			// getView with a null convertView builds a fresh view for every position, so items not
			// on screen are printed too.
			for (int i = 0; i < adapter.getCount(); i++) {
				System.out.println(indent + "[" + i + "]");
				print(adapter.getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
