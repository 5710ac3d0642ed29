package org.cocos2dx.plugin;

import android.util.Log;

/**
 * Hands ad results to the host, the engine, through the listener it sets.
 */
public class AdsWrapper {

	public interface AdsResultListener {
		public void onAdsResult(InterfaceAds adapter, int code, String msg);
	}

	private static final String LOG_TAG = "AdsWrapper";
	private static AdsResultListener sListener = null;

	public static void setAdsResultListener(AdsResultListener listener) {
		sListener = listener;
	}

	public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
		Log.d(LOG_TAG, "onAdsResult " + code + " " + msg);
		if (sListener != null) {
			sListener.onAdsResult(adapter, code, msg);
		}
	}
}
