// Stand-in for Smaato SOMA's AdSettings, used because the SOMA library cannot be had here.
package com.smaato.soma;

import com.smaato.soma.exception.BannerHeightForAdDimensionFailed;

public class AdSettings {
	private AdDimension adDimension = AdDimension.DEFAULT;

	// Publisher, ad space, ad type and strictness change nothing in this stand-in.
	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}

	public void setAdType(AdType adType) {
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}

	public void setDimensionStrict(boolean dimensionStrict) {
	}

	// Height in dp of the banner for the dimension; NOT_SET has none.
	public int getBannerHeight() throws BannerHeightForAdDimensionFailed {
		if (adDimension == AdDimension.NOT_SET)
			throw new BannerHeightForAdDimensionFailed("No banner height for " + adDimension);
		return adDimension.height;
	}

	AdDimension getAdDimension() {
		return adDimension;
	}
}
