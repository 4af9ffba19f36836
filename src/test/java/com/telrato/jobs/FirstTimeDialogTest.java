/*
 * Checks the one-time notice that follows the first answered call. Its message carries two links
 * whose view intents must resolve to the settings screen and the privacy screen. Its button closes
 * it and sets a preference flag, so a second call opens only the after-call screen. The helper
 * opens() clicks a link and resolves the started intent through the package manager, and button()
 * finds the dialog's button by a depth-first walk of the view tree.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrato.android.ui.FirstTimeDialog;
import com.telrato.android.ui.SettingsActivity;
import com.telrato.android.ui.UsagePrivacyActivity;

import org.junit.Before;
import org.junit.Test;

/** J9: the first-time notice after the first after-call screen. */
public class FirstTimeDialogTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        // Every scenario here starts from an initialised component.
        device.action("INIT");
    }

    @Test
    public void showsOnceAfterTheFirstCallAndItsLinksOpenSettingsAndPrivacy() {
        device.incomingCall("+4930123456", true);
        FirstTimeDialog dialog = device.open(FirstTimeDialog.class);
        // The message lists the activities started so far, so a failure shows what opened instead
        // of the dialog.
        assertNotNull(device.activities.toString(), dialog);

        // The view with id 500 holds the notice; the cast to Spanned fails if its text carries no
        // spans.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(500)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // Order matters: the first link must lead to settings and the second to privacy.
        assertEquals(2, links.length);
        assertEquals(SettingsActivity.class.getName(), opens(dialog, links[0]));
        assertEquals(UsagePrivacyActivity.class.getName(), opens(dialog, links[1]));

        // button() returns the first Button in depth-first order, or null, in which case this
        // throws NullPointerException.
        button(dialog.getWindow().getDecorView()).performClick();
        assertTrue(dialog.isFinishing());
        // The preference file name is the package name with "telrato" appended, and the default of
        // false makes a missing flag fail.
        assertTrue(device.app.getSharedPreferences(device.app.getPackageName() + "telrato", Context.MODE_PRIVATE)
                .getBoolean("first_time_dialog_shown", false));

        // Cleared so that the assertions below only see what the second call opens.
        device.activities.clear();
        device.incomingCall("+4930123456", true);
        assertTrue(device.activities.toString(), device.opened(com.telrato.android.ui.AfterCallActivity.class));
        assertFalse(device.opened(FirstTimeDialog.class));
    }

    /** Clicks the link and returns the activity its intent resolves to through the package manager. */
    private String opens(FirstTimeDialog dialog, URLSpan link) {
        // Each click consumes exactly one entry from the shadow's queue of started activities, so
        // the two links are checked in turn.
        link.onClick(dialog.findViewById(500));
        Intent intent = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // MATCH_DEFAULT_ONLY only finds activities whose filter has the DEFAULT category; a null
        // result fails the next assertion.
        ResolveInfo info = device.app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(intent.toString(), info);
        return info.activityInfo.name;
    }

    /**
     * Returns null when no Button exists anywhere under v.
     */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button found = button(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
