// Stand-in for Amazon Mobile Analytics' MobileAnalyticsManager, used because the analytics library cannot be had
// here. One manager per app id, kept in memory; nothing leaves the machine.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
	private static final Map<String, MobileAnalyticsManager> managers = new HashMap<String, MobileAnalyticsManager>();

	private final EventClient eventClient = new EventClient();
	private final SessionClient sessionClient = new SessionClient();

	private MobileAnalyticsManager() {
	}

	/**
	 * Only appId is used here; context, region, credentials and config are ignored and
	 * InitializationException is never thrown, unlike the real manager.
	 */
	public static MobileAnalyticsManager getOrCreateInstance(Context context, String appId, Regions region,
			AWSCredentialsProvider credentialsProvider, AnalyticsConfig config) throws InitializationException {
		synchronized (managers) {
			MobileAnalyticsManager manager = managers.get(appId);
			if (manager == null) {
				manager = new MobileAnalyticsManager();
				managers.put(appId, manager);
			}
			return manager;
		}
	}

	public EventClient getEventClient() {
		return eventClient;
	}

	public SessionClient getSessionClient() {
		return sessionClient;
	}
}
