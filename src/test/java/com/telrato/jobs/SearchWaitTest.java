/*
 * Drives the call receiver with phone-state and COMM_END broadcasts through deliver, which only
 * idles the main looper, and watches the handler's worker threads through BaseIntentHandler's
 * static activeThreads and searchPending, read with Device.get. waitingThreads polls until exactly
 * the expected number of those threads are parked in WAITING, and assertEnded joins them.
 * device.pump runs the pending work, so the search request reaches the server. The tests pin what
 * releases the waiting threads: a search answer, an empty one, a failed request or the next call.
 * A config reply must not release them.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.BannerLoadingService;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The WIC and after-call threads of a call whose number went to the server wait on BaseIntentHandler.lock while
 * searchPending is up; PostConfigIntentHandler lets them go on when the search answer arrives.
 */
public class SearchWaitTest extends JobTest {
    /**
     * Every phoneState intent carries this incoming number.
     */
    private static final String NUMBER = "+4930123456";

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void threadsWaitThroughOtherAnswersAndGoOnWithTheSearchAnswer() throws Exception {
        // Ringing leaves the WIC thread waiting; the idle state then adds an after-call thread,
        // which makes two.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        List<Thread> waiting = waitingThreads(1);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        waiting = waitingThreads(2);

        // A config reply must keep searchPending up and both threads parked.
        deliver(commEnd("config"));
        assertTrue((Boolean) Device.get("unnamed.BaseIntentHandler", "searchPending"));
        assertEquals(2, waitingThreads(2).size());
        // No BannerLoadingService may start while the search is still pending.
        for (Intent service : shadowOf(device.app).getAllStartedServices()) {
            assertFalse(service.toString(), service.getComponent().getClassName().equals(BannerLoadingService.class.getName()));
        }

        device.pump(); // the search request reaches the server and its answer comes back
        // Once the search answer arrives both threads must end and the after-call screen open.
        assertEnded(waiting);
        assertTrue(device.activities.toString(), device.opened(AfterCallActivity.class));
    }

    @Test
    public void searchAnswerWithoutResultAlsoEndsTheWait() throws Exception {
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        Thread wic = waitingThreads(1).get(0);

        // This reply holds only config values and no Search part, yet as the answer to a search
        // command it must still clear searchPending and end the wait.
        deliver(commEnd("search"));
        assertEnded(Collections.singletonList(wic));
        assertFalse((Boolean) Device.get("unnamed.BaseIntentHandler", "searchPending"));
        assertNull(device.component().config.getServerSearch());
    }

    @Test
    public void theNextCallEndsTheWaitOfThePreviousCallsThreads() throws Exception {
        // calls of 2 s and more count as completed
        device.app.getSharedPreferences("calldata", Context.MODE_PRIVATE).edit().putLong("minCallDuration", 1000L).commit();
        // Ringing then idle with no off-hook state is a missed call.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        List<Thread> missedCall = waitingThreads(2); // WIC and missed-call banner

        deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+4940555000"));
        // Going off hook for the outgoing call must end both threads of the missed call.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertEnded(missedCall);
        // Keeps the outgoing call off hook past the 1000 ms minCallDuration, so it ends with a
        // completed-call banner thread.
        Thread.sleep(2000);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        List<Thread> outgoingCall = waitingThreads(2); // WIC and completed-call banner

        // A new ringing call must end both threads of the outgoing call.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertEnded(outgoingCall);
        device.pump();
    }

    /**
     * Waits up to 5 s per thread, so a list of n threads can take up to n times 5 s; the failure
     * message names the thread that still waits.
     */
    static void assertEnded(List<Thread> threads) throws InterruptedException {
        for (Thread t : threads) {
            t.join(5000);
            assertFalse(t.getName() + " still waits", t.isAlive());
        }
    }

    @Test
    public void failedSearchRequestEndsTheWaitWithACommunicationError() throws Exception {
        // With the server down the search request fails, and that failure alone must release the
        // WIC thread.
        device.server.stop();
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        Thread wic = waitingThreads(1).get(0);

        device.pump(); // the search request finds no server
        assertEnded(Collections.singletonList(wic));
        Intent commEnd = null;
        // Keeps the last COMM_END broadcast, so a later one overrides an earlier.
        for (Intent i : shadowOf(device.app).getBroadcastIntents()) {
            if (i.getAction().endsWith("COMM_END")) commEnd = i;
        }
        assertEquals("communication error", commEnd.getStringExtra("errorString"));
        assertNull(device.component().config.getServerSearch());
    }

    private Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER);
    }

    /** A server answer to a request with this command, carrying only config values. */
    private Intent commEnd(String command) {
        Bundle request = new Bundle();
        request.putString("command", command);
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("rseq", "9");
        ArrayList<Object> replyList = new ArrayList<Object>();
        replyList.add(config);
        return new Intent("com.calldorado.android.intent.COMM_END").setPackage(device.app.getPackageName())
                .putExtra("replyList", replyList).putExtra("requestBundle", request);
    }

    /** Delivers to the receiver without running the services it starts. */
    private void deliver(Intent intent) {
        // sendBroadcast only queues the intent; idling the main looper runs the receiver before
        // returning.
        device.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Thread> waitingThreads(int count) throws InterruptedException {
        List<Thread> threads = (List<Thread>) Device.get("unnamed.BaseIntentHandler", "activeThreads");
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<Thread> now = new ArrayList<Thread>(threads);
            boolean allWaiting = now.size() == count;
            for (Thread t : now) allWaiting &= t.getState() == Thread.State.WAITING;
            if (allWaiting) return now;
            Thread.sleep(10);
        }
        throw new AssertionError("expected " + count + " waiting threads, have " + threads);
    }
}
