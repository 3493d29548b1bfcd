/*
 * Robolectric tests of the launcher activity and the licence screen. On a first run the launcher
 * opens Eula and finishes. Accepting on Eula starts Front, and after that the launcher goes
 * straight to Front. Screens may be started from another thread, so nextStarted polls for them.
 */
package com.fennevik.aopticali785;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Polls up to 100 times with 50 ms naps, about five seconds, for a started intent, then takes
	 * it; the result is null if nothing was started in that time.
	 */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		for(int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheLicenceAndFinishes() throws Exception {
		Activity launch = Robolectric.setupActivity(aopticali785.class);
		assertEquals(Eula.class.getName(), nextStarted(launch).getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void licenceNamesTheProductAndStartAcceptsIt() throws Exception {
		BaseActivity.appName = "";
		Eula eula;
		// a loading thread would wait for this lock, so the text is read before it could run
		synchronized(RuntimeEnvironment.getApplication().getAssets()) {
			eula = Robolectric.setupActivity(Eula.class);
			String text = ((TextView) eula.findViewById(R.id.eula_text)).getText().toString();
			// Passing the text as the message shows the whole licence when either phrase is
			// missing.
			assertTrue(text, text.contains("aopticali785 as it is") && text.contains("CompanyNameHere lets"));
		}
		eula.findViewById(R.id.start).performClick();
		assertEquals(Front.class.getName(), nextStarted(eula).getComponent().getClassName());
		assertTrue(eula.isFinishing());
		// The same test keeps whatever accepting the licence stored, so this second launcher skips
		// Eula.
		Activity launch = Robolectric.setupActivity(aopticali785.class);
		assertEquals(Front.class.getName(), nextStarted(launch).getComponent().getClassName());
	}
}
