/*
 * Wraps a Smaato BannerView so the loader that owns it can request one banner at a time and place
 * it in a layout. The constructor copies the holder's ad configuration into the view's ad
 * settings. It also turns off scaling and auto reload, so a banner loads only when load is called.
 * The banner SDK then calls onReceiveAd on this listener, which reports the outcome to the holder
 * by posting one of the holder's tasks on its handler. getAdView sizes the view to the banner
 * height in pixels before it is added to a layout.
 */
package unnamed;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.BannerHeightForAdDimensionFailed;

import java.util.List;

/**
 * Class responsible for displaying the actual smaato banner in a view.
 *
 */
public final class BannerAdController extends BannerAdLoader implements
		AdListenerInterface {

	/**
	 * The object represents the BannerView.
	 */
	BannerView bannerView;
	/**
	 * Pointer to its creator - {@linkplain AdBannerLoader}
	 */
	private AdBannerLoader adHolder = null;

	/**
	 * Creates the banner view from the holder's ad configuration.
	 * 
	 * @param holder
	 *            an AdBannerLoader
	 */
	public BannerAdController(AdBannerLoader holder) {
		// The holder must already carry its adConfig and context, since every setting below is
		// read from them; config is the field inherited from BannerAdLoader.
		this.config = holder.adConfig;
		this.adHolder = holder;
		bannerView = new BannerView(holder.context);
		bannerView.getAdSettings().setPublisherId(config.getPublisherId());
		bannerView.getAdSettings().setAdspaceId(config.getAdspaceId());
		// The comparisons ignore case, so "IMG" and "img" both choose AdType.IMAGE. A non-null
		// value that matches none of the four strings makes no setAdType call at all, while a null
		// value selects AdType.ALL.
		if (config.getSmaatoConfig() != null) {
			if (config.getSmaatoConfig().equalsIgnoreCase("img")) {
				bannerView.getAdSettings().setAdType(AdType.IMAGE);
			}
			if (config.getSmaatoConfig().equalsIgnoreCase("txt")) {
				bannerView.getAdSettings().setAdType(AdType.TEXT);
			}
			if (config.getSmaatoConfig().equalsIgnoreCase("rich")) {
				bannerView.getAdSettings().setAdType(AdType.RICHMEDIA);
			}
			if (config.getSmaatoConfig().equalsIgnoreCase("all")) {
				bannerView.getAdSettings().setAdType(AdType.ALL);
			}
		} else {
			bannerView.getAdSettings().setAdType(AdType.ALL);
		}

		// Starts at DEFAULT, so an ad size name matching none of the branches keeps the standard
		// banner dimension; SMART_BANNER maps to NOT_SET.
		AdDimension dimen = AdDimension.DEFAULT;
		String dimension = config.getAdSize();
		if (dimension.equalsIgnoreCase("BANNER")) {
			dimen = AdDimension.DEFAULT;
		} else if (dimension.equalsIgnoreCase("MEDIUM_RECTANGLE")) {
			dimen = AdDimension.MEDIUMRECTANGLE;
		} else if (dimension.equalsIgnoreCase("FULL_BANNER")) {
			dimen = AdDimension.SKYSCRAPER;
		} else if (dimension.equalsIgnoreCase("LEADERBOARD")) {
			dimen = AdDimension.LEADERBOARD;
		} else if (dimension.equalsIgnoreCase("SMART_BANNER")) {
			dimen = AdDimension.NOT_SET;
		}

		bannerView.getAdSettings().setAdDimension(dimen);
		bannerView.getAdSettings().setDimensionStrict(
				config.isStrictMode());
		bannerView.setScalingEnabled(false);
		// With auto reload off, a new banner is fetched only through load.
		bannerView.setAutoReloadEnabled(false);
		// Registers this object so the SDK delivers each result to onReceiveAd.
		bannerView.addAdListener(this);
	}

	@Override
	public final void load(AdBannerLoader holder) {
		// The holder argument is not used; the request runs asynchronously and its outcome arrives
		// later in onReceiveAd.
		bannerView.asyncLoadNewBanner();
	}

	@Override
	public final void onReceiveAd(final AdDownloaderInterface adDownloader,
			final ReceivedBannerInterface receivedBanner) {
		// Both branches post to the holder's handler instead of calling back directly, so the
		// holder's tasks run on that handler's thread: resultTask on success, checkAndLoadTask on
		// any other status.
		if (receivedBanner.getStatus() == BannerStatus.SUCCESS) {

			List<String> beacons = receivedBanner.getBeacons();
			new StringBuilder("Beacons = ").append(beacons);
			adHolder.handler.postDelayed(adHolder.resultTask, 0);
		} else {
			adHolder.handler.post(adHolder.checkAndLoadTask);
		}

	}

	@Override
	public final ViewGroup getAdView() {
		int sizeInPixels = 0;
		try {

			// Converts the banner height from density-independent pixels to pixels; for example 50
			// dp on a screen with density 2.0 gives 100 pixels.
			sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					bannerView.getAdSettings().getBannerHeight(), adHolder.context.getResources()
							.getDisplayMetrics());
		} catch (BannerHeightForAdDimensionFailed e) {
			// If the height for the chosen dimension cannot be computed, sizeInPixels stays 0 and
			// the view is laid out with zero height.
			e.printStackTrace();
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, sizeInPixels);
		bannerView.setLayoutParams(layoutParams);
		return bannerView;
	}
}
