// Stand-in for Google's mobile ads SDK, so that the plug-in compiles and runs here.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	/** The banner's height in dp. */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeightInPixels(android.content.Context context) {
		return (int) (height * context.getResources().getDisplayMetrics().density);
	}
}
