/*
 * Walks one plug-in through the host's sequence of calls and prints what happens: configuration
 * with four ids, a banner at position 1, a full-screen ad, then hiding the banner. Each call is
 * followed by a step that drains the main looper, so the results printed by the listener come out
 * under the call that caused them. No Facebook package is installed, so the printed banner is
 * expected to be Google's.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/**
 * Does the engine's part: creates the plug-in with an Activity and drives it through InterfaceAds.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	private static Hashtable<String, String> type(String type) {
		Hashtable<String, String> info = new Hashtable<>();
		info.put("type", type);
		return info;
	}

	private static void step(String what) {
		// Prints the label before draining, so each result line follows the step that produced it.
		System.out.println("-- " + what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsFaceBook ads = new AdsFaceBook(activity);
		// The listener is static, so every result from this plug-in is printed with its code and
		// message.
		AdsWrapper.setAdsResultListener((adapter, code, msg) -> System.out.println("result " + code + " " + msg));

		Hashtable<String, String> devInfo = new Hashtable<>();
		devInfo.put("AppGoogleBannerId", "google-banner");
		devInfo.put("AppGoogleInterstialId", "google-interstitial");
		devInfo.put("AppFaceBookBannerId", "facebook-banner");
		devInfo.put("AppFaceBookInterstialId", "facebook-interstitial");
		ads.configDeveloperInfo(devInfo);
		step("configDeveloperInfo");

		ads.showAds(type("0"), 1);
		step("showAds banner at position 1");
		View banner = ads.getBannerView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
		// Printing gravity in hex keeps its flag bits readable, and y shows any lift from the
		// edge.
		System.out.println("banner " + banner.getClass().getName() + " gravity=0x" + Integer.toHexString(params.gravity)
				+ " y=" + params.y + " visible=" + (banner.getVisibility() == View.VISIBLE));

		ads.showAds(type("1"), 0);
		step("showAds full screen");

		ads.hideAds(type("0"));
		step("hideAds banner");
		// The same view object is read again, so this shows whether hiding changed its visibility
		// in place.
		System.out.println("banner visible=" + (banner.getVisibility() == View.VISIBLE));
	}
}
