package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.fragment.MainFragment;
import com.zenvoza.platform.fragment.TabGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The home jobs, reached as a user reaches them: the launcher's splash, then the main screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** The launcher: the splash, then the main screen it opens, with the home list loaded. */
	static MainActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		Intent main = nextStart(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> list(activity).getAdapter().getCount() > 3 && shown(activity, R.id.layout_message));
		return activity;
	}

	static Intent nextStart(Activity from, Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	static TabGameFragment home(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof TabGameFragment) {
						return (TabGameFragment) c;
					}
				}
			}
		}
		throw new AssertionError("no home tab");
	}

	static ListView list(MainActivity activity) {
		return (ListView) home(activity).getView().findViewById(R.id.app_common_list);
	}

	static boolean shown(MainActivity activity, int id) {
		View v = home(activity).getView().findViewById(id);
		return v != null && v.isShown();
	}

	static View find(MainActivity activity, int id) {
		return home(activity).getView().findViewById(id);
	}

	static int stats(int id) throws Exception {
		URL url = new URL("http://i.app-host.example/debug/stats?id=" + id);
		try (InputStream in = url.openStream()) {
			String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return Integer.parseInt(s.replaceAll("(?s).*\"count\":(\\d+).*", "$1"));
		}
	}

	/** S1 + H1 (+ H4, H7, H8 home block): the splash sends the start statistic and opens the main screen. */
	@Test
	public void launchShowsHomeListAndHeaders() throws Exception {
		int before = stats(1001);
		MainActivity activity = launch();
		waitFor(() -> {
			try {
				return stats(1001) > before;
			} catch (Exception e) {
				return false;
			}
		});
		ListView list = list(activity);
		int games = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() == 0) {
				games++;
			}
		}
		assertTrue(games > 5);
		assertEquals("剑影江湖新服今日10点开启", ((TextView) find(activity, R.id.tv_message)).getText().toString());
		assertTrue(((GridView) find(activity, R.id.gv_recommend)).getAdapter().getCount() > 0);
		assertTrue(((ListView) find(activity, R.id.listview_open_server)).getAdapter().getCount() > 0);
	}

	/** X2: the first BACK only warns, a second within 2 s exits. */
	@Test
	public void doubleBackExits() {
		MainActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
