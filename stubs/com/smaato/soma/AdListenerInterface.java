// Stand-in for Smaato SOMA's AdListenerInterface, used because the SOMA library cannot be had here.
package com.smaato.soma;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner);
}
