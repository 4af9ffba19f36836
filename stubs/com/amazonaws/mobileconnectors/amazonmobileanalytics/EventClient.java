// Stand-in for Amazon Mobile Analytics' EventClient, used because the analytics library cannot be had here.
// Recorded and submitted events stay in memory; nothing leaves the machine.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
	private final List<AnalyticsEvent> recorded = new ArrayList<AnalyticsEvent>();
	private final List<AnalyticsEvent> submitted = new ArrayList<AnalyticsEvent>();

	EventClient() {
	}

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public synchronized void recordEvent(AnalyticsEvent event) {
		recorded.add(event);
	}

	public synchronized void submitEvents() {
		submitted.addAll(recorded);
		recorded.clear();
	}

	// For tests: every event submitted so far.
	public synchronized List<AnalyticsEvent> getSubmittedEvents() {
		return new ArrayList<AnalyticsEvent>(submitted);
	}
}
