/*
 * Serves banners and interstitials for the cocos2dx plugin bridge, using the facebook ads SDK
 * first and Google publisher ads as the fallback. configDeveloperInfo stores the ad unit ids in
 * static fields and starts interstitial loads when those ids change. showAds and hideAds map
 * "type" 0 to banners and 1 to interstitials. adBannerType picks the banner source, and a facebook
 * banner error switches to the admob banner for good. The listeners report to
 * AdsWrapper.onAdsResult with codes 2 and 9 and update flags on the instance held in mAdapter,
 * which the constructor sets, so the object must be constructed before any callback or static
 * helper runs.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Hashtable;
import java.util.List;

/**
 * AdsFaceBook, contains facebook Interstitial and Admob Interstitial
 * when you show Interstitial 
 * first, show facebook Interstitial
 * if facebook is not loaded or is not installed, show admob Interstitial
 */

public class AdsFaceBook extends AdsBase implements InterfaceAds {
	
	/**
	 * Set by the constructor. checkIsInstalled and the facebook ad constructors need it, so they
	 * fail before then.
	 */
	private static Activity  mContext = null;
    /**
     * Hides AdsBase.bDebug, so setDebugMode changes only this class's copy, which LogD reads.
     */
    private static boolean bDebug = false; 
    private static AdsFaceBook mAdapter = null;
    private static String LOG_TAG = "AdsFaceBook";
    /**
     * The ids stay at their defaults until configDeveloperInfo supplies them. Each interstitial id
     * is compared there to decide whether to reload.
     */
    protected static String mSite = "";
    protected static String mFullSite = "";
    
    protected static String mSiteAdmob = "";
    protected static String mFullSiteAdmob = "";
	private static AdListener adListenerBanner = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.d(LOG_TAG, "onAdLoaded");
		}
		
		@Override
		public void onAdClosed() {
			Log.d(LOG_TAG, "onAdClosed");
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(LOG_TAG, "onAdFailedToLoad");
		}
		
		@Override
		public void onAdOpened() {
		}
		
		@Override
		public void onAdLeftApplication() {
			Log.d(LOG_TAG, "onAdLeftApplication");
		}
	};
	
	/**
	 * Every callback except onAdClosed leaves the admob interstitial object in place. Clearing
	 * isInterstitialloading lets showAdmobInterstitialAd issue a new request.
	 */
	private static AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.d(LOG_TAG, "onAdLoaded");
			AdsFaceBook.getInstance().isInterstitialloading = false;
            AdsWrapper.onAdsResult(mAdapter, 9, "AdsNotReady");
		}

		@Override
		public void onAdClosed() {
			Log.d(LOG_TAG, "onAdClosed");
			// Dropping the shown ad makes the next showAdmobInterstitialAd build and load a fresh
			// one.
			AdsFaceBook.getInstance().interstitialMo = null;
			AdsFaceBook.getInstance().isInterstitialloading = false;
            AdsWrapper.onAdsResult(mAdapter, 2, "AdsColosed");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(LOG_TAG, "onAdFailedToLoad -----");
			AdsFaceBook.getInstance().isInterstitialloading = false;
            AdsWrapper.onAdsResult(mAdapter, 9, "AdsNotReady");
		}

		@Override
		public void onAdOpened() {
			AdsFaceBook.getInstance().isInterstitialloading = false;
		}

		@Override
		public void onAdLeftApplication() {
			Log.d(LOG_TAG, "onAdLeftApplication");
			AdsFaceBook.getInstance().isInterstitialloading = false;
            AdsWrapper.onAdsResult(mAdapter, 2, "AdsColosed");
		}
	};
	
    public AdsFaceBook(Context context) {
    	super(context);
        mContext = (Activity)context;
        mAdapter = this;
    }
    
    public static AdsFaceBook getInstance() {
    	return mAdapter;
    }
    
    private static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    private static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * 1 uses the facebook banner and 2 uses the admob banner. Nothing shown here sets it back to 1
     * once it becomes 2.
     */
    private int adBannerType = 1;
    private int adInterType = 1;
    /**
     * Set only by showAdmobInterstitialAd, so a second show call does not start a second admob
     * request while one is pending.
     */
    private boolean isInterstitialloading = false;
    private boolean isInterstitialFaceBookloading = false;
    //true once the facebook interstitial has loaded and not been shown or clicked yet
    private boolean isInterstitialFaceBookLoaded = false;
    private boolean isFaceBookInstalled = false;
    
    private com.facebook.ads.AdView adView = null;
    private com.facebook.ads.AdListener adBannerListener = new com.facebook.ads.AdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
			Log.d(LOG_TAG, "onAdFailedToLoad");
			// The listener runs on the banner's callbacks, so the swap uses the same window
			// manager that the view was added to.
			TurnToAdmobBanner();						
		}

		@Override
		public void onAdLoaded(Ad ad) {
			Log.d(LOG_TAG, "onAdLoaded");
		}

		@Override
		public void onAdClicked(Ad ad) {	
		}		
	};

    @Override
	public View getBannerView() {
		// May return null before prepare has created the view, which makes showBannerAd call
		// prepare(false).
		return (adBannerType == 1) ? adView : admoView;
	}
    
    /**
     * Does nothing once an admob banner exists. The facebook view is removed from the window
     * manager before it is destroyed, and its visibility carries over: a GONE facebook banner
     * yields a GONE admob banner. adBannerType changes first, so getBannerView then returns
     * admoView. That stays null if addAdView fails.
     */
    public void TurnToAdmobBanner() {
        if  (admoView == null) {
        	int isShow = View.VISIBLE;
        	if (adView != null) {
        		isShow = adView.getVisibility();
        		getWindowManager().removeView(adView);
        		adView.destroy();
        		adView = null;									
        	}   
        	adBannerType = 2;
        	initAdmobBanner();
        	if (admoView != null) {
        		admoView.setVisibility(isShow);
        	}
        }
    }
    
    private InterstitialAd interstitial = null;
	/**
	 * On load, isInterstitialFaceBookLoaded becomes true and code 9 is reported. Dismiss, error and
	 * click clear it, so an ad that was shown or clicked is not shown again.
	 */
	private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			AdsFaceBook.getInstance().isInterstitialFaceBookloading = false;
		}
		@Override
		public void onInterstitialDismissed(Ad ad) {
			Log.d(LOG_TAG, "FaceBook onAdLeftApplication");				
			AdsFaceBook.getInstance().isInterstitialFaceBookLoaded = false;		
			AdsFaceBook.getInstance().isInterstitialFaceBookloading = false;	
			AdsWrapper.onAdsResult(mAdapter, 2, "AdsColosed");
		}
		@Override
		public void onError(Ad ad, AdError adError) {
			Log.d(LOG_TAG, "onAdFailedToLoad");
			AdsFaceBook.getInstance().isInterstitialFaceBookLoaded = false;			
			AdsFaceBook.getInstance().isInterstitialFaceBookloading = false;
			AdsWrapper.onAdsResult(mAdapter, 9, "AdsNotReady");
		}	
		@Override
		public void onAdLoaded(Ad ad) {
			Log.d(LOG_TAG, "FaceBook onAdLoaded");
			AdsFaceBook.getInstance().isInterstitialFaceBookLoaded = true;			
			AdsFaceBook.getInstance().isInterstitialFaceBookloading = false;
			AdsWrapper.onAdsResult(mAdapter, 9, "AdsNotReady");
		}
		@Override
		public void onAdClicked(Ad ad) {
			AdsFaceBook.getInstance().isInterstitialFaceBookLoaded = false;				
		}
	};
    
    private PublisherAdView admoView = null;
    private PublisherInterstitialAd interstitialMo = null;
    
    /**
     * Destroys and replaces any previous facebook interstitial and starts loading on the main thread.
     */
    public void initFaceBookInter() {
    	PluginWrapper.runOnMainThread(new Runnable() {
	        @Override
	        public void run() {
	        	// Destroys the old ad so that only one facebook interstitial keeps a listener and
	        	// pending load.
	        	if (interstitial != null) {
	        		interstitial.destroy();
	        	}
				interstitial = new InterstitialAd(mContext, mFullSite);
		        interstitial.setAdListener(interstitialAdListener);
		        interstitial.loadAd();	
		    }
		});
    }
    
    public void initFaceBookBanner() {

        // Runs inside prepare's main-thread runnable. A view that cannot be attached is destroyed
        // and cleared, so the next prepare(false) retries.
        if (adView == null) {
        	adView = new com.facebook.ads.AdView(mContext, mSite, AdSize.BANNER_HEIGHT_50);
        	if (addAdView(adView)) {
            	adView.setVisibility(View.VISIBLE);
           		adView.setAdListener(adBannerListener);
        		adView.loadAd();
        	} else {
        		adView.destroy();
				adView = null;       		
        	}			        	
        }     
    }
    
    /**
     * Returns true only when an ad was shown. It needs both the SDK's isAdLoaded and
     * isInterstitialFaceBookLoaded, which dismiss, error and click clear. Otherwise it starts a
     * load and returns false so showFullScreenAd falls back to admob.
     */
    public  boolean showFaceBookInterstitialAd() {
        boolean showed = true;
	        if (interstitial == null) {
				interstitial = new InterstitialAd(mContext, mFullSite);
		        interstitial.setAdListener(interstitialAdListener);	
	        }
	        if (interstitial.isAdLoaded() && isInterstitialFaceBookLoaded) {
	        	isInterstitialFaceBookloading = true;
	        	adInterType = 1;

                	interstitial.show();
	        } else {
	        	interstitial.loadAd();
	        	showed = false;
	        }
        return showed;
            
    }
    
    public void initAdmobInter() {
    	PluginWrapper.runOnMainThread(new Runnable() {
	        @Override
	        public void run() {
	            // Replaces any existing admob interstitial; isInterstitialloading is not set, so a
	            // show call before this load finishes may request again.
	            interstitialMo = new PublisherInterstitialAd(getActivity());
	            interstitialMo.setAdUnitId(mFullSiteAdmob);
	            interstitialMo.setAdListener(adListener);
	    		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
	    		interstitialMo.loadAd(adRequestBuilder.build());
		    }
		});
    }

    /**
     * Follows the same attach-then-load rule as initFaceBookBanner: if attaching fails, the view
     * is destroyed and cleared.
     */
    public void initAdmobBanner() {

        if (admoView == null) {
        	admoView = new PublisherAdView(this.getActivity());
        	admoView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        	admoView.setAdUnitId(mSiteAdmob);
        	admoView.setAdListener(adListenerBanner);
        	if (addAdView(admoView)) {
            	admoView.setVisibility(View.VISIBLE);
        		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        		admoView.loadAd(adRequestBuilder.build());
        	} else {
        		admoView.destroy();
        		admoView = null;
        	}		      	        	        	
        }     
    }

    public void showAdmobInterstitialAd() {
    	if (interstitialMo == null) {
        	interstitialMo = new PublisherInterstitialAd(getActivity());
        	interstitialMo.setAdUnitId(mFullSiteAdmob);
        	interstitialMo.setAdListener(adListener);
    	}
    	
    	// An ad that is not loaded is only requested, not shown. The later onAdLoaded reports code
    	// 9, so the game has to call show again.
    	if (interstitialMo.isLoaded()) {
        	interstitialMo.show();
        } else if (isInterstitialloading == false) {
        	isInterstitialloading = true;
    		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
    		interstitialMo.loadAd(adRequestBuilder.build());
        }
    }

	@Override
	public void prepare(final boolean isfull) {

		PluginWrapper.runOnMainThread(new Runnable() {
	        @Override
	        public void run() {	       
        	
		        	// Only banners are prepared; a call with isfull true does nothing here.
		        	if (isfull == false) {
		        		if (adBannerType == 1) {
		        			initFaceBookBanner();
		        		} else {
		        			initAdmobBanner();
		        		}
		        		
		        	}
		        }            	
	        }
		);		
	}
	
	@Override
    public void pause() {
        // Only the admob banner is paused; the facebook branch takes no action.
        if (adBannerType == 1) {
        	if (adView != null && adView.getVisibility() == View.VISIBLE) {
        	}         	
        } else {
        	if (admoView != null && admoView.getVisibility() == View.VISIBLE) {
        		admoView.pause();
        	} 
        }        	
    }

	@Override
    public void resume() {
        if (adBannerType == 1) {
        	if (adView != null && adView.getVisibility() == View.VISIBLE) {
        	}         	
        } else {
        	if (admoView != null && admoView.getVisibility() == View.VISIBLE) {
        		admoView.resume();
        	} 
        }  
    }

	/**
	 * The banner is destroyed whether it is shown or hidden, and so is the facebook interstitial.
	 */
	@Override
    public void destroy() {
        if (adBannerType == 1) {
        	if (adView != null) {
        		adView.destroy();
        	}	         	
        } else {
	        if (admoView != null) {
	        	admoView.destroy();
	        } 
        }        	
        // This runs whichever banner type is active. The admob interstitial is not touched.
        if (interstitial != null) {
        	interstitial.destroy();
        }
    }
		
	/**
	 * Scans every installed package and compares names case-insensitively.
	 */
	public static boolean checkIsInstalled(String packageName) {
		boolean isInstalled = false;
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo info = pinfo.get(i);
			if (info.packageName.equalsIgnoreCase(packageName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {

		
		// Without the facebook app, banners start as admob and showFullScreenAd skips facebook
		// entirely.
		isFaceBookInstalled = checkIsInstalled("com.facebook.katana");
		if (isFaceBookInstalled == false) {
			adBannerType = 2;
		}
		
		if (devInfo.containsKey("AppGoogleBannerId")) {
			mSiteAdmob = devInfo.get("AppGoogleBannerId");
		}

		if (devInfo.containsKey("AppGoogleInterstialId")) {
			// A repeat call with the same id starts no new load; a changed id replaces and reloads
			// the interstitial.
			if (mFullSiteAdmob.equals(devInfo.get("AppGoogleInterstialId")) == false) {
				mFullSiteAdmob = devInfo.get("AppGoogleInterstialId");	
				initAdmobInter();
			}
		}
		
		if (devInfo.containsKey("AppFaceBookBannerId")) {
			mSite = devInfo.get("AppFaceBookBannerId");
		}

		if (devInfo.containsKey("AppFaceBookInterstialId")) {
			if (mFullSite.equals(devInfo.get("AppFaceBookInterstialId")) == false) {
				mFullSite = devInfo.get("AppFaceBookInterstialId");	
				initFaceBookInter();				
			}
		}
	}

	@Override
	public void showAds(Hashtable<String, String> adsInfo, int pos) {				

		String type = adsInfo.get("type");
		try
        {
			// A missing or non-numeric "type" throws NumberFormatException, which is caught and
			// logged, so nothing is shown.
			int adsType = Integer.parseInt(type);			
			switch (adsType) {
			case 0:
				// mPos is read only when a banner window is attached, so a new pos does not move a
				// banner that already exists.
				mPos = pos;
				showBannerAd(true);
				break;
			case 1:
				showFullScreenAd(true);
				break;
			default:
				break;
			}    			
        }
        catch (Exception e)
        {
        	LogE("Error when show Ads:" + adsInfo.toString(), e);
        }			
	}

	@Override
	public void hideAds(Hashtable<String, String> adsInfo) {
		
		String type = adsInfo.get("type");
		try
        {
			// Parses "type" the same way as showAds, and bad input is caught and logged in the
			// same way.
			int adsType = Integer.parseInt(type);			
			switch (adsType) {
			case 0:
				showBannerAd(false);
				break;
			case 1:
				showFullScreenAd(false);
				break;
			default:
				break;
			}    			
        }
        catch (Exception e)
        {
        	LogE("Error when show Ads:" + adsInfo.toString(), e);
        }	
	}

	@Override
	public void showBannerAd(boolean curIsShow) {
		super.showBannerAd(curIsShow);
	}
	
	//order: facebook interstitial, then admob interstitial
	@Override
	public void showFullScreenAd(boolean curIsShow) {

		// Both show helpers create and show SDK ads, so they run together on the main thread.
		PluginWrapper.runOnMainThread(new Runnable() {
	        @Override
	        public void run() {	
	    		if (isFaceBookInstalled == false) {
	    			showAdmobInterstitialAd();  			  		
	    		} else if (!showFaceBookInterstitialAd()) {
	            	showAdmobInterstitialAd();
	            }	        	
		    }
		});

		
	}

	@Override
	public void queryPoints() {
		
	}

	@Override
	public void spendPoints(int points) {
		
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
		
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

}
