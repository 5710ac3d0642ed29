// Stand-in for Google's mobile ads SDK, so that the plug-in compiles and runs here.
package com.google.android.gms.ads.doubleclick;

/**
 * A request for an ad; this stand-in's requests carry no targeting.
 */
public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
