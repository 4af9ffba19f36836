// Stand-in for Amazon Mobile Analytics' AnalyticsConfig, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsConfig {
	// WAN delivery changes nothing in this stand-in.
	public AnalyticsConfig withAllowsWANDelivery(boolean allowsWANDelivery) {
		return this;
	}
}
