// Stand-in for the ads SDK's ad listener (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the SDK's AdListener also declares callbacks such as onAdClosed and
 * onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
