// Stand-in for Google Mobile Ads' PublisherAdRequest, used because the Play services ads library cannot be had here.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		/**
		 * Always gives an empty request here; the real builder also takes settings such as custom
		 * targeting and test devices.
		 */
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
