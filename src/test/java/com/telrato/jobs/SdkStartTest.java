package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telrato.android.TelratoApplication;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.ConfigStore;

/** J1: the INIT broadcast starts the SDK and the config answer of the server is stored. */
public class SdkStartTest extends JobTest {

    @Test
    public void initRequestsConfigAndStoresTheAnswer() throws Exception {
        device.action("INIT");

        JSONObject request = device.server.requests().get(0);
        assertTrue(request.toString(), request.getJSONObject("command").has("config"));
        TelratoApplication component = device.component();
        assertEquals(device.server.backend().guidFor(device.app.getPackageName()), component.config.getGuid());
        assertEquals("1", component.config.getMode());
        assertEquals(device.server.url(), component.config.getHostList().get(0));
        ConfigStore store = ConfigStore.get(device.app);
        assertNotEquals(0, store.sstid);
        assertEquals(store.cstid, store.sstid);
        assertNotEquals("0", component.manager.getBannerProfileId());
    }
}
