// Stand-in for the Pontiflex ad library, which is not rebuilt here: its manager only logs what was
// asked and has no registration data.
package com.pontiflex.mobile.webview.sdk;

import android.app.Application;
import android.util.Log;

public class AdManagerFactory {
	private static final String TAG = "AdManager";

	public static IAdManager createInstance(Application application) {
		return new IAdManager() {
			public IAdConfig getAdConfig() {
				return new IAdConfig() {
					public void setWithSingleOffer(boolean withSingleOffer) {
						Log.i(TAG, "setWithSingleOffer " + withSingleOffer);
					}
				};
			}

			public boolean hasValidRegistrationData() {
				return false;
			}

			public void showAd(IAdConfig config) {
				Log.i(TAG, "showAd");
			}
		};
	}
}
