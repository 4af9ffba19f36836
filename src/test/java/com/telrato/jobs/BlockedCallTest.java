/*
 * A test replaces the telephony service holder's instance with a local object that counts endCall,
 * puts the caller's number into the block list in a different format, and rings from it after an
 * unrelated call. It expects the call to be ended once, the block row's count and last date to be
 * updated, and no new window, backend request or screen.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Constructor;

import unnamed.TelephonyServiceHolder;

/** J6: a call from a number in the block list is ended. */
public class BlockedCallTest extends JobTest {

    /** Stand-in for the phone's hidden telephony service: records endCall. */
    static final class Telephony {
        /**
         * Read by the test; one ring from the blocked number must leave it at 1.
         */
        int endCalls;

        void endCall() {
            endCalls++;
        }
    }

    private final Telephony telephony = new Telephony();

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
        // The holder's constructor that takes an Object is not public, so it is opened by
        // reflection and given this counter.
        Constructor<TelephonyServiceHolder> make = TelephonyServiceHolder.class.getDeclaredConstructor(Object.class);
        make.setAccessible(true);
        // Puts the new holder into the static instance field, which setUp reaches only after INIT
        // has run.
        Device.set(TelephonyServiceHolder.class.getName(), "instance", make.newInstance(telephony));
    }

    @Test
    public void blockedCallAfterAnotherCallIsEndedAndCountedAndShowsNothing() {
        // An earlier answered call from another number comes first, so blocking is checked after
        // the component has already handled a call.
        device.incomingCall("+4940555000", true);
        device.activities.clear();
        // Stored with spaces while the call arrives as +4930123456, so the match must ignore
        // formatting.
        long id = device.block("+49 30 123456");
        int requests = device.server.requests().size();
        int windows = Windows.windows(device).size();

        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");

        assertEquals(1, telephony.endCalls);
        // Reads back the row that block inserted, by its id.
        Cursor row = Device.blockList(device.app).query("block", new String[]{"count", "dateLast"}, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getLong(0));
        // dateLast was inserted as 0, so a nonzero value shows it was set.
        assertNotEquals(0, row.getLong(1));
        row.close();
        assertEquals("a WIC was added", windows, Windows.windows(device).size());
        assertEquals(requests, device.server.requests().size());
        device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+4930123456");
        // activities was cleared before blocking, so any screen started for the blocked call would
        // show here.
        assertTrue(device.activities.toString(), device.activities.isEmpty());
    }
}
