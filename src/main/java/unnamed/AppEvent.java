package unnamed;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

/**
 * Sends on what an event has recorded: submits the analytics manager's recorded events.
 */
public class AppEvent {
	private final MobileAnalyticsManager analyticsManager;
	private final AppEventBase source;

	public AppEvent(EventFactory factory, AppEventBase source) {
		this.analyticsManager = factory.analytics;
		this.source = source;
	}

	public void send() {
		// The source's event is read now: its attributes are complete only after its ctor.
		if (source.event != null) {
			analyticsManager.getEventClient().submitEvents();
		}
	}
}
