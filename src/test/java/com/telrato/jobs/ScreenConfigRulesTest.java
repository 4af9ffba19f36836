/*
 * Each test starts from an INIT broadcast and reads the shared ConfigStore, then either saves a
 * local change while the fake server is down or sends COMM_END broadcasts built by commEnd. The
 * first test shows how cstid and sstid move on a local save and that calls are left alone while
 * they differ. The second sends one reply twice under different request commands, showing that the
 * command in the request bundle decides which handler applies it.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import unnamed.ConfigStore;
import unnamed.JsonHelper;

/** The screen settings' ids (local change vs server answer) and how the handler chain routes server replies. */
public class ScreenConfigRulesTest extends JobTest {
    private ConfigStore store;

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
        store = ConfigStore.get(device.app);
    }

    @Test
    public void callsAreLeftAloneWhileALocalChangeWaitsForTheServer() throws Exception {
        // With the server stopped the local change cannot be confirmed, so cstid stays ahead of
        // sstid for the rest of the test.
        device.server.stop();
        // Status 4 with sstid -1 is expected to raise cstid from 1 to 2 and leave sstid at 1.
        store.saveConfig(new JSONObject().put("redial", false), 4, -1);
        assertEquals(2, store.cstid);
        assertEquals(1, store.sstid);
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
        // No window may be added for a ringing call while the two ids differ.
        assertTrue("a WIC showed", Windows.windows(device).isEmpty());

        // a status other than 4 without an sstid (the heartbeat's fallback) keeps the ids
        store.saveConfig(store.getConfigObject(), 2, -1);
        // The status-2 save must leave the store enabled.
        assertTrue(store.isEnabled());
    }

    @Test
    public void commEndGoesToThePriorityHandlerOnlyForScreenPriority() throws Exception {
        String guid = device.component().config.getGuid();
        // The reply carries a config part with a foreign guid and a screen_priority part for this
        // client with sstid 7 and wic off, so each delivery shows which part was applied.
        String reply = new JSONObject().put("command", new JSONObject()
                .put("config", new JSONObject().put("guid", "someone-else"))
                .put("screen_priority", new JSONArray().put(new JSONObject().put("clid", guid).put("sstid", 7)
                        .put("spid", "sp-7").put("screen", new JSONArray()
                                .put(new JSONObject().put("name", "wic").put("active", false)))))).toString();

        device.broadcast(commEnd("screen_priority", guid, reply));
        // Sent as a screen_priority reply, only the priority part counts: sstid becomes 7, wic
        // goes off and the guid is untouched.
        assertEquals(7, store.sstid);
        assertFalse(store.isFeatureEnabled("wic"));
        assertEquals("PostConfigIntentHandler took a screen_priority reply", guid, device.component().config.getGuid());

        // The same reply sent as a config reply, with sstid changed to 8, must change the guid and
        // leave sstid at 7.
        device.broadcast(commEnd("config", guid, reply.replace("\"sstid\":7", "\"sstid\":8")));
        assertEquals("someone-else", device.component().config.getGuid());
        assertEquals("the priority handler took a config reply", 7, store.sstid);
    }

    /** COMM_END as the communication service sends it for a reply to the given command. */
    private Intent commEnd(String command, String clid, String reply) throws Exception {
        // The request bundle names the command and clid the reply answers; the reply list is what
        // JsonHelper.parseReply gives, and setPackage keeps the broadcast inside the app.
        Bundle request = new Bundle();
        request.putString("command", command);
        request.putString("clid", clid);
        return new Intent("com.calldorado.android.intent.COMM_END").setPackage(device.app.getPackageName())
                .putExtra("replyList", JsonHelper.parseReply(reply)).putExtra("requestBundle", request);
    }
}
