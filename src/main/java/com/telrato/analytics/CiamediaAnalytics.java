/*
 * Hands out one Amazon Mobile Analytics manager per app id from a process-wide enum singleton,
 * creating it on first request and caching it in a synchronized map. Repeated calls with the same
 * id return the cached manager, and a call returns null when creation failed.
 */
package com.telrato.analytics;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.regions.Regions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.TelratoLog;

public enum CiamediaAnalytics
{
  INSTANCE;
  
  private final String className;
  /**
   * Keyed by app id. getAnalytics also locks the map explicitly, so the check, the creation and
   * the put happen as one step and two threads cannot both create a manager for one id.
   */
  private final Map<String, MobileAnalyticsManager> analyticsManagers;
  
  private CiamediaAnalytics()
  {
    this.className = CiamediaAnalytics.class.getName();
    this.analyticsManagers = Collections.synchronizedMap(new HashMap<String, MobileAnalyticsManager>());
  }
  
  public final MobileAnalyticsManager getAnalytics(String appId, Context appContext)
  {
    // Built on every call, even when a cached manager already exists and the provider goes unused.
    CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(appContext, "AWS_ACCOUNT_ID_PLACEHOLDER", "IDENTITY_POOL_ID_PLACEHOLDER", "UNAUTH_ROLE_ARN_PLACEHOLDER", "AUTH_ROLE_ARN_PLACEHOLDER", Regions.US_EAST_1);
	
    synchronized (this.analyticsManagers)
    {
      if (!analyticsManagers.containsKey(appId)) {
        try
        {
          AnalyticsConfig analyticsConfig = new AnalyticsConfig();
          analyticsConfig.withAllowsWANDelivery(true);
          analyticsManagers.put(appId, MobileAnalyticsManager.getOrCreateInstance(appContext, appId, Regions.US_EAST_1, cognitoProvider, analyticsConfig));
          TelratoLog.logDebug();
        }
        catch (InitializationException e)
        {
          // A failed creation puts nothing in the map, so get returns null now and the next call
          // for the same id tries again.
          TelratoLog.logErrorWithException(className, "Failed to initialize Amazon Mobile Analytics", e);
        }
      }
      return this.analyticsManagers.get(appId);
    }
  }
}
