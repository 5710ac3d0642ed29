/*
 * Shows ad views as their own application-panel windows over the activity's window, placed by the
 * static position mPos. Subclasses supply the banner through getBannerView, prepare and
 * loadBannerAd. showBannerAd runs on the main thread: it toggles an existing banner or calls
 * prepare(false) so the subclass can create one. showFullScreenAd here only calls prepare(true),
 * and the lifecycle methods do nothing.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class AdsBase  {
		
	protected Activity 	 		mActivity 	= null;
	protected WindowManager 	mWm 		= null;
	/**
	 * Static, so it is shared by every adapter; addAdView reads it only when a view is attached.
	 * The default 4 places banners at the bottom.
	 */
	protected static int 		mPos 		= 4;
    protected static boolean 	isBannerAdded = false;

    protected static boolean bDebug = true;

    public AdsBase(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;
        this.mWm = this.getWindowManager();
    }



    protected Activity getActivity() {
        return mActivity;
    }
    
    protected WindowManager getWindowManager() {

    	// Fetched once and cached, so every addAdView call uses the same window manager.
    	if (this.mWm == null) {
    		this.mWm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);    		
    	}
    	return this.mWm;
    }

    public void pause() {
        return ;
    }

    public void resume() {
        return ;
    }

    public void destroy() {
        return ;
    }

    public View getBannerView() {
    	return null;
    }
    
    protected boolean showInterstitial() {
    	return false;
    }

	public void prepare(boolean isfull) {
		
	}

    public void loadBannerAd() {
    }
    
    /**
     * Hiding when no banner exists does nothing. Showing with no banner calls prepare(false) and
     * does not load here.
     */
    public void showBannerAd(final boolean isShow) {
    	
    	PluginWrapper.runOnMainThread(new Runnable() {
	        @Override
	        public void run() {			
	        	View banner = getBannerView();
	        	if(banner != null) {
		        	if (isShow) {
		        		getBannerView().setVisibility(View.VISIBLE);
		        		loadBannerAd();
		        	} else {
		        		getBannerView().setVisibility(View.GONE);
		        	}
 	       		} else if (isShow) {
 	       			prepare(false);
	       		}
    		}
		});    	
    }

    public void showFullScreenAd(boolean curIsShow) {
    	
    	this.prepare(true);
    	
    	return;
    }

    public boolean addAdView(final View adView) {
    	
		try {
			WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Not focusable, so key and touch focus stay with the activity's window.
			mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
			// Stays 0 when the framework dimension is missing or the device reports no navigation
			// bar; only case 9 uses it.
			int navigationBarHeight = 0;
			Resources rs = mActivity.getResources();
			int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
			if (id > 0) {
				if (checkDeviceHasNavigationBar(mActivity)) {
					navigationBarHeight = rs.getDimensionPixelSize(id);
				}
			}			
			
			// For example, mPos 9 on a device without a navigation bar gives bottom gravity with y
			// = 80 px; with a bar, y stays 0. Any unlisted value centres the view vertically.
			switch (mPos) {
			case 1:
				mLayoutParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
				break;
			case 4:
				mLayoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
				break;
			case 7:
				mLayoutParams.gravity = Gravity.FILL_VERTICAL | Gravity.LEFT;
				break;
			case 8:
				mLayoutParams.gravity = Gravity.FILL_VERTICAL | Gravity.RIGHT;
				break;
			case 9:
				mLayoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
				// lift the banner when there is no navigation bar
				if (navigationBarHeight == 0) {
					mLayoutParams.y = 80;
				}
				break;
			default:
				mLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
				break;
			}
			
			this.getWindowManager().addView(adView, mLayoutParams);
			return true;
		} catch (Exception e) {
			Log.d("AdsGoogle", "", e);
			e.printStackTrace();
		}
		return false;
    }	

    /**
     * Starts from the framework resource config_showNavigationBar. The qemu.hw.mainkeys property,
     * read through reflection, then overrides it: "1" forces false and "0" forces true. Any other
     * value, or a failed reflective call, keeps the resource value.
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
    	boolean hasNavigationBar = false;

    	
    	Resources rs = context.getResources(); 
    	int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");   
    	if (id > 0) {
    	   hasNavigationBar = rs.getBoolean(id);
    	}
    	// the qemu.hw.mainkeys system property overrides the resource value
    	try {
    	   Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
    	   Method m = systemPropertiesClass.getMethod("get", String.class);
    	   String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
    	   if ("1".equals(navBarOverride)) {
    	       hasNavigationBar = false;
    	   } else if ("0".equals(navBarOverride)) {
    	       hasNavigationBar = true;
    	   }
    	} catch (Exception e) {
    		Log.w("",e);
    	}

    	return hasNavigationBar;
    }   
    
}
