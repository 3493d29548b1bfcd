// Stand-in for the Pontiflex ad library, which is not rebuilt here.
package com.pontiflex.mobile.webview.sdk;

public interface IAdManager {
	IAdConfig getAdConfig();

	boolean hasValidRegistrationData();

	void showAd(IAdConfig config);
}
