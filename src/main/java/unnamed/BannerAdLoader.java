/*
 * Subclasses read the ad settings from the protected config, start their provider's request in
 * load and return that provider's view from getAdView.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Base of the loaders that wrap one ad provider each. load starts an asynchronous request whose
 * end posts the host's resultTask or checkAndLoadTask; getAdView then gives the view to show.
 */
public abstract class BannerAdLoader {
	protected AdConfig config;

	public BannerAdLoader() {
	}

	public abstract void load(AdBannerLoader host);

	public abstract ViewGroup getAdView();
}
