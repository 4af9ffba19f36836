/*
 * For each of six locales, sets it as the default, builds a new Device and the settings screen,
 * and compares nine shown texts with the fields of that locale's string set, in a fixed order. The
 * non-English sets are built by reflection, and the default locale is put back after the test so
 * later tests keep theirs.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telrato.android.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.Localization;

/** J14: the settings screen shows the string set of the device locale. */
@RunWith(RobolectricTestRunner.class)
public class LocalizedTextsTest {
    /**
     * Captured when the test instance is made, before any check changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void settingsScreenShowsTheTextsOfTheDeviceLocale() throws Exception {
        // English is compared with the base StringResources itself.
        check(Locale.ENGLISH, new Localization.StringResources());
        check(Locale.GERMANY, strings("GermanStrings"));
        check(new Locale("es", "ES"), strings("SpanishSpainStrings"));
        check(new Locale("es", "MX"), strings("SpanishLatamStrings"));
        check(new Locale("pt", "PT"), strings("PortugueseStrings"));
        check(new Locale("th", "TH"), strings("ThaiStrings"));
    }

    private void check(Locale locale, Localization.StringResources expected) throws Exception {
        Locale.setDefault(locale);
        // The Device is made after the locale is set and closed in finally, so each locale starts
        // on a fresh device even when an assertion fails.
        Device device = new Device();
        try {
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // The order of these views must match the order of the expected fields below.
            List<String> shown = Arrays.asList(
                    ((TextView) Windows.byDescription(screen.getWindow().getDecorView(), "headerTitle")).getText().toString(),
                    text(screen, 8401),
                    text(screen, 8402), text(screen, 8403), text(screen, 8404), text(screen, 8405),
                    text(screen, 8306), text(screen, 8406), text(screen, 8307));
            List<String> wanted = Arrays.asList(expected.settings, expected.realtimeCallerId,
                    expected.missedCallTitle, expected.completedCallTitle, expected.unansweredCallTitle,
                    expected.showPhonebookContacts, expected.realtimePlacement, expected.placementTop, expected.readTerms);
            // The locale, for example "es_MX", is the failure message, so it shows which locale
            // failed.
            assertEquals(locale.toString(), wanted, shown);
        } finally {
            device.close();
        }
    }

    /** The string sets' constructors are protected: AppInfo alone picks one. */
    private static Localization.StringResources strings(String name) throws Exception {
        // Looks up the named class under the "unnamed." prefix and takes its no-argument
        // constructor.
        java.lang.reflect.Constructor<?> c = Class.forName("unnamed." + name).getDeclaredConstructor();
        // Needed because the constructor is protected.
        c.setAccessible(true);
        return (Localization.StringResources) c.newInstance();
    }

    private static String text(SettingsActivity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
