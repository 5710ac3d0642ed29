// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here:
// it shows nothing, and a shown ad is closed at once, as a viewer who closes it would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private final String placementId;
	private InterstitialAdListener listener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the outcome to the main thread: an error without a placement id, else loaded.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = placementId != null && !placementId.isEmpty();
				if (listener == null) {
					return;
				}
				if (loaded) {
					listener.onAdLoaded(InterstitialAd.this);
				} else {
					listener.onError(InterstitialAd.this, new AdError());
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onInterstitialDisplayed(this);
			listener.onInterstitialDismissed(this);
		}
	}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
