/*
 * Drives the heartbeat from end to end. Firing the pulse alarm that INIT scheduled writes this
 * app's row in the HeartBeat table, schedules a later pulse and broadcasts a heartbeat with the
 * clid and interval. A heartbeat received from another clid gets its own row, and the priority
 * request then sends both clids to the server. Rows are read directly from the database of
 * HeartbeatSender's instance, and broadcasts come from the shadow application's record of sent
 * intents.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import unnamed.HeartbeatSender;

/** J10: heartbeat pulse, another app's heartbeat, and the screen priority request. */
public class HeartbeatTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void pulseAlarmRecordsOwnRowSetsNextAlarmAndSendsHeartbeat() throws Exception {
        // send() fires the alarm's PendingIntent, and device.pump() lets the work it started run
        // before the row is read.
        ScheduledAlarm first = device.alarm("HEARTBEAT_PULSE");
        assertNotNull("INIT set no pulse alarm", first);
        first.operation.send();
        device.pump();

        String guid = device.component().config.getGuid();
        // row() returns {server, active, time}, so index 0 is the server flag and index 1 the
        // active flag.
        long[] row = row(guid);
        assertNotNull("no HeartBeat row for " + guid, row);
        assertEquals("server answered", 1, row[0]);
        assertEquals("active", 1, row[1]);

        // Looked up again after the pulse, so the check sees the alarm in place once the first
        // pulse has run.
        ScheduledAlarm next = device.alarm("HEARTBEAT_PULSE");
        assertNotNull("no next pulse alarm", next);
        // the first pulse is the early one; the next comes after the normal interval
        assertTrue("next pulse in " + (next.triggerAtTime - System.currentTimeMillis()) + " ms",
                next.triggerAtTime > System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);

        // lastBroadcast keeps the last match, so an earlier heartbeat with the same action does
        // not hide the newest one.
        Intent heartbeat = lastBroadcast("com.calldorado.android.intent.HEARTBEAT");
        assertNotNull("no HEARTBEAT broadcast", heartbeat);
        assertEquals(guid, heartbeat.getStringExtra("clid"));
        assertEquals(HeartbeatSender.interval, heartbeat.getLongExtra("interval", 0));
    }

    @Test
    public void otherAppsHeartbeatIsRecordedAndPriorityRequestCarriesItsClid() throws Exception {
        // The extras match the ones this app sends; contactedServerAlready true is what the server
        // flag of 1 below is checked against.
        device.broadcast(new Intent("com.calldorado.android.intent.HEARTBEAT").putExtra("clid", "other-app-clid")
                .putExtra("interval", HeartbeatSender.interval).putExtra("contactedServerAlready", true));
        long[] other = row("other-app-clid");
        assertNotNull("no row for the other app", other);
        assertEquals(1, other[0]);
        assertEquals(1, other[1]);
        // The row's time must fall within the last minute, that is, at or around receipt.
        assertTrue(other[2] > System.currentTimeMillis() - 60000);

        device.action("PRIORITYREQUEST");
        JSONObject settings = null;
        // The loop keeps the last request that carries settings, so the newest screen_priority
        // request is the one checked.
        for (JSONObject request : device.server.requests()) {
            JSONObject s = request.getJSONObject("command").optJSONObject("settings");
            if (s != null) settings = s;
        }
        assertNotNull("no screen_priority request", settings);
        String guid = device.component().config.getGuid();
        assertEquals(guid, settings.getString("clid"));
        JSONArray clids = settings.getJSONArray("clid_list");
        // Checked as substrings of the JSON text, so the order of clid_list is not asserted.
        assertTrue(clids.toString(), clids.toString().contains("other-app-clid"));
        assertTrue(clids.toString(), clids.toString().contains(guid));
    }

    /**
     * Returns null when no broadcast with that action was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(device.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    /** {server, active, time} of a clid's HeartBeat row, null when there is none. */
    private long[] row(String clid) {
        // The clid is bound as a query argument rather than spliced into the SQL.
        Cursor c = HeartbeatSender.getInstance(device.app, null).database.getReadableDatabase()
                .rawQuery("select server, active, time from HeartBeat where clid = ?", new String[]{clid});
        try {
            // With no row, moveToFirst is false and null is returned; with several rows, only the
            // first is read.
            return c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1), c.getLong(2)} : null;
        } finally {
            // Closes the cursor even when reading a column throws.
            c.close();
        }
    }
}
