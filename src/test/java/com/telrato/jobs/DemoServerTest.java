package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ciamedia.server.demo.calldorado.DemoServerReceiver;
import com.telrato.android.actionreceiver.ActionReceiver;
import com.telrato.data.Search;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

/** J11: in demo mode the demo-server app answers instead of the backend, and its replies are stored alike. */
public class DemoServerTest extends JobTest {
    private DemoServerReceiver demo;

    @Before
    public void setUp() throws Exception {
        demo = new DemoServerReceiver();
        registerDemoServer(device.app, demo);
    }

    @Test
    public void demoServerRepliesAreHandledLikeServerReplies() {
        device.broadcast(new Intent("com.calldorado.android.intent.INIT").setPackage(device.app.getPackageName())
                .putExtra("DemoServerEnabled", true));
        assertEquals(demo.backend().guidFor(device.app.getPackageName()), device.component().config.getGuid());

        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4940555000");
        Search search = device.component().config.getServerSearch();
        assertNotNull("no search reply stored", search);
        assertEquals("City Taxi", Search.getFirstItem(search).name);
        assertEquals("the backend was asked", 0, device.server.requests().size());
    }

    /**
     * Android hands a broadcast with a package only to that package; Robolectric hands it to every matching
     * receiver. The demo-server app and the manifest's receiver are put behind that rule here, so the requests
     * meant for the demo-server app (INITSDK, SEARCH) do not come back to the component and vice versa.
     */
    static void registerDemoServer(Application app, DemoServerReceiver demo) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof ActionReceiver) {
                app.unregisterReceiver(w.getBroadcastReceiver());
                app.registerReceiver(forPackage(w.getBroadcastReceiver(), app.getPackageName()), w.getIntentFilter());
            }
        }
        app.registerReceiver(forPackage(demo, DemoServerReceiver.PACKAGE), DemoServerReceiver.filter());
    }

    private static BroadcastReceiver forPackage(final BroadcastReceiver receiver, final String pkg) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getPackage() == null || intent.getPackage().equals(pkg)) {
                    receiver.onReceive(context, intent);
                }
            }
        };
    }
}
