/*
 * Checks outgoing calls with the minimum duration lowered in setUp. A 2 s call opens the
 * after-call screen titled as completed and showing the contact. A 0 s call opens the no-answer
 * screen with a redial button. A 0 s call to a business number opens the result screen with one
 * listed row.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.ResultActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import unnamed.AppInfo;

/** J5: an outgoing call, answered and long, unanswered, and unanswered to a business. */
public class OutgoingCallTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        // INIT runs before the duration preference is written.
        device.action("INIT");
        // 1 s instead of 10 s: calls of 2 s and more count as completed (the setting CallDataStore reads)
        device.app.getSharedPreferences("calldata", Context.MODE_PRIVATE).edit().putLong("minCallDuration", 1000L).commit();
    }

    @Test
    public void longCallOpensTheCompletedScreen() throws Exception {
        device.outgoingCall("+49 89 765 4321", 2);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        View root = screen.getWindow().getDecorView();
        assertEquals(AppInfo.getInstance().callCompleted, title(root));
        assertTrue(IncomingCallTest.texts(root).contains("Anna Schmidt"));
    }

    @Test
    public void shortCallOpensTheRedialScreen() throws Exception {
        // 0 s is below the lowered threshold, so the call counts as unanswered.
        device.outgoingCall("+49 89 765 4321", 0);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        View root = screen.getWindow().getDecorView();
        assertEquals(AppInfo.getInstance().noAnswer, title(root));
        // The call button must read the redial text.
        assertEquals(AppInfo.getInstance().redialText, ((Button) Windows.byDescription(root, "callButton")).getText().toString());
    }

    @Test
    public void unansweredBusinessCallListsTheResults() throws Exception {
        device.outgoingCall("+4940555000", 0);
        ResultActivity screen = device.open(ResultActivity.class);
        assertNotNull(device.activities.toString(), screen);
        // Windows.find returns the RecyclerView in the screen's view tree.
        RecyclerView list = Windows.find(screen.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        // The child count checks that the row was laid out, not only that the adapter holds it.
        assertEquals(1, list.getChildCount());
        List<String> row = IncomingCallTest.texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("City Taxi"));
        assertTrue(row.toString(), row.contains("+4940555000"));
    }

    private static String title(View root) {
        // The title is the text view described as "HeaderText".
        return ((TextView) Windows.byDescription(root, "HeaderText")).getText().toString();
    }
}
