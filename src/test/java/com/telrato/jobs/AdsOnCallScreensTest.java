/*
 * Runs the ad flow end to end against a stub backend. start gives every ad zone in the default
 * data one priority list and points the app at a local BackendServer. load then starts
 * BannerLoadingService with a post-call search intent. The tests open the call screen, read the ad
 * view out of its private container and check the statistic posted to /stats. server is created by
 * start for each test and stopped afterwards.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ciamedia.server.demo.calldorado.DemoServerReceiver;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.smaato.soma.BannerView;
import com.telrato.android.addapptr.AddapptrProxy;
import com.telrato.android.ui.AdActivity;
import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.BannerLoadingService;
import com.telrato.android.ui.ResultActivity;
import com.telrato.data.Search;
import com.telrato.stub.BackendServer;
import com.telrato.stub.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J12: BannerLoadingService walks the zone's ad providers and the call screen shows the ad and reports it. */
public class AdsOnCallScreensTest extends JobTest {
    private BackendServer server;

    @After
    public void tearDown() {
        // screenOpensWithoutAdBeforeAnyZoneConfig never calls start, so server stays null there.
        if (server != null) server.stop();
    }

    @Test
    public void smaatoBannerOnTheCompletedIncomingCallScreen() throws Exception {
        // where2go 2 with missed false opens AfterCallActivity; the next test's where2go 3 with
        // missed true opens ResultActivity.
        AdActivity screen = showCallScreen(2, false, "smaato-main");
        assertTrue(screen instanceof AfterCallActivity);
        assertTrue(String.valueOf(ad(screen)), ad(screen) instanceof BannerView);
        assertEquals("in_answered_business_unknown_ad", flushedStat());
    }

    @Test
    public void dfpBannerOnTheResultListOfAMissedOutgoingBusinessCall() throws Exception {
        AdActivity screen = showCallScreen(3, true, "dfp-main");
        assertTrue(screen instanceof ResultActivity);
        assertTrue(String.valueOf(ad(screen)), ad(screen) instanceof PublisherAdView);
        assertEquals("out_missed_business_unknown_ad", flushedStat());
    }

    @Test
    public void addapptrPlacementShownAfterTheProxyReloadedIt() throws Exception {
        // The AddApptr placement goes through AddapptrProxy, which must be opened before the
        // after-call screen appears carrying the component's placement id.
        start(2, false, "addapptr-main");
        assertTrue(device.activities.toString(), device.opened(AddapptrProxy.class));
        device.open(AddapptrProxy.class);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        assertTrue(screen.getIntent().getBooleanExtra("addapptr", false));
        assertEquals(device.component().bannerPlacementId, screen.getIntent().getIntExtra("addapptrID", -1));
        assertNotNull("no placement view", ad(screen));
    }

    @Test
    public void offlineBannerFromTheDemoServerApp() throws Exception {
        // The offline banner is expected to be a view group whose first child is an image that has
        // a drawable.
        DemoServerTest.registerDemoServer(device.app, new DemoServerReceiver());
        AdActivity screen = showCallScreen(3, false, "offline-main");
        assertTrue(screen instanceof AfterCallActivity);
        View ad = ad(screen);
        assertTrue(String.valueOf(ad), ad instanceof ViewGroup && ((ViewGroup) ad).getChildAt(0) instanceof ImageView);
        assertNotNull(((ImageView) ((ViewGroup) ad).getChildAt(0)).getDrawable());
    }

    @Test
    public void aFailingProviderHandsOnToTheNext() throws Exception {
        // dfp-broken is the profile that start adds with an empty ad unit id, so it fails and
        // smaato-main, next in the list, supplies the banner.
        AdActivity screen = showCallScreen(2, false, "dfp-broken", "smaato-main");
        assertTrue(String.valueOf(ad(screen)), ad(screen) instanceof BannerView);
    }

    @Test
    public void eachLoadStartsFromTheFirstProviderOfItsOwnZone() throws Exception {
        showCallScreen(2, false, "smaato-main");
        // Only the zone of the second load gets dfp-main. A PublisherAdView shows that this load
        // started at its own zone's first provider.
        device.component().manager.putZonePrio("redial_not_in_phonebook_business_bottom",
                new ArrayList<String>(Collections.singletonList("dfp-main")));
        // Drops the screens recorded so far, so the open below finds the new ResultActivity.
        device.activities.clear();
        load(3, true);
        AdActivity screen = device.open(ResultActivity.class);
        assertTrue(String.valueOf(ad(screen)), ad(screen) instanceof PublisherAdView);
    }

    @Test
    public void screenOpensWithoutAdWhenEveryProviderFails() throws Exception {
        AdActivity screen = showCallScreen(2, false, "dfp-broken");
        // With no provider delivering, the stat ends in noad instead of ad.
        assertEquals(null, ad(screen));
        assertEquals("in_answered_business_unknown_noad", flushedStat());
    }

    @Test
    public void screenOpensWithoutAdBeforeAnyZoneConfig() throws Exception {
        // Calls load without start: there is no server and no INIT, so no zone has providers.
        load(2, false); // before any config answer: no zone has providers
        assertNotNull(device.activities.toString(), device.open(AfterCallActivity.class));
    }

    @Test
    public void statsAlarmReportsTheActiveUserAfterAScreenWasShown() throws Exception {
        showCallScreen(2, false, "smaato-main");
        // Consumes the first /stats post, so the alarm's post is the second one and is read at
        // index 1 below.
        flushedStat();
        // Fires the app-stats alarm's PendingIntent directly rather than through AlarmManager;
        // pump then lets the app handle it.
        statsAlarm().operation.send();
        device.pump();
        waitForStats(2);
        JSONObject body = server.stats().get(1);
        assertEquals(device.component().config.getGuid(), body.getString("clid"));
        assertEquals("notification_active_users", body.getJSONArray("stats").getJSONObject(0).getString("stat"));
    }

    /** The backend answers the config with this priority list for every zone; then the banner service runs. */
    private void start(int where2go, boolean missed, String... priority) throws Exception {
        JSONObject data = StubBackend.loadDefaultData();
        JSONObject banner = data.getJSONObject("banner");
        JSONArray zones = banner.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            // Every zone gets the same list, so any where2go and missed combination uses these
            // providers in this order.
            zones.getJSONObject(i).put("priorityList", new JSONArray(priority));
        }
        // Adds a client profile named dfp-broken with an empty adunitid, which makes that provider
        // fail.
        banner.getJSONArray("profiles").put(new JSONObject().put("name", "dfp-broken").put("type", "client")
                .put("provider", "dfp").put("info", "no ad unit").put("data", new JSONObject().put("adunitid", "")));
        server = new BackendServer(new StubBackend(data));
        server.start(0);
        // Makes the stub server the app's only backend host before INIT, so the config answer
        // comes from data.
        device.component().config.setHostList(Collections.singletonList(server.url()));
        // INIT runs before load so the zone priorities are in place when the banner service runs.
        device.action("INIT");
        load(where2go, missed);
    }

    /** Starts the banner service with the intent CallStateReceiver builds after a call with a server search result. */
    private void load(int where2go, boolean missed) throws Exception {
        // The first entry of the default data becomes a one-item search result with ret 0; its
        // business flag supplies isBusiness.
        JSONObject entry = StubBackend.loadDefaultData().getJSONArray("entries").getJSONObject(0);
        Search search = Search.fromJson(new JSONObject().put("ret", 0).put("items", new JSONArray().put(entry)));
        Intent intent = new Intent(device.app, BannerLoadingService.class);
        intent.putExtra("where2go", where2go);
        intent.putExtra("missedCall", missed);
        intent.putExtra("time", "12:30");
        intent.putExtra("isSDK", true);
        // where2go 3 marks an outgoing call and 2 an incoming one.
        intent.putExtra("outgoing", where2go == 3);
        intent.putExtra("search", search);
        intent.putExtra("isBusiness", Search.getFirstItem(search).business);
        intent.putExtra("isInContacts", false);
        device.app.startService(intent);
        device.pump();
    }

    private AdActivity showCallScreen(int where2go, boolean missed, String... priority) throws Exception {
        start(where2go, missed, priority);
        AdActivity screen = device.open(AfterCallActivity.class);
        // Falls back to ResultActivity when no after-call screen was opened.
        if (screen == null) screen = device.open(ResultActivity.class);
        assertNotNull("no call screen: " + device.activities, screen);
        return screen;
    }

    /** The view the screen put into its ad container, null when it has none. */
    private static View ad(AdActivity screen) throws Exception {
        // adContainer is a private field of AdActivity, so it is read by reflection.
        Field f = AdActivity.class.getDeclaredField("adContainer");
        f.setAccessible(true);
        ViewGroup container = (ViewGroup) f.get(screen);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** The stat of the first (and only) entry the backend received on /stats. */
    private String flushedStat() throws Exception {
        waitForStats(1);
        JSONArray stats = server.stats().get(0).getJSONArray("stats");
        // The first post must carry exactly one entry.
        assertEquals(1, stats.length());
        return stats.getJSONObject(0).getString("stat");
    }

    /** The stats are posted from a thread of their own. */
    private void waitForStats(int count) throws InterruptedException {
        // The post comes from another thread, so this polls up to 100 times at 50 ms, about 5 s in
        // all; the count must then match exactly.
        for (int i = 0; i < 100 && server.stats().size() < count; i++) Thread.sleep(50);
        assertEquals(count, server.stats().size());
    }

    private ScheduledAlarm statsAlarm() {
        AlarmManager am = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Selects alarms by the app-stats action saved in their PendingIntent; exactly one
            // must be scheduled.
            if ("com.calldorado.android.intent.CALLDORADO_APPSTATS_ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }
}
