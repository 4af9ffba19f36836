/*
 * Flushes queued analytics: send submits every event the shared manager's event client has
 * recorded, not one particular event.
 */
package unnamed;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

/**
 * Sends on what an event has recorded: submits the analytics manager's recorded events.
 */
public class AppEvent {
	private final MobileAnalyticsManager analyticsManager;

	public AppEvent(EventFactory factory, AppEventBase source) {
		this.analyticsManager = factory.analytics;
	}

	public void send() {
		analyticsManager.getEventClient().submitEvents();
	}
}
