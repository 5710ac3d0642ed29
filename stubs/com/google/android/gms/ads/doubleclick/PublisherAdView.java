// Stand-in for Google's mobile ads SDK, so that the plug-in compiles and runs here:
// a blank view of the banner's height that serves no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

	private static final String TAG = "PublisherAdView";
	private String adUnitId = null;
	private AdListener listener = null;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... sizes) {
		setMinimumHeight(sizes[0].getHeightInPixels(getContext()));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the outcome to the main thread: a failure without an ad unit id, else loaded.
	 */
	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (adUnitId == null || adUnitId.isEmpty()) {
					listener.onAdFailedToLoad(PublisherInterstitialAd.ERROR_CODE_INVALID_REQUEST);
				} else {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
		Log.d(TAG, "pause");
	}

	public void resume() {
		Log.d(TAG, "resume");
	}

	public void destroy() {
		Log.d(TAG, "destroy");
		listener = null;
	}
}
