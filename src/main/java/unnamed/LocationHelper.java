/*
 * Keeps a process-wide cache of one Location and a timestamp; requestLocation refreshes it at most
 * once per 15-minute window. A request checks permissions and picks a free provider that fits the
 * configured location mode. It then registers a listener that stores the first fix and unregisters
 * itself, and a main-looper timeout removes that listener after the same 15 minutes.
 * getLastLocation only reads the cache and returns null until a fix has arrived.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;

import com.telrato.android.TelratoApplication;

/**
 * Encapsulates checking for and requesting the location with fallback to precise location plus caching.
 * 
 */
public final class LocationHelper {
    /**
     * Written as soon as a provider is chosen, not only when a fix arrives. A request that never
     * produces a location therefore still blocks new requests for the full window.
     */
    private static long     lastUpdateTime = 0;               // time when lastLocation was last successfully updated
    /**
     * Stays null until the first onLocationChanged call.
     */
    private static Location lastLocation   = null;            // cached result of last location update

    /**
     * Returns the cached last location found.
     */
    public static Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Requests a location if a valid user location setting is given.
     * 
     * A new location is requested at most every 15 minutes; lastLocation is returned in the meantime.
     * 
     * You can call requestLocation repeatedly; this function will internally check if updating coordinates
     * is necessary.
     * 
     * @param context
     *            the current context
     * 
     */
    public static void requestLocation(final Context context) {
        if (context == null) {
            return;
        }

        // 15 * 60 * 1000 = 900000 ms. With lastUpdateTime at 0, the first call always passes the
        // check, because 0 + 900000 is far below the current epoch time in milliseconds.
        final long CACHE_TIME = 15 * 60 * 1000; // 15 minutes

        // The outer test avoids taking the lock while the cache is fresh. The inner re-test runs
        // after locking, so a second caller that waited on the same context does not register
        // another listener. The lock is the given context object, so callers holding different
        // Context objects do not exclude each other.
        if (lastUpdateTime + CACHE_TIME <= System.currentTimeMillis()) {
            synchronized (context) {
                if (lastUpdateTime + CACHE_TIME <= System.currentTimeMillis()) {
                    boolean hasCoarseLocationPermission = context
                            .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                    boolean hasFineLocationPermission = context
                            .checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;

                    // Returning here leaves lastUpdateTime untouched, so the next call checks
                    // permissions again at once.
                    if (!hasCoarseLocationPermission && !hasFineLocationPermission) {
                        return;
                    }

                    final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                    if (locationManager == null) {
                        return;
                    }

                    // getBestProvider only considers providers that match these criteria, so paid
                    // providers are never selected.
                    final Criteria criteria = new Criteria();
                    criteria.setCostAllowed(false); // this check relies on free services only
                    String locationProvider = null;

                    // 1: approximate only, 2: approximate with precise fallback, 3: precise only
                    final int locationMode = TelratoApplication.getInstance(context.getApplicationContext()).config.getLocationMode();

                    // Example: in mode 2 with only fine permission, this block is skipped,
                    // locationProvider stays null, and the next block picks a fine provider. In
                    // mode 1 without coarse permission, no provider is chosen and nothing happens.
                    // Any mode value other than 1, 2 or 3 never selects a provider.
                    if ((locationMode == 1 || locationMode == 2) && hasCoarseLocationPermission) {
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        locationProvider = locationManager.getBestProvider(criteria, true);
                    }

                    // getBestProvider with enabledOnly true returns null when no enabled provider
                    // fits; that null is what lets the fine fallback run.
                    if ((locationMode == 2 || locationMode == 3) && locationProvider == null && hasFineLocationPermission) {
                        criteria.setAccuracy(Criteria.ACCURACY_FINE);
                        locationProvider = locationManager.getBestProvider(criteria, true);
                    }

                    // Without a provider, lastUpdateTime stays unchanged, so the next call tries
                    // again immediately.
                    if (locationProvider != null) {
                        lastUpdateTime = System.currentTimeMillis();

                        // initialize an anonymous LocationListener
                        LocationListener oneShotLocationUpdater = new LocationListener() {
                            /**
                             * Called when the location services of the device get disabled.
                             */
                            @Override
                            public final void onProviderDisabled(final String provider) {
                                // unregister the listener
                                locationManager.removeUpdates(this);
                            }

                            /**
                             * Called when the location services of the device get enabled.
                             */
                            @Override
                            public final void onProviderEnabled(final String provider) {
                                // ignore
                            }

                            /**
                             * Called when the location has changed.
                             */
                            @Override
                            public final void onLocationChanged(final Location location) {
                                // Refreshing the timestamp here restarts the 15-minute window from
                                // the time of the fix.
                                lastLocation = location;
                                lastUpdateTime = System.currentTimeMillis();

                                // unregister the listener after the first result
                                locationManager.removeUpdates(this);
                            }

                            /**
                             * Called when the provider status changes.
                             */
                            @Override
                            public final void onStatusChanged(String provider, int status, Bundle extras) {
                                // unregister the listener once the provider is out of service
                                if (status == LocationProvider.OUT_OF_SERVICE)
                                    locationManager.removeUpdates(this);
                            }
                        };

                        // A minTime and minDistance of 0 ask for the first update as soon as
                        // possible. Callbacks run on the main looper, where the timeout is also
                        // posted, so listener callbacks and the timed removal never run at the
                        // same moment.
                        locationManager.requestLocationUpdates(locationProvider, 0, 0, oneShotLocationUpdater, context.getMainLooper());
                        // unregister the listener after the cache time also when no fix came
                        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                locationManager.removeUpdates(oneShotLocationUpdater);
                            }
                        }, CACHE_TIME);
                    }
                }
            }
        }
    }
}
