/*
 * Tests read the banner ad config that the component loaded during INIT, both through the
 * component's AdConfig and through a new BannerConfigStore built from the saved preferences. A
 * zone is selected by name; nextProfile then steps through its provider profiles, and the getters
 * answer for the current profile. advancePriority keeps a separate index that wraps and can be
 * reset. awaitStoreTasks blocks on BannerConfigStore's static executor, so that saves queued by
 * INIT and loads by the new store finish before anything is asserted.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.AdConfig;
import unnamed.BannerConfigStore;

/** The banner config the ad jobs rest on: the provider walk of a zone, and its trip through the preferences. */
public class BannerConfigRulesTest extends JobTest {
    /**
     * The zone the served config gives four profiles.
     */
    private static final String ZONE = "completed_not_in_phonebook_business_bottom";

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void zoneWalkGivesEachProviderInPriorityOrderWithItsSettings() {
        AdConfig config = device.component().manager;
        // An unknown zone returns false; the known one returns true and readies its profile list.
        assertFalse(config.selectZoneProfiles("no_such_zone"));
        assertTrue(config.selectZoneProfiles(ZONE));

        // The first nextProfile moves onto the first profile, and the ids read next belong to it.
        assertTrue(config.nextProfile());
        assertEquals("smaato", config.getCurrentProfile().getProvider());
        assertEquals(1100000001, config.getPublisherId());
        assertEquals(130000001, config.getAdspaceId());
        assertEquals("img", config.getSmaatoConfig());
        assertFalse(config.isStrictMode());
        assertTrue(config.nextProfile());
        assertEquals("dfp", config.getCurrentProfile().getProvider());
        assertEquals("/6499/stub/banner", config.getAdmobId());
        assertTrue(config.nextProfile());
        assertEquals("addapptr", config.getCurrentProfile().getProvider());
        assertTrue(config.nextProfile());
        assertEquals("offline", config.getCurrentProfile().getProvider());
        assertFalse("the list is exhausted", config.nextProfile());

        // the priority index runs over the four profiles and wraps; reset starts it again
        assertTrue(config.advancePriority());
        assertTrue(config.advancePriority());
        assertTrue(config.advancePriority());
        // Three calls return true, and the fourth returns false as the index wraps; the fifth
        // starts over with true.
        assertFalse(config.advancePriority());
        assertTrue(config.advancePriority());
        // After the reset the same true, true, true, false pattern repeats from the start.
        config.resetPriority();
        assertTrue(config.advancePriority());
        assertTrue(config.advancePriority());
        assertTrue(config.advancePriority());
        assertFalse(config.advancePriority());
    }

    @Test
    public void savedConfigLoadsBackWithProfilesAndTargetingLists() throws Exception {
        // Waits for the save queued by INIT so the new store reads the complete config.
        awaitStoreTasks();
        BannerConfigStore loaded = new BannerConfigStore(device.app);
        // The constructor queues its own load on the same executor, so this waits for it.
        awaitStoreTasks();

        assertEquals("bp-1", loaded.getBannerProfileId());
        assertTrue(loaded.selectZoneProfiles(ZONE));
        List<String> walk = new ArrayList<String>();
        // Collects profile names in walk order until nextProfile returns false.
        while (loaded.nextProfile()) {
            walk.add(loaded.getCurrentProfile().getProfileName());
        }
        assertEquals("[smaato-main, dfp-main, addapptr-main, offline-main]", walk.toString());
        assertEquals("/6499/stub/banner", loaded.getAdmobId());

        loaded.setTargetName("Pizzeria Da Marco");
        loaded.setPhoneNumber("+49 30 123456");
        // Matches the target name and number set above against the stored targeting lists, which
        // adds category and city to the request parameters.
        loaded.applyTargetingFromLists();
        List<?> params = loaded.getRequestParams();
        // getRequestParams is a flat key, value list, so each value sits at the index after its
        // key.
        assertEquals("food", params.get(params.indexOf("target_category") + 1));
        assertEquals("berlin", params.get(params.indexOf("target_loc_city") + 1));
    }

    @Test
    public void nullTargetingListsStillGiveTheRequestParameters() throws Exception {
        awaitStoreTasks();
        AdConfig config = device.component().manager;
        // A null list must leave the other parameters in place; client_ver is still expected.
        config.setTargetingList(null, "t-2");
        List<?> params = config.getRequestParams();
        assertEquals("1111", params.get(params.indexOf("client_ver") + 1));
        config.setExtraTargeting(null);
        params = config.getRequestParams();
        assertEquals("1111", params.get(params.indexOf("client_ver") + 1));
    }

    /** BannerConfigStore loads and saves on one background thread; this waits until it is idle. */
    private static void awaitStoreTasks() throws Exception {
        Field f = BannerConfigStore.class.getDeclaredField("executor");
        // The field is private and static, so it is opened and read with a null target.
        f.setAccessible(true);
        ((ExecutorService) f.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }
}
