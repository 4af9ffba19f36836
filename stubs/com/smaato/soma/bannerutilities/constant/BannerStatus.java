// Stand-in for Smaato SOMA's BannerStatus, used because the SOMA library cannot be had here.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
	SUCCESS
}
