/*
 * Checks that values PreferenceOpenHelper puts under one name are read back by a second helper on
 * the same name, and are not seen under another name. The long 1L << 40 is beyond int range, and
 * the boolean stores false against a default of true, so a lost value could not pass as the
 * default.
 */
package com.zenlanor.framework.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceOpenHelperTest {

	@Test
	public void whatIsPutIsKeptInItsOwnFile() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceOpenHelper helper = new PreferenceOpenHelper(context, "cyou_setting");
		assertTrue(helper.putString("s", "值"));
		assertTrue(helper.putInt("i", 3));
		assertTrue(helper.putLong("l", 1L << 40));
		assertTrue(helper.putBoolean("b", false));

		PreferenceOpenHelper again = new PreferenceOpenHelper(context, "cyou_setting");
		assertEquals("值", again.getString("s", ""));
		assertEquals(3, again.getInt("i", 0));
		assertEquals(1L << 40, again.getLong("l", -1));
		assertFalse(again.getBoolean("b", true));

		PreferenceOpenHelper other = new PreferenceOpenHelper(context, "setting");
		assertEquals(-1, other.getInt("i", -1));
	}
}
