/*
 * Runs a banner-ad fallback chain over a zone's provider profiles, with every step posted to one
 * Handler. getInstance asks the application's config to select the zone's profiles; if that works,
 * it returns the shared instance with its context, zone and callback replaced, and otherwise it
 * returns null. selectProviderTask builds and starts a loader for the current profile's provider.
 * An unmatched provider or a missing profile posts checkAndLoadTask, which moves to the next
 * profile, or resets priority and clears the callback when nextProfile returns false.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.telrato.android.TelratoApplication;
import com.telrato.android.ad.adaptor.OfflineLoader;
import com.telrato.android.ui.BannerLoadingService;

public final class AdBannerLoader {
	BannerAdLoader loader;
	public Context context;
	public AdConfig adConfig = null;

	/**
	 * Only one instance is kept, and each successful getInstance call overwrites its fields, so
	 * only the latest caller's callback is notified.
	 */
	private static AdBannerLoader instance = null;
	private String zoneId = null;
	AdViewCallback callback = null;

	public final Handler handler = new Handler();
	
	private AdBannerLoader(Context context) {
		adConfig = TelratoApplication.getInstance(context).manager;
	}

	public static AdBannerLoader getInstance(Context context, String zoneId, BannerLoadingService callback) {
		if (TelratoApplication.getInstance(context).manager.selectZoneProfiles(zoneId)) {
			if (instance == null)
				instance = new AdBannerLoader(context);
			AdBannerLoader ads = instance;
			ads.context = context;
			ads.zoneId = zoneId;
			ads.callback = callback;
			return instance;
		} else
			return null;
	}

	// Picks the loader for the current provider, or moves on to the next one
	public final Runnable selectProviderTask = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that a loader from an earlier profile is never reused when this
			// profile's provider matches none of the names below.
			AdBannerLoader.this.loader = null;
			if (adConfig.getCurrentProfile() != null) {
				// Matching ignores case, so a provider of "DFP" still picks DfpLoader.
				if (adConfig.getCurrentProfile().getProvider().equalsIgnoreCase("smaato"))
					loader = new BannerAdController(AdBannerLoader.this);
				else if (adConfig.getCurrentProfile().getProvider().equalsIgnoreCase("dfp"))
					loader = new DfpLoader(AdBannerLoader.this);
				else if (adConfig.getCurrentProfile().getProvider().equalsIgnoreCase("addapptr"))
					loader = new AddapptrBannerController(AdBannerLoader.this);
				else if (adConfig.getCurrentProfile().getProvider().equalsIgnoreCase("offline"))
					loader = new OfflineLoader(AdBannerLoader.this);

				if (loader != null)
					loader.load(AdBannerLoader.this);
				else
					handler.post(checkAndLoadTask);
			} else
				handler.post(checkAndLoadTask);
		}
	};

	public final Runnable checkAndLoadTask = new Runnable() {
		public void run() {
			if (!adConfig.nextProfile()) {
				adConfig.resetPriority();
				callback.clear();
			} else 
				handler.post(selectProviderTask);
		}
	};

	public final Runnable resultTask = new Runnable() {
		@Override
		public void run() {
			try {
				adConfig.resetPriority();
				// Reads the loader field, so it relies on a load having set it first.
				adConfig.advancePriority();
				callback.attach(loader.getAdView());
			} catch (NullPointerException e) {
			}
		}
	};
}
