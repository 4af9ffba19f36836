/*
 * Sends the component's own intents, plus one system intent, and checks their effects. These are a
 * stored window position, an ignored banner switch, server requests for the config settings and a
 * spam report, a heartbeat pulse brought forward by a package install, a stored re-engagement
 * client, and a premium check through a billing service bound by the sync service. own() builds
 * each action from the shared prefix and limits it to this app's package. Request counts are taken
 * before each step, so the traffic from INIT is not counted.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.android.vending.billing.InAppBillingStandIn;
import com.telrato.android.GoogleSyncService;

import java.util.Arrays;
import java.util.List;

import unnamed.EventDatabase;

/** J11: the broadcasts other than calls, init and heartbeat. */
public class OtherBroadcastsTest extends JobTest {
    private static final String INTENT = "com.calldorado.android.intent.";

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void configStoresWicPosition() {
        // Position 2 must come back as gravity 2, and must be marked as saved.
        device.broadcast(own("CONFIG").putExtra("wicPosition", 2));
        assertEquals(2, device.component().config.getWicGravity());
        assertTrue(device.component().config.wicGravitySaved);
    }

    /** Only the demo apps may switch the banner off: this app's package is not one of them. */
    @Test
    public void bannerStateFromANonDemoPackageIsIgnored() throws Exception {
        device.broadcast(own("BANNERSTATE").putExtra("bannerState", false));
        // bannerState is read by reflection and must still be true.
        assertEquals(true, Device.getField(device.component().settings, "bannerState"));
    }

    @Test
    public void sendConfigSettingsAndSpamAddReachTheServer() throws Exception {
        int before = device.server.requests().size();
        // Each step must add exactly one server request.
        device.action("SEND_CONFIG_SETTINGS");
        assertEquals(before + 1, device.server.requests().size());

        device.broadcast(own("SEND_SPAM_ADD_REQ").putExtra("spamNo", "+4930999999").putExtra("spamComment", "calls at night"));
        List<JSONObject> requests = device.server.requests();
        assertEquals(before + 2, requests.size());
        // The newest request must be the spam report, carrying the config guid and the phone and
        // comment.
        JSONObject command = requests.get(requests.size() - 1).getJSONObject("command");
        assertEquals(device.component().config.getGuid(), command.getJSONObject("config").getString("guid"));
        assertEquals("+4930999999", command.getJSONObject("spam-add").getString("phone"));
        assertEquals("calls at night", command.getJSONObject("spam-add").getString("comment"));
    }

    @Test
    public void packageAddedBringsTheNextPulseForward() throws Exception {
        // The first pulse, which is the early one, is fired first so that the alarm checked is the
        // one at the normal interval; otherwise it would already be close.
        device.alarm("HEARTBEAT_PULSE").operation.send();
        device.pump();
        assertTrue(device.alarm("HEARTBEAT_PULSE").triggerAtTime > System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);

        // Robolectric gives a manifest receiver one filter of its actions without data: the
        // "package:" data the system adds would keep the intent from matching it
        device.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        // After the package install, the pulse alarm must be at most one minute away.
        long in = device.alarm("HEARTBEAT_PULSE").triggerAtTime - System.currentTimeMillis();
        assertTrue("next pulse in " + in + " ms", in <= 60000);
    }

    @Test
    public void dynamicReEngagementStoresTheClient() {
        device.broadcast(own("DYNAMIC_RE_ENGAGEMENT").putExtra("name", "Acme App").putExtra("url", "http://127.0.0.1/acme")
                .putExtra("message", "Try Acme").putExtra("btn_text_color", "#112233")
                .putExtra("start_date", 1000L).putExtra("end_date", 2000L));
        Cursor c = new EventDatabase().getReadableDatabase().rawQuery(
                "select name, url, message, btn_text_color, start_date, end_date from re_engagement_client", null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The name is stored in lower case, while the url and message keep theirs.
            assertEquals("acme app", c.getString(0));
            assertEquals("http://127.0.0.1/acme", c.getString(1));
            assertEquals("Try Acme", c.getString(2));
            // The six-digit colour text is kept as an int with full alpha, 0xFF112233.
            assertEquals(0xFF112233, c.getInt(3));
            assertEquals(1000L, c.getLong(4));
            assertEquals(2000L, c.getLong(5));
        } finally {
            c.close();
        }
    }

    @Test
    public void premiumUpdateChecksBillingAndAnOwnedSkuSwitchesAdsOff() throws Exception {
        InAppBillingStandIn billing = new InAppBillingStandIn();
        // The billing object answers when the app binds with the vending BIND intent.
        shadowOf(device.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        // The stored sku list names premium_lifetime; the billing object owns nothing yet.
        device.app.getSharedPreferences("calldata", Context.MODE_PRIVATE).edit()
                .putString("skus", "[\"premium_lifetime\"]").commit();
        int before = device.server.requests().size();

        premiumUpdate();
        // One unbound connection shows that the billing service was bound and then released.
        assertEquals("billing not asked", 1, shadowOf(device.app).getUnboundServiceConnections().size());
        // With no sku owned, the user stays free and no request is sent.
        assertTrue(device.component().config.isFreeUser());
        assertEquals(before, device.server.requests().size());

        // Now the premium sku is owned along with another one.
        billing.setOwnedSkus(Arrays.asList("other_sku", "premium_lifetime"));
        premiumUpdate();
        assertFalse(device.component().config.isFreeUser());
        List<JSONObject> requests = device.server.requests();
        assertEquals(before + 1, requests.size());
        // The single new request, at index before, must carry premium true in its config.
        assertTrue(requests.get(before).getJSONObject("command").getJSONObject("config").getBoolean("premium"));
    }

    /** PREMIUMUPDATE, with the sync service run here: Robolectric lists its bind request among the started services. */
    private void premiumUpdate() {
        // Sent directly and the main looper idled, so the service the receiver starts is recorded
        // for the next step.
        device.app.sendBroadcast(own("PREMIUMUPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow only records the started service, so the test builds GoogleSyncService itself
        // with that intent.
        Intent sync = shadowOf(device.app).getNextStartedService();
        assertEquals(GoogleSyncService.class.getName(), sync.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GoogleSyncService.class, sync).create().startCommand(0, 1);
        assertEquals("com.android.vending", shadowOf(device.app).getNextStartedService().getPackage());
        device.pump();
    }

    private Intent own(String action) {
        // setPackage limits delivery to receivers in this app.
        return new Intent(INTENT + action).setPackage(device.app.getPackageName());
    }
}
