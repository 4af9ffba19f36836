// Stand-in for Amazon Mobile Analytics' SessionClient, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {
	SessionClient() {
	}

	// Sessions change nothing in this stand-in.
	public void pauseSession() {
	}

	public void resumeSession() {
	}
}
