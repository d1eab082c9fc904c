/*
 * Static helpers for the drawer tests. A bare FragmentActivity hosts NavigationFragment, rows are
 * tapped through the list's own item click, dialogs are confirmed and toasts read. The download
 * service is built directly and registered with the shadow application so that a bind returns its
 * binder. forgetDownload removes what a test downloaded.
 */
package com.zenvoza.platform.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.download.DownloadFile;
import com.zenvoza.platform.R;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadService;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.fragment.NavigationFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the drawer's job tests share: the drawer, its rows, the app's dialogs and toasts. */
public final class DrawerTestSupport {

	private DrawerTestSupport() {
	}

	/** The drawer as MainActivity puts it behind its content. */
	public static NavigationFragment drawer() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NavigationFragment nav = new NavigationFragment();
		// replace with commitNow attaches the fragment at once, so its view and lists exist on
		// return.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, nav).commitNow();
		return nav;
	}

	/** Taps a row of the drawer's list listId (app_lv_personal or app_lv_setting). */
	public static void clickRow(NavigationFragment nav, int listId, int position) {
		ListView list = (ListView) nav.getView().findViewById(listId);
		// The row view is built fresh by the adapter, and the position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static void confirm(Dialog dialog) {
		// performClick is false when no listener ran, so a button without a handler fails the
		// test.
		assertTrue(dialog.findViewById(R.id.btn_confirm).performClick());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The host's part of the platform's download service: bound as AppControler asks, on a card with room. */
	public static void downloadServiceBound() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks with 50000 free and available, so free-space checks pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The binder comes from a service created directly, and the shadow returns it to any bind
		// for that component.
		IBinder binder = Robolectric.buildService(DownloadService.class).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
		// The bind must succeed, and idling the looper then delivers the connection.
		assertNotNull(DownloadServiceUtil.bindToService(app, null));
		ShadowLooper.idleMainLooper();
	}

	/** Removes a download and its file, so that no later test finds it done. */
	public static void forgetDownload(String key) {
		DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(key);
		// A key with no cached download is left alone.
		if (file != null) {
			DownloadHelper.cancelDownload(file, true);
		}
	}

	/** The text of the app's last toast (ToastUtil's own view, shown from the main looper). */
	public static String lastToast() {
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		// A toast without a custom view falls back to the shadow's recorded text; otherwise the
		// text comes from app_title1.
		return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) toast.getView().findViewById(R.id.app_title1)).getText().toString();
	}
}
