/*
 * Builds SettingsActivity after INIT and works it through fixed view ids, following a change from
 * the check boxes to the settings SharedPreferences, to ConfigStore's feature flags and cstid, to
 * a PRIORITYREQUEST broadcast and the server request, and on to how later calls behave. Other
 * tests cover the note shown when all call screens go off, the header back button, the placement
 * dialog with its effect on the WIC window, and the terms row. startedActivities drains
 * Robolectric's started-activity queue, so each call sees only what started since the one before.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.PlacementDialog;
import com.telrato.android.ui.SettingsActivity;
import com.telrato.android.ui.SettingsNoteDialog;
import com.telrato.android.ui.UsagePrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import unnamed.AppInfo;
import unnamed.ConfigStore;

/** J8: the settings screen. */
public class SettingsTest extends JobTest {
    /**
     * The controller is kept so the same screen can be paused and resumed later.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity screen;

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen = controller.get();
    }

    @Test
    public void toggleThenBackKeySavesPreferencesAndConfigAndShowsToast() {
        // All five rows start checked after INIT.
        for (int id = 8301; id <= 8305; id++) {
            assertTrue("row " + id, checkBox(id).isChecked());
        }
        ConfigStore store = ConfigStore.get(device.app);
        int cstid = store.cstid;

        // Only ACTION_DOWN of the back key is sent, and that must be enough to save.
        checkBox(8302).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The preferences file is named after the package plus "settings".
        SharedPreferences prefs = device.app.getSharedPreferences(device.app.getPackageName() + "settings", Context.MODE_PRIVATE);
        // The single click on 8302 must clear both missed_call keys and leave completed_call on.
        assertFalse(prefs.getBoolean("missed_call", true));
        assertFalse(prefs.getBoolean("missed_call_in_contacts", true));
        assertTrue(prefs.getBoolean("completed_call", false));
        assertFalse(store.isFeatureEnabled("missed_call"));
        assertTrue(store.isFeatureEnabled("completed_call"));
        // One save raises cstid by exactly one.
        assertEquals(cstid + 1, store.cstid);
        assertTrue(sent("com.calldorado.android.intent.PRIORITYREQUEST"));
        assertEquals(AppInfo.getInstance().changesSoon, ShadowToast.getTextOfLatestToast());

        // the backend confirms the change, and calls are handled again under the new flags
        device.pump();
        // The request must carry the new flag and a settings object whose clid is the component's
        // guid.
        assertTrue(device.server.requests().toString().contains("\"missed_call\":false"));
        assertTrue(device.server.requests().toString().contains("\"settings\":{\"clid\":\"" + device.component().config.getGuid() + "\""));
        assertFalse(store.isEnabled());
        assertFalse(store.isFeatureEnabled("missed_call"));
        // With missed_call off, the false variant of incomingCall must open no after-call screen,
        // while the true variant still opens one.
        device.incomingCall("+4930123456", false);
        assertFalse(device.opened(AfterCallActivity.class));
        device.incomingCall("+4930123456", true);
        assertTrue(device.opened(AfterCallActivity.class));

        // A new screen reads the stored choices: 8302 unchecked, 8303 still checked.
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(checkBox(8302).isChecked());
        assertTrue(checkBox(8303).isChecked());
    }

    @Test
    public void allCallScreensOffOpensNoteAndHeaderBackSaves() {
        checkBox(8302).performClick();
        checkBox(8303).performClick();
        // Two rows off open no note; the third, 8304, opens SettingsNoteDialog and also disables
        // and unchecks 8301.
        assertFalse(startedActivities().contains(SettingsNoteDialog.class.getName()));
        checkBox(8304).performClick();
        assertTrue(startedActivities().contains(SettingsNoteDialog.class.getName()));
        assertFalse(checkBox(8301).isEnabled());
        assertFalse(checkBox(8301).isChecked());

        // The header view 8000 must finish the screen and save, turning wic and redial off.
        screen.findViewById(8000).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(ConfigStore.get(device.app).isFeatureEnabled("wic"));
        assertFalse(ConfigStore.get(device.app).isFeatureEnabled("redial"));
        assertEquals(AppInfo.getInstance().changesSoon, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placementChoiceShowsAsSubtitleAndPlacesTheWic() {
        // The placement row opens PlacementDialog by intent; the test builds that activity from
        // the intent and clicks 9403, which must finish it.
        screen.findViewById(8106).performClick();
        Intent intent = shadowOf(device.app).getNextStartedActivity();
        assertEquals(PlacementDialog.class.getName(), intent.getComponent().getClassName());
        PlacementDialog dialog = Robolectric.buildActivity(PlacementDialog.class, intent).setup().get();
        dialog.findViewById(9403).performClick();
        assertTrue(dialog.isFinishing());

        // Pause and resume rebuild the subtitle in 8406 from the stored choice.
        controller.pause().resume();
        assertEquals(AppInfo.getInstance().placementBottom, ((TextView) screen.findViewById(8406)).getText().toString());

        // a locked phone shows the WIC where the placement says
        KeyguardManager keyguard = (KeyguardManager) device.app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the keyguard report a locked phone, so the WIC window must
        // take the bottom gravity from the placement.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) Windows.wic(device).getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
    }

    @Test
    public void termsRowOpensUsagePrivacy() {
        screen.findViewById(8107).performClick();
        Intent intent = shadowOf(device.app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(UsagePrivacyActivity.class.getName(), intent.getComponent().getClassName());
    }

    private CheckBox checkBox(int id) {
        return (CheckBox) screen.findViewById(id);
    }

    private String startedActivities() {
        StringBuilder names = new StringBuilder();
        Intent i;
        while ((i = shadowOf(device.app).getNextStartedActivity()) != null) {
            names.append(i.getComponent().getClassName()).append(' ');
        }
        return names.toString();
    }

    /**
     * Idles the main looper first so queued broadcasts are sent before the list is read.
     */
    private boolean sent(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i : shadowOf(device.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }
}
