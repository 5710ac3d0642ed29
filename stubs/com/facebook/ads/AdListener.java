// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
