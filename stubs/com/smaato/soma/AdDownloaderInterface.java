// Stand-in for Smaato SOMA's AdDownloaderInterface, used because the SOMA library cannot be had here.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
