// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here:
// a blank view of the banner's height that serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

	private final String placementId;
	private AdListener listener = null;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the outcome to the main thread: an error without a placement id, else loaded.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (placementId == null || placementId.isEmpty()) {
					listener.onError(AdView.this, new AdError());
				} else {
					listener.onAdLoaded(AdView.this);
				}
			}
		});
	}

	public void destroy() {
		Log.d("AdView", "destroy");
		listener = null;
	}
}
