// Stand-in for the Pontiflex ad library, which is not rebuilt here.
package com.pontiflex.mobile.webview.sdk;

public interface IAdConfig {
	void setWithSingleOffer(boolean withSingleOffer);
}
