// Stand-in for Amazon Mobile Analytics' AnalyticsConfig, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsConfig {
	private boolean allowsWANDelivery = true;

	public AnalyticsConfig withAllowsWANDelivery(boolean allowsWANDelivery) {
		this.allowsWANDelivery = allowsWANDelivery;
		return this;
	}
}
