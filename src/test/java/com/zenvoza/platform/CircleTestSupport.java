/*
 * Static helpers the circle tests call to host fragments, read adapter rows, tap views, pick
 * started intents and toasts, and load a post's screen or its server copy. Lists and web pages
 * fill asynchronously, so rows and webPost wait through waitFor before reading. post asks the stub
 * server directly with the same request task the app uses.
 */
package com.zenvoza.platform;

import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.platform.activity.CircleDetailActivity;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.protocol.CirCleDetailTask;
import com.zenvoza.platform.widgets.staggeredgrid.MultiColumnListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the circle tests share: a host for a circle page, rows of a list, the server's view of a post. */
public class CircleTestSupport {

	/** The fragment shown in an activity, as a page of the circle pager shows it. */
	public static <T extends Fragment> T show(T fragment) {
		// Storage is marked mounted before the fragment's lifecycle runs inside commitNow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so the fragment's view exists when this returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/**
	 * Searches depth-first, the given view first, and returns the first view of the type or null.
	 */
	public static <V> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V v = find(((ViewGroup) view).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The data rows (no headers, no footer) of the list, bound to views, once it holds some. */
	public static List<View> rows(AdapterView<?> list) {
		return rows(list, list::getAdapter);
	}

	public static List<View> rows(MultiColumnListView list) {
		return rows(list, list::getAdapter);
	}

	private static List<View> rows(ViewGroup list, final Supplier<Adapter> adapterOf) {
		// Only non-null items count, so a list holding just its header or footer keeps the wait
		// going.
		waitFor(() -> adapterOf.get() != null && items(adapterOf.get()) > 0);
		Adapter adapter = adapterOf.get();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Example: an adapter of 5 positions with null items at 0 and 4 yields three rows.
			if (adapter.getItem(i) != null) {
				rows.add(adapter.getView(i, null, list));
			}
		}
		return rows;
	}

	private static int items(Adapter adapter) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			n += adapter.getItem(i) != null ? 1 : 0;
		}
		return n;
	}

	/** A finger on the view: the click goes to it or to the nearest clickable view holding it. */
	public static void tap(View view) {
		View v = view;
		// Climbs the parents until a clickable view; a parent that is not a View, such as the view
		// root, fails the test.
		while (!v.isClickable()) {
			if (!(v.getParent() instanceof View)) {
				throw new AssertionError("nothing clickable holds " + view);
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The intent of the activity of that type the host started (other starts passed over); not created, so no load of it outlives the test. */
	public static Intent started(Activity host, Class<?> type) {
		Intent intent;
		// Each call consumes the queued starts up to the match, so a later call only sees starts
		// that came after it.
		while ((intent = shadowOf(host).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " started");
	}

	/** The text of the latest toast (ToastUtil shows its own view). */
	public static String toast() {
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		// The text is read from the toast's own view at app_title1, so only toasts built with that
		// layout can be read; null when there is no toast.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.app_title1)).getText().toString();
	}

	/** The web post's screen, its page loaded (the web engine's part: the page the screen asked for finishes). */
	public static CircleDetailActivity webPost(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("key_circle_id", id);
		CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
		final WebView web = (WebView) detail.findViewById(R.id.wv_content);
		// The shadow WebView never loads a page, so once the screen has asked for a URL, the
		// client is told that page finished.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return detail;
	}

	/** The post as stubs/server now holds it. */
	public static CircleInfo post(long id) {
		try {
			// A synchronous request on the test thread; any failure is rethrown unchecked so
			// callers need no throws clause.
			CircleInfo info = new CirCleDetailTask().request(id).getCircleInfo();
			assertNotNull(info);
			return info;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
