/*
 * Robolectric tests of the front screen. They cover its title, the ad rectangle, the buttons that
 * open the list and About, and the landscape background. They also cover the AppRater prompt that
 * launching Front brings up. Launch counts and the first-launch time persist in the "apprater"
 * preferences across launches within one test. So each rate test first calls launchUntilThePrompt,
 * which writes chosen first-launch times and launches Front until the next launch is the one that
 * prompts.
 */
package com.fennevik.aopticali785;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrontTest {
	@Test
	public void showsTheAppNameAndAdsAndOpensListAndAbout() {
		BaseActivity.appName = "";
		Front front;
		// a loading thread would wait for this lock, so the title is read before it could run
		synchronized(RuntimeEnvironment.getApplication().getAssets()) {
			front = Robolectric.setupActivity(Front.class);
			assertEquals("aopticali785", ((TextView) front.findViewById(R.id.title)).getText().toString());
		}
		assertEquals(View.VISIBLE, front.findViewById(R.id.advertising_rectangle_view).getVisibility());
		front.findViewById(R.id.start).performClick();
		assertEquals(Content.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
		front.findViewById(R.id.about).performClick();
		assertEquals(About.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsOffHidesTheRectangle() {
		BaseActivity.appName = "aopticali785";
		// Both fields are set before the screen starts, so its setup reads these values.
		BaseActivity.showAdds = false;
		Front front = Robolectric.setupActivity(Front.class);
		assertEquals(View.GONE, front.findViewById(R.id.advertising_rectangle_view).getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHasTheRotatedBackground() {
		Front front = Robolectric.setupActivity(Front.class);
		BitmapDrawable background = (BitmapDrawable) front.findViewById(R.id.mainContainer).getBackground();
		// In landscape the top-left pixel of the container background must have this colour.
		assertEquals(0xFF1B5E20, background.getBitmap().getPixel(0, 0));
	}

	/**
	 * Presses a dialog button, then idles the main looper so any work the click posted has run.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts a Front and takes the latest dialog, then resets ShadowDialog so the next call sees
	 * only a dialog from its own launch; returns null when no dialog is showing.
	 */
	private AlertDialog launchFront() {
		Robolectric.setupActivity(Front.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowDialog.reset();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Moves the stored first launch back by whole days; 4 gives 4 × 24 × 3600 × 1000 = 345,600,000
	 * ms before now, past AppRater's three-day wait, and 0 gives now.
	 */
	private void firstLaunchDaysAgo(int days) {
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - days * 24 * 3600 * 1000L).commit();
	}

	/** Six launches are too few even days later, and a seventh is too early on the first day. */
	private void launchUntilThePrompt() {
		firstLaunchDaysAgo(4);
		// Launches one to six stay below the seven-launch limit even four days on.
		for(int i = 0; i < 6; i++) {
			assertNull(launchFront());
		}
		// The seventh launch reaches the count, but with the first launch reset to now the three
		// days have not passed.
		firstLaunchDaysAgo(0);
		assertNull(launchFront());
		// Four days back again, so the eighth launch, made by the caller, shows the prompt.
		firstLaunchDaysAgo(4);
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDaysAndRemindsLater() {
		launchUntilThePrompt();
		// The neutral button has no listener, so dontshowagain stays false and the next launch
		// prompts again.
		click(launchFront(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(launchFront().isShowing());
	}

	@Test
	public void rateOpensTheStorePageAndStopsAsking() {
		launchUntilThePrompt();
		click(launchFront(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// AppRater builds this address from the context's package name.
		assertEquals("market://details?id=com.fennevik.aopticali785", store.getDataString());
		// Rate also sets dontshowagain, so later launches return before counting.
		assertNull(launchFront());
	}

	@Test
	public void noThanksStopsAsking() {
		launchUntilThePrompt();
		click(launchFront(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(launchFront());
	}
}
