/*
 * Follows an answered incoming call from a number the phone does not know. The ringing broadcast
 * shows the incoming-call window with the searching text, and the lookup answer replaces it with
 * the business name and city. After offhook and idle, the after-call screen shows the entry, and
 * an impression event is stored locally and then sent on the next call. Other tests check that a
 * location request without a fix drops its listener after the cache time, that the window goes
 * away after a call and returns for the next, and that a failing call log query releases the
 * threads waiting on call-state getters. texts() is shared with the other job tests.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrato.android.PhoneState;
import com.telrato.android.db.cristian.Bo;
import com.telrato.android.ui.AfterCallActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppInfo;
import unnamed.LocationHelper;

/** J2: an incoming call from a number the phone does not know, answered. */
public class IncomingCallTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void wicShowsSearchThenCallerAndAfterCallScreenShowsTheEntry() throws Exception {
        // Broadcast directly with only the main looper idled, so the window can be checked before
        // device.pump() below lets the lookup answer arrive.
        device.app.sendBroadcast(new android.content.Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4930123456"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(Windows.wic(device)).toString(), texts(Windows.wic(device)).contains(AppInfo.getInstance().searchingText));

        device.pump();
        List<String> wicTexts = texts(Windows.wic(device));
        assertTrue(wicTexts.toString(), wicTexts.contains("Pizzeria Da Marco"));
        // Joined because the city appears inside a longer text rather than as a text of its own.
        assertTrue(wicTexts.toString(), String.join(" ", wicTexts).contains("Berlin"));

        // Offhook followed by idle makes this an answered call that has ended.
        device.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "+4930123456");
        device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+4930123456");
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        String shown = String.join("|", texts(screen.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Pizzeria Da Marco"));
        assertTrue(shown, shown.contains("+4930123456"));
        assertTrue(shown, shown.contains("Hauptstrasse"));
        assertTrue(shown, shown.contains("Local Directory"));

        // Before the next call, the impression is only stored locally, as the first event.
        JSONArray events = Bo.INSTANCE.getAllEventsAsJSON();
        assertEquals(events.toString(), "IMPRESSION", events.getJSONObject(0).getString("action"));
        // The next ringing call is what the assertions below expect to deliver the stored events
        // to the backend and leave the local store empty.
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4940555000");
        assertEquals("IMPRESSION", device.server.backend().events().get(0).getString("action"));
        assertEquals(0, Bo.INSTANCE.getAllEventsAsJSON().length());
    }

    @Test
    public void locationRequestWithoutAFixEndsAfterTheCacheTime() {
        shadowOf(device.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Resets LocationHelper's lastUpdateTime to 0 before the request; the test relies on this
        // to see exactly one listener registered.
        Device.set(LocationHelper.class.getName(), "lastUpdateTime", 0L);
        LocationManager locations = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        LocationHelper.requestLocation(device.app);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Advances the fake clock by 15 minutes, which covers the cache time, so the timeout runs
        // and the listener must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15)); // no fix comes
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void wicWindowIsRemovedAfterTheCallAndAddedAgainForTheNext() throws Exception {
        device.incomingCall("+4930123456", true);
        // After the answered call ends, no window remains.
        assertEquals(Windows.windows(device).toString(), 0, Windows.windows(device).size());
        // A new ringing call must add a fresh window showing the other number's result.
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4940555000");
        assertEquals(1, Windows.windows(device).size());
        assertTrue(texts(Windows.wic(device)).toString(), texts(Windows.wic(device)).contains("City Taxi"));
    }

    /** The call log read that the end of an answered call starts, with READ_CALL_LOG revoked since the first check. */
    @Test
    public void failingCallLogReadReleasesEveryWaitingGetter() throws Exception {
        // The call log provider throws SecurityException on every query, as if READ_CALL_LOG had
        // been revoked.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new SecurityException("READ_CALL_LOG"); }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Starts the call log read, which fails.
        PhoneState.INSTANCE.setLatestIncomingCallDurationFromLog();
        // Each getter runs on its own thread; assertEnded checks that both threads finish instead
        // of waiting on the failed read forever.
        Thread[] getters = {new Thread(PhoneState.INSTANCE::isTheLastCallSuccessful), new Thread(PhoneState.INSTANCE::getLastCallLength)};
        for (Thread t : getters) t.start();
        SearchWaitTest.assertEnded(Arrays.asList(getters));
    }

    /**
     * Returns the visible, non-empty texts in depth-first order.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
