/*
 * Robolectric tests of the About screen. One test checks its texts and the share-chooser and web
 * intents started by its two clickable views. Another checks that an empty url hides the site
 * view. A third checks that a boot broadcast reaches a registered receiver, whose work shows up in
 * the log. The screens read their settings from static BaseActivity fields, which keep their
 * values from one test to the next.
 */
package com.fennevik.aopticali785;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Before
	public void resetSettings() {
		// Each test starts from the same appName value, whatever an earlier test left in this
		// static field.
		BaseActivity.appName = "";
	}

	private String text(About about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSettingsAndSharesAndOpensTheSite() {
		About about = Robolectric.setupActivity(About.class);
		assertEquals("aopticali785", text(about, R.id.title));
		assertEquals("A small viewer of pictures.", text(about, R.id.description));
		assertEquals("fennevik", text(about, R.id.createdBy));
		about.findViewById(R.id.about_tell_a_friend).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(about.getString(R.string.recommend), share.getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.about_url).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://example.com/", site.getDataString());
	}

	@Test
	public void anEmptyUrlHidesItsIcon() {
		Robolectric.setupActivity(About.class);
		// The url is blanked only after one About has already run its setup, and the check is made
		// on a second About built afterwards, so the first start cannot undo the change.
		BaseActivity.url = "";
		About about = Robolectric.setupActivity(About.class);
		assertEquals(View.GONE, about.findViewById(R.id.about_url).getVisibility());
	}

	@Test
	public void bootRunsTheRegisteredReceiver() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(boot));
		RuntimeEnvironment.getApplication().sendBroadcast(boot);
		// A broadcast is delivered through the main looper, so the looper is idled before the log
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first entry under the AdController tag must be the notification load, carrying the
		// id it was built with.
		assertEquals("loadNotification LEADBOLT_NOTIFICATION_APP_ID", ShadowLog.getLogsForTag("AdController").get(0).msg);
	}
}
