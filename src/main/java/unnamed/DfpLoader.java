/*
 * Builds one PublisherAdView at construction from the current "dfp" profile's adunitid and adsize.
 * It reports the outcome back to the host AdBannerLoader by posting to the host's handler:
 * resultTask on success, checkAndLoadTask on failure. load only issues a new request on that view,
 * and getAdView returns the same view for the host to show.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Map;

/**
 * Loads a DFP banner for the ad unit of the current "dfp" profile.
 */
public final class DfpLoader extends BannerAdLoader {
	private final PublisherAdView adView;

	public DfpLoader(final AdBannerLoader host) {
		this.config = host.adConfig;
		Map<String, String> data = config.getCurrentProfile().getProfileData();
		adView = new PublisherAdView(host.context);
		adView.setAdUnitId(data.get("adunitid"));
		adView.setAdSizes(toAdSize(data.get("adsize")));
		// Both callbacks post the host's tasks rather than running them directly, so the tasks run
		// on the host handler's thread.
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				host.handler.postDelayed(host.resultTask, 0);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				host.handler.post(host.checkAndLoadTask);
			}
		});
	}

	// The profile's size names are those BannerAdController knows; anything else is a banner.
	private static AdSize toAdSize(String size) {
		// A missing adsize falls back to BANNER. Matching ignores case, so "medium" and "Medium"
		// both give MEDIUM_RECTANGLE.
		if (size == null)
			return AdSize.BANNER;
		if (size.equalsIgnoreCase("MEDIUM_RECTANGLE") || size.equalsIgnoreCase("MEDIUM"))
			return AdSize.MEDIUM_RECTANGLE;
		if (size.equalsIgnoreCase("FULL_BANNER"))
			return AdSize.FULL_BANNER;
		if (size.equalsIgnoreCase("LEADERBOARD"))
			return AdSize.LEADERBOARD;
		if (size.equalsIgnoreCase("SMART_BANNER"))
			return AdSize.SMART_BANNER;
		return AdSize.BANNER;
	}

	@Override
	public final void load(AdBannerLoader host) {
		adView.loadAd(new PublisherAdRequest.Builder().build());
	}

	@Override
	public final ViewGroup getAdView() {
		return adView;
	}
}
