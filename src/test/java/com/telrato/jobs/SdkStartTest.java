/*
 * Runs INIT with the fake server up and then down, and checks what the component and ConfigStore
 * hold afterwards. With the server up, one INIT must schedule the heartbeat alarm, send a config
 * request and store the guid, mode, host and ids from the answer. With the server down, INIT
 * leaves mode "0", and a later call fetches the config once the server is back on its old port.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.telrato.android.TelratoApplication;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.ConfigStore;

/** J1: the INIT broadcast starts the SDK and the config answer of the server is stored. */
public class SdkStartTest extends JobTest {

    @Test
    public void initOnAFreshInstallSwitchesTheHeartbeatOnRequestsConfigAndStoresTheAnswer() throws Exception {
        device.action("INIT");
        // A non-null alarm means the HEARTBEAT_PULSE alarm was scheduled.
        assertNotNull("the heartbeat is off", device.alarm("HEARTBEAT_PULSE"));

        // The first request the server recorded must carry a config command.
        JSONObject request = device.server.requests().get(0);
        assertTrue(request.toString(), request.getJSONObject("command").has("config"));
        TelratoApplication component = device.component();
        assertEquals(device.server.backend().guidFor(device.app.getPackageName()), component.config.getGuid());
        assertEquals("1", component.config.getMode());
        assertEquals(device.server.url(), component.config.getHostList().get(0));
        ConfigStore store = ConfigStore.get(device.app);
        // Non-zero and equal ids mean the stored settings match what the server answered.
        assertNotEquals(0, store.sstid);
        assertEquals(store.cstid, store.sstid);
        assertNotEquals("0", component.manager.getBannerProfileId());
    }

    @Test
    public void aCallConfiguresTheComponentOnceTheBackendAnswers() throws Exception {
        String url = device.server.url();
        // Mode stays "0" through both INITs because no answer arrives.
        device.server.stop();
        device.action("INIT");
        assertEquals("0", device.component().config.getMode());
        device.action("INIT");
        assertEquals("0", device.component().config.getMode());

        // Restarts on the old port, taken from the digits after the last ':' of the URL, so the
        // stored host still points at it.
        device.server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        // The ringing call alone must fetch and store the config.
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
        assertEquals("1", device.component().config.getMode());
        assertEquals(device.server.backend().guidFor(device.app.getPackageName()), device.component().config.getGuid());
    }
}
