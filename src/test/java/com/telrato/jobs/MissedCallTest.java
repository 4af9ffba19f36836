/*
 * Checks calls that ring and stop unanswered. A known number opens the after-call screen titled
 * with the missed-call text and the time. A withheld number after an earlier call opens nothing. A
 * number the directory lacks shows the no-result message in the incoming-call window and opens no
 * screen.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.telrato.android.ui.AfterCallActivity;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import unnamed.AppInfo;

/** J4: a call that rings and stops without being answered. */
public class MissedCallTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
    }

    @Test
    public void knownNumberOpensTheMissedCallScreenWithTheTime() {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The time is read before and after the call because the minute can change in between; for
        // example, both 12:59 and 13:00 are accepted.
        String before = hhmm.format(System.currentTimeMillis());
        device.incomingCall("+4930123456", false);
        String after = hhmm.format(System.currentTimeMillis());

        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        String title = ((TextView) Windows.byDescription(screen.getWindow().getDecorView(), "HeaderText")).getText().toString();
        // The "##1" placeholder of the missed-call text is replaced with the HH:mm time.
        List<String> expected = Arrays.asList(AppInfo.getInstance().missedCallAt.replace("##1", before),
                AppInfo.getInstance().missedCallAt.replace("##1", after));
        assertTrue(title + " not in " + expected, expected.contains(title));
        assertTrue(IncomingCallTest.texts(screen.getWindow().getDecorView()).contains("Pizzeria Da Marco"));
    }

    @Test
    public void withheldNumberAfterAnotherCallOpensNoScreen() {
        device.incomingCall("+4930123456", true);
        // Cleared so that only what the withheld call opens is counted.
        device.activities.clear();
        // An empty number stands for a withheld caller, and false leaves the call unanswered.
        device.incomingCall("", false);
        assertTrue(device.activities.toString(), device.activities.isEmpty());
    }

    @Test
    public void numberTheDirectoryLacksShowsNoResultAndOpensNoScreen() {
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930999999");
        // the WIC wraps its texts into lines
        String wic = String.join("|", IncomingCallTest.texts(Windows.wic(device))).replace("\n", "");
        assertTrue(wic, wic.contains(AppInfo.getInstance().noResultsMessage));

        // Idle straight after ringing, with no offhook, makes the call unanswered.
        device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+4930999999");
        assertTrue(device.activities.toString(), device.activities.isEmpty());
        assertFalse(device.opened(AfterCallActivity.class));
    }
}
