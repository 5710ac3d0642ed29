// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50(50);

	/** The banner's height in dp. */
	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
