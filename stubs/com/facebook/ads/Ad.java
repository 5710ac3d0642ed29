// Stand-in for the Facebook audience network SDK, so that the plug-in compiles and runs here.
package com.facebook.ads;

/**
 * An ad, handed to the listeners' callbacks.
 */
public interface Ad {
}
