// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
