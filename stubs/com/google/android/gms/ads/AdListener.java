// Stand-in for Google Mobile Ads' AdListener, used because the Play services ads library cannot be had here.
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist in this stub; the real AdListener also has onAdOpened, onAdClosed
 * and onAdLeftApplication, so overrides of those cannot compile against it.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
