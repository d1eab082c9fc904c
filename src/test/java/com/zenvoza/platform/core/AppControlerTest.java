/*
 * Checks AppControler.init's background work from a cold start. The setup has a mounted card, a
 * saved account and version 1 of a sample game installed. init should then log the account in,
 * find an update for the game and record the game in the my-games table. All three results arrive
 * off the test thread, so a single waitFor joins them before the assertions.
 */
package com.zenvoza.platform.core;

import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;
import com.zenvoza.platform.db.MyGameOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControlerTest {

	/** The start's background work: installed catalog games (30109), their updates (30107), the saved account logs in. */
	@Test
	public void startFindsInstalledGamesAndUpdatesAndLogsIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FolderManager.initSystemFolder();
		// The folders and the saved account are set up before newProcess and init, so the start
		// can read them.
		UserUtil.saveUserData(User.parse("{\"userid\":\"10001\",\"username\":\"zvtest\",\"password\":\"test1234\"}"));
		SdkTestGame.newProcess();
		PackageInfo old = new PackageInfo();
		old.packageName = "com.example.samplegame";
		old.versionCode = 1;
		old.versionName = "1.0.1";
		old.applicationInfo = new ApplicationInfo();
		old.applicationInfo.packageName = old.packageName;
		old.applicationInfo.publicSourceDir = "/data/app/com.example.samplegame.apk";
		// Registering the package with the shadow package manager makes it appear installed, at
		// versionCode 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);

		AppControler.getInstance().init();

		waitFor(() -> UserManager.isLogin() && LocalAppUpdateHelper.canUpdate(old.packageName) != null
				&& MyGameOperator.getInstance().getCount(null, null) > 0);
		assertEquals("zvtest", UserManager.getUserName());
		// The update found for the package is at version 5, above the installed version 1.
		assertEquals(5, LocalAppUpdateHelper.canUpdate(old.packageName).getVersionCode());
		// Because the my-games table had to be non-empty, the first row is expected to be the
		// installed sample game.
		assertEquals(old.packageName, MyGameOperator.getInstance().query(null, null).getPackageName());
	}
}
