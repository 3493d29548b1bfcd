// Stand-in for the Leadbolt ad library, which is not rebuilt here: it only logs what was asked.
package com.Leadbolt;

import android.content.Context;
import android.util.Log;

public class AdController {
	private String appId;

	public AdController(Context context, String appId) {
		this.appId = appId;
	}

	public void loadNotification() {
		Log.i("AdController", "loadNotification " + appId);
	}

	public void loadIcon() {
		Log.i("AdController", "loadIcon " + appId);
	}
}
