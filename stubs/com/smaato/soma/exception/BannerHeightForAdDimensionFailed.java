// Stand-in for Smaato SOMA's BannerHeightForAdDimensionFailed, used because the SOMA library cannot be had here.
package com.smaato.soma.exception;

public class BannerHeightForAdDimensionFailed extends Exception {
	public BannerHeightForAdDimensionFailed(String message) {
		super(message);
	}
}
