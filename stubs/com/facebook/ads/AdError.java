// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {
}
