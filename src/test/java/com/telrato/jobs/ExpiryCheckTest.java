/*
 * Tests write expiryDate into the calldata preferences and check that handlers made while that
 * date lies in the future do nothing themselves. A ring then shows no window and sends no request,
 * and a CallStateReceiver built directly passes the intent to its next handler unchanged. Once the
 * date is moved into the past, a new ring shows a window and the last request is a search.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseIntentHandler;
import unnamed.CallStateReceiver;

/** BaseIntentHandler's expiry check: a handler made before the date CallDataStore keeps does nothing itself. */
public class ExpiryCheckTest extends JobTest {

    /** The end of a chain: keeps what reaches it. */
    static final class Next extends BaseIntentHandler {
        /**
         * The intents that reached the end of the chain, in order.
         */
        final List<Intent> received = new ArrayList<Intent>();

        Next(Context c) {
            super(c);
        }

        @Override
        public void handleIntent(Intent intent) {
            received.add(intent);
        }
    }

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void handlerMadeBeforeTheDateIsInactiveAndPassesTheIntentOn() throws Exception {
        // Counted before the date is set, so any request from the ring below would show as a
        // difference.
        int requests = device.server.requests().size();
        // One hour ahead, so every handler made from now on is made before the date.
        setDate(System.currentTimeMillis() + 3600000L);

        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
        assertTrue(Windows.windows(device).isEmpty());
        assertEquals(requests, device.server.requests().size());

        // Built after setDate, so it falls under the expiry check.
        CallStateReceiver handler = new CallStateReceiver(device.app);
        Next next = new Next(device.app);
        // Gives the handler a next link, so passing the intent on can be counted.
        handler.setNextHandler(next);
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4930123456");
        handler.handleIntent(ringing);
        // Exactly one intent arrived: the ringing intent went on down the chain.
        assertEquals(1, next.received.size());

        // once the date lies in the past, new handlers take the call
        setDate(System.currentTimeMillis() - 1000L);
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
        assertFalse(Windows.windows(device).isEmpty());
        JSONObject last = device.server.requests().get(device.server.requests().size() - 1);
        // The newest request must carry a search command, showing the ring was handled.
        assertTrue(last.toString(), last.getJSONObject("command").has("search"));
    }

    private void setDate(long millis) {
        // commit writes at once, so the next handler built reads the new date.
        device.app.getSharedPreferences("calldata", Context.MODE_PRIVATE).edit().putLong("expiryDate", millis).commit();
    }
}
