// Stand-in for Smaato SOMA's ReceivedBannerInterface, used because the SOMA library cannot be had here.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.List;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();

	List<String> getBeacons();
}
