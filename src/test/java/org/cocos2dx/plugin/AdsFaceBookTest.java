/*
 * Robolectric tests of AdsFaceBook, driven the way the engine drives it. Each test builds an
 * activity, configures a plug-in with ad ids, and calls showAds or hideAds with a type of "0" or
 * "1". It then runs the main looper so that posted loads and callbacks land. Results reach the
 * shared codes list through the static AdsWrapper listener, banner placement is read from the
 * window manager's views and their layout params, and SDK and plug-in calls are checked through
 * log tags. Whether the Facebook package is installed decides which network the tests expect to
 * serve first.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsFaceBookTest {

	private Activity activity;
	/**
	 * Collects every result code in arrival order; configured() clears it so that a test sees only
	 * the codes from its own calls.
	 */
	private final List<Integer> codes = new ArrayList<>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it has a window and a
		// window manager that banners can be added to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These ids are static, so a value set by an earlier configuration could otherwise carry
		// into this test; they are blanked before each one.
		AdsFaceBook.mFullSite = "";
		AdsFaceBook.mFullSiteAdmob = "";
		// The listener is static as well, so it is pointed at this test instance's list each time.
		AdsWrapper.setAdsResultListener((adapter, code, msg) -> codes.add(code));
	}

	private static void idle() {
		// Runs every task due on the main looper, including tasks queued while running, so the SDK
		// classes' posted load outcomes and the plug-in's main-thread work both finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Hashtable<String, String> table(String... pairs) {
		Hashtable<String, String> t = new Hashtable<>();
		// Reads the arguments as key, value pairs; an odd count throws on the missing value, and
		// no arguments give an empty table.
		for (int i = 0; i < pairs.length; i += 2) {
			t.put(pairs[i], pairs[i + 1]);
		}
		return t;
	}

	private void installFacebookApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.katana";
		// Registers the package with Robolectric's package manager; tests that expect Facebook ads
		// to be served first call this before configuring.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Creates the plug-in as the engine does and configures it with the given ids. */
	private AdsFaceBook configured(String googleBanner, String googleInter, String fbBanner, String fbInter) {
		AdsFaceBook ads = new AdsFaceBook(activity);
		ads.configDeveloperInfo(table("AppGoogleBannerId", googleBanner, "AppGoogleInterstialId", googleInter,
				"AppFaceBookBannerId", fbBanner, "AppFaceBookInterstialId", fbInter));
		// Delivers the load results that configuration starts, and the next line discards them, so
		// codes starts empty for the test's own steps.
		idle();
		codes.clear();
		return ads;
	}

	private AdsFaceBook configured() {
		return configured("g-banner", "g-inter", "fb-banner", "fb-inter");
	}

	private void show(AdsFaceBook ads, String type, int pos) {
		ads.showAds(table("type", type), pos);
		idle();
	}

	private void hide(AdsFaceBook ads, String type) {
		ads.hideAds(table("type", type));
		idle();
	}

	/** The windows added beside the activity's own. */
	private List<View> windows() {
		// Copies the window manager's list, so removing the activity's decor view leaves only the
		// windows the plug-in added.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
		views.remove(activity.getWindow().getDecorView());
		return views;
	}

	private static WindowManager.LayoutParams params(View banner) {
		// Banners are expected to be added as windows, so their params are
		// WindowManager.LayoutParams and the cast holds; gravity and y show where a banner sits.
		return (WindowManager.LayoutParams) banner.getLayoutParams();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void configureStoresIdsLoadsBothFullScreenAdsAndWithoutFacebookAppUsesGoogle() {
		AdsFaceBook ads = new AdsFaceBook(activity);
		ads.configDeveloperInfo(table("AppGoogleBannerId", "g-banner", "AppGoogleInterstialId", "g-inter",
				"AppFaceBookBannerId", "fb-banner", "AppFaceBookInterstialId", "fb-inter"));
		idle();
		// Each id key maps to its own static field: the Google banner to mSiteAdmob, Google full
		// screen to mFullSiteAdmob, the Facebook banner to mSite and Facebook full screen to
		// mFullSite.
		assertEquals("g-banner", AdsFaceBook.mSiteAdmob);
		assertEquals("g-inter", AdsFaceBook.mFullSiteAdmob);
		assertEquals("fb-banner", AdsFaceBook.mSite);
		assertEquals("fb-inter", AdsFaceBook.mFullSite);
		// Configuration's loads are expected to give two results, both code 9.
		assertEquals(List.of(9, 9), codes);

		// With no Facebook package installed, a banner request at position 4 is expected to
		// produce Google's PublisherAdView.
		show(ads, "0", 4);
		assertTrue(ads.getBannerView() instanceof PublisherAdView);
	}

	@Test
	public void showBannerAddsWindowAtPositionAndShowsAgain() {
		installFacebookApp();
		AdsFaceBook ads = configured();
		show(ads, "0", 1);
		View banner = ads.getBannerView();
		assertTrue(banner instanceof AdView);
		// There is exactly one added window, the banner, and its gravity for position 1 is top,
		// stretched across.
		assertEquals(List.of(banner), windows());
		assertEquals(Gravity.TOP | Gravity.FILL_HORIZONTAL, params(banner).gravity);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Hiding and then showing at another position reuses the same view and window: it turns
		// visible again, no second window appears, and the new position is not checked.
		hide(ads, "0");
		show(ads, "0", 4);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(List.of(banner), windows());
	}

	@Test
	public void hideBannerHidesItAndDoesNothingWithoutOne() {
		AdsFaceBook ads = configured();
		// Hiding before any banner exists creates no view and adds no window.
		hide(ads, "0");
		assertNull(ads.getBannerView());
		assertTrue(windows().isEmpty());

		show(ads, "0", 4);
		hide(ads, "0");
		// A hidden banner keeps its view but is set to GONE.
		assertEquals(View.GONE, ads.getBannerView().getVisibility());
	}

	@Test
	public void facebookBannerErrorMovesBannerToGoogle() {
		installFacebookApp();
		// An empty Facebook banner id makes the AdView's load report an error, which is the
		// fallback path under test.
		AdsFaceBook ads = configured("g-banner", "g-inter", "", "fb-inter");
		show(ads, "0", 4);
		View banner = ads.getBannerView();
		assertTrue(banner instanceof PublisherAdView);
		assertEquals(List.of(banner), windows());
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The failed Facebook view is destroyed exactly once; AdView logs under its tag only in
		// destroy.
		assertEquals(List.of("destroy"), logs("AdView"));

		// Google's window cannot be added: no banner is left, and nothing is thrown
		AdsFaceBook noWindow = new AdsFaceBook(activity) {
			@Override
			public boolean addAdView(View adView) {
				return adView instanceof AdView && super.addAdView(adView);
			}
		};
		show(noWindow, "0", 4);
		// The refused Google banner is dropped rather than kept, and the window list still holds
		// only the first plug-in's banner.
		assertNull(noWindow.getBannerView());
		assertEquals(List.of(banner), windows());
	}

	@Test
	public void bannerFallbackKeepsHiddenBannerHidden() {
		installFacebookApp();
		AdsFaceBook ads = configured("g-banner", "g-inter", "", "fb-inter");
		ads.showAds(table("type", "0"), 4);
		shadowOf(Looper.getMainLooper()).runOneTask(); // showBannerAd: no banner, so prepare
		shadowOf(Looper.getMainLooper()).runOneTask(); // prepare: the Facebook banner is added and loads
		// Hiding between the add and the failure checks that the replacement Google banner takes
		// over the hidden state instead of appearing.
		ads.getBannerView().setVisibility(View.GONE);
		idle(); // the load fails
		assertTrue(ads.getBannerView() instanceof PublisherAdView);
		assertEquals(View.GONE, ads.getBannerView().getVisibility());
	}

	@Test
	public void bannerPositions() {
		// Each row pairs a position with its expected gravity; every row also expects y to be 0.
		int[][] expected = {
				{1, Gravity.TOP | Gravity.FILL_HORIZONTAL},
				{4, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL},
				{7, Gravity.FILL_VERTICAL | Gravity.LEFT},
				{8, Gravity.FILL_VERTICAL | Gravity.RIGHT},
				{5, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL},
		};
		for (int[] row : expected) {
			// A fresh plug-in per row, so each position is applied to a new banner.
			AdsFaceBook ads = configured();
			show(ads, "0", row[0]);
			assertEquals("pos " + row[0], row[1], params(ads.getBannerView()).gravity);
			assertEquals(0, params(ads.getBannerView()).y);
		}

		ShadowSystemProperties.override("qemu.hw.mainkeys", "1"); // hardware keys: no navigation bar
		AdsFaceBook lifted = configured();
		show(lifted, "0", 9);
		// With hardware keys, position 9 sits at the bottom but is lifted by y = 80, which for a
		// bottom gravity is the offset from the bottom edge.
		assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, params(lifted.getBannerView()).gravity);
		assertEquals(80, params(lifted.getBannerView()).y);

		ShadowSystemProperties.override("qemu.hw.mainkeys", "0"); // a navigation bar
		AdsFaceBook above = configured();
		show(above, "0", 9);
		// With a navigation bar, position 9 gets no lift.
		assertEquals(0, params(above.getBannerView()).y);
	}

	@Test
	public void fullScreenShowsFacebookAdFirstAndReportsClose() {
		installFacebookApp();
		AdsFaceBook ads = configured();
		show(ads, "1", 0);
		// One result, code 2. The Facebook log line is present and Google's close line is absent,
		// so only the Facebook ad was shown.
		assertEquals(List.of(2), codes);
		assertTrue(logs("AdsFaceBook").contains("FaceBook onAdLeftApplication"));
		assertFalse(logs("AdsFaceBook").contains("onAdClosed"));

		// Facebook's ad is used and reloading, so Google's shows; hideAds takes the same route
		hide(ads, "1");
		assertTrue(logs("AdsFaceBook").contains("onAdClosed"));
		// Codes accumulate across both requests: the second adds another 2, followed by a 9.
		assertEquals(List.of(2, 2, 9), codes);
	}

	@Test
	public void fullScreenWithoutFacebookAppShowsGoogleAlone() {
		AdsFaceBook ads = configured();
		show(ads, "1", 0);
		// Without the app the same code 2 arrives from Google's ad, whose close is logged, and the
		// Facebook line never appears.
		assertEquals(List.of(2), codes);
		assertTrue(logs("AdsFaceBook").contains("onAdClosed"));
		assertFalse(logs("AdsFaceBook").contains("FaceBook onAdLeftApplication"));
	}

	@Test
	public void googleFullScreenStartsOneLoadAtATimeAndShowsNothing() {
		// The Google full-screen id is empty, so each Google load fails.
		AdsFaceBook ads = configured("g-banner", "", "fb-banner", "fb-inter");
		ads.showAds(table("type", "1"), 0);
		ads.showAds(table("type", "1"), 0);
		idle();
		// Two requests queued before the looper runs give a single result, so a request made while
		// a load is pending starts no second one.
		assertEquals(List.of(9), codes);

		show(ads, "1", 0);
		// Once that load has finished, a new request yields one more result.
		assertEquals(List.of(9, 9), codes);
	}

	@Test
	public void lifecycleReachesVisibleBanners() {
		AdsFaceBook google = configured();
		show(google, "0", 4);
		google.pause();
		google.resume();
		google.destroy();
		// PublisherAdView logs each lifecycle call under its tag, so this list records which calls
		// reached the Google banner.
		assertEquals(List.of("pause", "resume", "destroy"), logs("PublisherAdView"));

		hide(google, "0");
		google.pause();
		google.destroy();
		// With the banner hidden, pause is not passed on but destroy still is.
		assertEquals(List.of("pause", "resume", "destroy", "destroy"), logs("PublisherAdView"));

		installFacebookApp();
		AdsFaceBook facebook = configured();
		show(facebook, "0", 4);
		facebook.destroy();
		// The Facebook banner receives destroy; AdView has no pause or resume to log.
		assertEquals(List.of("destroy"), logs("AdView"));
	}

	@Test
	public void badRequestIsLoggedAndShowsNothing() {
		AdsFaceBook ads = configured();
		ads.showAds(table(), 4);
		ads.showAds(table("type", "banner"), 4);
		ads.hideAds(table("type", "x"));
		idle();
		assertNull(ads.getBannerView());
		assertTrue(windows().isEmpty());
		assertTrue(codes.isEmpty());
		// A missing type, a non-numeric type and an unknown type together must log three errors
		// under AdsFaceBook and have no other effect.
		assertEquals(3, ShadowLog.getLogsForTag("AdsFaceBook").stream().filter(l -> l.type == Log.ERROR).count());
	}

	@Test
	public void checkIsInstalledIgnoresCase() {
		new AdsFaceBook(activity);
		// Before installation the package is not found; afterwards a differently cased name still
		// matches.
		assertFalse(AdsFaceBook.checkIsInstalled("com.facebook.katana"));
		installFacebookApp();
		assertTrue(AdsFaceBook.checkIsInstalled("COM.Facebook.Katana"));
	}
}
