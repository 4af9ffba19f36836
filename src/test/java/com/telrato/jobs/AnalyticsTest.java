/*
 * Tests check the events the component submits to the AWS mobile analytics event client while a
 * call is handled. setUp notes how many events were submitted before the test, and next() then
 * demands exactly one new event per step and moves that mark past it. The first test covers an
 * answered incoming call: a page impression when the after-call screen opens, then a call event
 * and a save event from the item view's buttons, all with the same Impression label. The second
 * covers a zero-second outgoing call and the impression of the result list.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.telrato.analytics.CiamediaAnalytics;
import com.telrato.android.ui.AfterCallActivity;
import com.telrato.android.ui.ResultActivity;
import com.telrato.android.ui.views.ItemCallView;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** J13: page impressions, call and save clicks reach the analytics client with the attributes of the call. */
public class AnalyticsTest extends JobTest {
    /**
     * The client whose submitted-event list the tests read.
     */
    private EventClient analytics;
    /**
     * Count of submitted events already matched; next() reads the event at this index.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
        // the stand-in keeps its managers for the whole run: only the events of this test count
        analytics = CiamediaAnalytics.INSTANCE.getAnalytics("ANALYTICS_APP_ID_PLACEHOLDER", device.app).getEventClient();
        seen = analytics.getSubmittedEvents().size();
    }

    @Test
    public void impressionCallAndSaveOfAnAnsweredIncomingBusinessCall() throws Exception {
        // true adds OFFHOOK, so the label reads COMPLETED and Incoming.
        device.incomingCall("+4930123456", true);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        AnalyticsEvent impression = next("PAGE_IMPRESSION");
        assertEquals("COMPLETED - Incoming - Not In Phonebook - Business", impression.getAttribute("Impression"));
        assertEquals(device.app.getPackageName(), impression.getAttribute("App"));
        // Only the presence of country is checked; the message lists every attribute when it is
        // missing.
        assertNotNull(impression.getAllAttributes().toString(), impression.getAttribute("country"));

        // Finds the item view in the window so its buttons can be clicked directly.
        ItemCallView item = Windows.find(screen.getWindow().getDecorView(), ItemCallView.class);
        item.callButton.performClick();
        // The call click starts an activity, so pump runs before the event is read; the save click
        // below is read without one.
        device.pump();
        AnalyticsEvent call = next("CALL_EVENT");
        assertEquals("COMPLETED - Incoming - Not In Phonebook - Business", call.getAttribute("Impression"));
        assertEquals("ds-1", call.getAttribute("DataSourceID"));

        item.saveButton.performClick();
        AnalyticsEvent save = next("SAVE_EVENT");
        assertEquals("COMPLETED - Incoming - Not In Phonebook - Business", save.getAttribute("Impression"));
        assertEquals("ds-1", save.getAttribute("DataSourceID"));
    }

    @Test
    public void impressionOfTheResultListAfterAnUnansweredBusinessCall() throws Exception {
        // Zero seconds means OFFHOOK is followed by IDLE at once, which the label reports as
        // REDIAL.
        device.outgoingCall("+4930123456", 0);
        ResultActivity screen = device.open(ResultActivity.class);
        assertNotNull(device.activities.toString(), screen);
        assertEquals("REDIAL - Not In Phonebook - Business", next("PAGE_IMPRESSION").getAttribute("Impression"));
    }

    /** The next submitted event, which must be of this type. */
    private AnalyticsEvent next(String type) {
        List<AnalyticsEvent> events = analytics.getSubmittedEvents();
        // Requires exactly one new event since the last match; with seen at 3 and 5 events
        // submitted, it fails and prints the two extra events.
        assertEquals("events: " + events.subList(seen, events.size()), seen + 1, events.size());
        // The post-increment returns the event at the old index and moves the mark past it.
        AnalyticsEvent event = events.get(seen++);
        assertEquals(type, event.getEventType());
        return event;
    }
}
