// Stand-in for Amazon Mobile Analytics' SessionClient, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {
	private boolean paused;

	SessionClient() {
	}

	public synchronized void pauseSession() {
		paused = true;
	}

	public synchronized void resumeSession() {
		paused = false;
	}

	// For tests.
	public synchronized boolean isPaused() {
		return paused;
	}
}
