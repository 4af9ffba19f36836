/*
 * The constructor copies the factory's analytics manager and call flags into final fields and
 * creates the AnalyticsEvent up front, so a subclass receives a ready event and implements only
 * send.
 */
package unnamed;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

/**
 * One analytics event, named after the factory's event type, with the call flags it describes.
 */
public abstract class AppEventBase {
	protected AnalyticsEvent event;
	protected final MobileAnalyticsManager analyticsManager;
	protected final EventFactory.EventType impressionPage;
	protected final EventFactory.CallType eventKind;
	protected final boolean isIncoming;
	protected final boolean isInPhonebook;
	protected final boolean isBusiness;

	protected AppEventBase(EventFactory factory) {
		this.analyticsManager = factory.analytics;
		this.impressionPage = factory.eventType;
		this.eventKind = factory.callType;
		this.isIncoming = factory.incoming;
		this.isInPhonebook = factory.inPhonebook;
		this.isBusiness = factory.business;
		// Created last, after the fields it depends on; the event name is EventType.name(), so
		// renaming an enum constant renames the event that is sent.
		this.event = analyticsManager.getEventClient().createEvent(impressionPage.name());
	}

	public abstract void send();
}
