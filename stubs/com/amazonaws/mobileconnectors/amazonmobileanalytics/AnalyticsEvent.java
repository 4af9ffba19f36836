// Stand-in for Amazon Mobile Analytics' AnalyticsEvent, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
	private final String eventType;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	AnalyticsEvent(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public synchronized void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized String getAttribute(String name) {
		return attributes.get(name);
	}

	public synchronized Map<String, String> getAllAttributes() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, String>(attributes));
	}
}
