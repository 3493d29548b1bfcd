package com.fennevik.aopticali785;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, after enough of them over a few days, asks the person to rate the app
 * until they rate it or decline.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if(prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		
		// The count is raised and stored before the checks, so this launch counts. The seventh
		// launch is the first that can prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch has been stored, so the first launch's time is kept from then on
		// and never moved.
		if(firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();
		
		// Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The 24L keeps the product in
		// long arithmetic.
		if(launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			//Rate and No, thanks both stop the asking; Remind me later only closes the dialog
			DialogInterface.OnClickListener stopAsking = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The flag is committed before the store is opened, so Rate stops the asking
					// even if starting the store page throws.
					prefs.edit().putBoolean("dontshowagain", true).commit();
					if(which == DialogInterface.BUTTON_POSITIVE) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				}
			};
			new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", stopAsking)
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", stopAsking)
				.show();
		}
	}
}
