/*
 * Runs the app inside Robolectric as a session driven by text commands. The single JUnit test
 * starts the launcher activity, then reads commands from standard input and applies each one to
 * the top screen or its dialog. After each command, follow runs posted work, builds the activities
 * the app started inside its own package, reports intents that leave the app and drops finished
 * screens. screens works as a back stack with the top at the end, and leftFor with leftFrom
 * remember an outside start that still awaits a result. After each step the visible views, a new
 * toast, a showing dialog and new logs of INFO level or higher are printed.
 */
package com.fennevik.aopticali785;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric hosts the app, this class starts its launcher screen, follows the screens
 * that it opens and lets a person use it by the commands typed on standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Back stack of live screens, top last; once it is empty the app has closed and the command
	 * loop stops.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * Set by follow when an outside start asks for a result, and cleared by back after answering
	 * it; leftFrom is the activity that must receive that result.
	 */
	private IntentForResult leftFor;
	private Activity leftFrom;
	/**
	 * Latest toast already printed, so each toast is shown once.
	 */
	private Toast lastToast;
	/**
	 * Index in ShadowLog.getLogs of the first entry not yet printed.
	 */
	private int logsShown;

	public static void main(String[] args) {
		// runClasses runs the test under Robolectric's runner, which supplies the Android
		// environment; the exit code is 0 only on success.
		Result result = JUnitCore.runClasses(Start.class);
		for(Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		screens.add(Robolectric.buildActivity(aopticali785.class).setup());
		// Logs written while the launcher was set up are skipped.
		logsShown = ShadowLog.getLogs().size();
		// Waits up to 50 × 100 ms for the launcher to start its next screen, since that may happen
		// on another thread.
		for(int i = 0; i < 50 && shadowOf(top()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
		}
		follow();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The loop ends at end of input, on quit, or when no screen is left.
		for(String line; !screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit");) {
			System.out.println("> " + line);
			// "item 3" gives the words item and 3, so arg is "3"; a bare command gets an empty
			// arg.
			String[] words = line.trim().split("\\s+");
			String arg = words.length > 1 ? words[1] : "";
			// A failing command, such as item with a non-number, is printed and the session goes
			// on.
			try {
				switch(words[0]) {
					case "tap": tap(arg); break;
					case "item": item(Integer.parseInt(arg)); break;
					case "back": back(); break;
					case "rotate": rotate(); break;
					case "wait": pass(Integer.parseInt(arg)); break;
					case "boot": RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
					case "shot": shot(arg); break;
					default: System.out.println("unknown command; use tap ID, item N, back, rotate, wait S, boot, shot FILE or quit");
				}
			} catch(Exception e) {
				System.out.println(e);
			}
			follow();
		}
	}

	private ActivityController<? extends Activity> current() {
		return screens.get(screens.size() - 1);
	}

	private Activity top() {
		return current().get();
	}

	/**
	 * The latest dialog counts only while it is still showing.
	 */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Runs what the app posted, opens the screens it started and drops those that finished, then prints. */
	private void follow() {
		shadowOf(Looper.getMainLooper()).idle();
		// A plain startActivity is also recorded here, with request code -1, so every start passes
		// through this loop.
		for(IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			// Drops the same start from the plain started list so the two lists stay in step.
			shadowOf(top()).getNextStartedActivity();
			Intent intent = started.intent;
			// Only an explicit intent for a class in the app's own package becomes a new screen;
			// everything else is reported as leaving.
			if(intent.getComponent() != null && intent.getComponent().getPackageName().equals(top().getPackageName())) {
				// The covered screen is paused and stopped, as Android does when a new screen
				// opens.
				current().pause().stop();
				Class<? extends Activity> screen = forName(intent.getComponent().getClassName());
				screens.add(Robolectric.buildActivity(screen, intent).setup());
			} else {
				Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("leaves the app: " + describe(intent) + (inner == null ? "" : " with " + describe(inner)));
				// A request code of 0 or more means a result is awaited, so the start and its
				// activity are kept for back to answer.
				if(started.requestCode >= 0) {
					leftFor = started;
					leftFrom = top();
				}
			}
			// Runs the new screen's posted work; the next pass reads starts from the new top.
			shadowOf(Looper.getMainLooper()).idle();
		}
		boolean topDropped = false;
		// Walks from the end so remove does not shift entries not yet visited; with three screens
		// and the top finishing, index 2 equals size − 1 and sets topDropped.
		for(int i = screens.size() - 1; i >= 0; i--) {
			if(screens.get(i).get().isFinishing()) {
				topDropped |= i == screens.size() - 1;
				screens.remove(i).pause().stop().destroy();
			}
		}
		if(screens.isEmpty()) {
			System.out.println("the app has closed");
			return;
		}
		if(topDropped) {
			// The uncovered screen is restarted and resumed, as happens when the screen above it
			// finishes.
			current().restart().resume();
		}
		print();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> forName(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String describe(Intent intent) {
		return "action=" + intent.getAction() + " data=" + intent.getDataString() + " type=" + intent.getType()
				+ " text=" + intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	private void print() {
		System.out.println("screen: " + top().getClass().getSimpleName());
		for(View view : views(top().getWindow().getDecorView())) {
			describe(view);
		}
		// Compared by identity with the last printed toast, so an old toast is not repeated after
		// every command.
		if(ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if(dialog() != null) {
			System.out.println("dialog:");
			for(View view : views(dialog().getWindow().getDecorView())) {
				describe(view);
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for(; logsShown < logs.size(); logsShown++) {
			// Only INFO and above are printed, but the index moves past every entry.
			if(logs.get(logsShown).type >= Log.INFO) {
				System.out.println("log: " + logs.get(logsShown).tag + ": " + logs.get(logsShown).msg);
			}
		}
	}

	/**
	 * Adapter views are listed row by row through their adapter, because views does not descend
	 * into them; text and image views are listed only when they have an id name.
	 */
	private void describe(View view) {
		String id = idName(view);
		if(view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for(int i = 0; i < list.getCount(); i++) {
				System.out.println("  row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
			}
		} else if(id != null && view instanceof TextView) {
			System.out.println("  " + id + ": " + ((TextView) view).getText());
		} else if(id != null && view instanceof ImageView) {
			System.out.println("  " + id + (((ImageView) view).getDrawable() == null ? " (empty)" : " (image)"));
		}
	}

	private static String texts(View row) {
		StringBuilder texts = new StringBuilder();
		for(View view : views(row)) {
			if(view instanceof TextView) {
				texts.append(((TextView) view).getText()).append(' ');
			}
		}
		return texts.toString().trim();
	}

	/**
	 * Collects in depth-first order and skips invisible or gone views with their subtrees; adapter
	 * children are left to describe and item.
	 */
	private static List<View> views(View view) {
		List<View> views = new ArrayList<>();
		if(view.getVisibility() == View.VISIBLE) {
			views.add(view);
			if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.addAll(views(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return views;
	}

	private static String idName(View view) {
		try {
			// An id with no resource entry makes the lookup throw, and such views count as
			// unnamed.
			return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		} catch(RuntimeException e) {
			return null;
		}
	}

	private void tap(String id) {
		List<View> views = views(top().getWindow().getDecorView());
		if(dialog() != null) {
			// Dialog views go first, so a dialog button wins over a screen view with the same id
			// name.
			views.addAll(0, views(dialog().getWindow().getDecorView()));
		}
		for(View view : views) {
			if(id.equals(idName(view))) {
				view.performClick();
				return;
			}
		}
		System.out.println("no view " + id + " on this screen");
	}

	private void item(int row) {
		for(View view : views(top().getWindow().getDecorView())) {
			// Uses the first adapter view that has the row; the item id comes from the adapter.
			if(view instanceof AdapterView && row >= 0 && row < ((AdapterView<?>) view).getCount()) {
				AdapterView<?> list = (AdapterView<?>) view;
				list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
				return;
			}
		}
		System.out.println("no row " + row + " on this screen");
	}

	private void back() {
		// Order: answer a pending outside start with RESULT_OK, else cancel a showing dialog, else
		// press back on the top screen.
		if(leftFor != null) {
			shadowOf(leftFrom).receiveResult(leftFor.intent, Activity.RESULT_OK, null);
			leftFor = null;
		} else if(dialog() != null) {
			dialog().cancel();
		} else {
			top().onBackPressed();
		}
	}

	private void rotate() {
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so anything else is treated as
		// portrait.
		boolean portrait = top().getResources().getConfiguration().orientation != 2;
		RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
		current().configurationChange().visible();
	}

	private void pass(int seconds) throws InterruptedException {
		// Real sleep lets other threads progress, then the looper clock advances by the same time
		// so delayed posts become due.
		Thread.sleep(seconds * 1000L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void shot(String file) throws Exception {
		View view = top().getWindow().getDecorView();
		// A decor view with zero width or height makes createBitmap throw, and run prints that
		// exception.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try(FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
