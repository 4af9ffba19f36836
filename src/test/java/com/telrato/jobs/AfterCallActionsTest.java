/*
 * Tests drive a missed call through the Device harness, open the after-call screen from its
 * recorded intent and click its buttons, which are found by content description. The first test
 * checks the intent each button starts. It then reads the event store Bo, which is emptied right
 * after the screen opens, and expects three events in click order. The second test edits the
 * backend's served data before the call, to show that saving still opens the editor when the first
 * entry's first URL has no type.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.telrato.android.db.cristian.Bo;
import com.telrato.android.ui.AfterCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J7: the call, save and rating actions of the after-call screen (here the missed-call screen). */
public class AfterCallActionsTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        // Broadcasts the component's INIT action and runs everything it starts, so each test
        // begins with the component set up.
        device.action("INIT");
    }

    @Test
    public void callSaveAndRatingStartTheirIntentsAndStoreEvents() throws Exception {
        // false skips OFFHOOK, so the call goes from RINGING straight to IDLE unanswered, which is
        // why the events below carry screen MISSED.
        device.incomingCall("+4930123456", false);
        // open takes the newest recorded intent for AfterCallActivity; a null result means the
        // component never started it, and the message then lists what was started.
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        View root = screen.getWindow().getDecorView();
        // Emptied after the screen is open, so only events stored by the clicks below enter the
        // list compared at the end.
        Bo.INSTANCE.removeAllEvents();

        // Cleared before each click so that get(0) is the intent this click started.
        device.activities.clear();
        Windows.byDescription(root, "callButton").performClick();
        // pump moves the started activity from Robolectric's queue into device.activities.
        device.pump();
        Intent dial = device.activities.get(0);
        // Either a direct call or the dialer is accepted.
        assertTrue(dial.toString(), Intent.ACTION_CALL.equals(dial.getAction()) || Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals(Uri.parse("tel:+4930123456"), dial.getData());

        device.activities.clear();
        Windows.byDescription(root, "saveButton").performClick();
        device.pump();
        Intent editor = device.activities.get(0);
        assertEquals(ContactsContract.Intents.Insert.ACTION, editor.getAction());
        assertEquals("Pizzeria Da Marco", editor.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+4930123456", editor.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The rating widgets are looked up inside the rating view rather than the whole window.
        View rating = Windows.byDescription(root, "alexRatingView");
        ((RatingBar) Windows.byDescription(rating, "ratingStars")).setRating(4);
        ((EditText) Windows.byDescription(rating, "ratingReview")).setText("Great pizza");
        // No pump follows this click, so the REVIEW event must already be stored when the click
        // returns.
        Windows.byDescription(rating, "ratingSend").performClick();

        JSONArray events = Bo.INSTANCE.getAllEventsAsJSON();
        List<String> actions = new ArrayList<String>();
        // Collects the action names so the order can be compared as one string such as [CALL,
        // SAVE, REVIEW].
        for (int i = 0; i < events.length(); i++) actions.add(events.getJSONObject(i).getString("action"));
        assertEquals(events.toString(), "[CALL, SAVE, REVIEW]", actions.toString());
        assertEquals("MISSED", events.getJSONObject(0).getString("screen"));
        assertEquals("MISSED", events.getJSONObject(1).getString("screen"));
        // The third event is the review, with the stars as an int, the text and the caller's
        // number.
        JSONObject review = events.getJSONObject(2);
        assertEquals(4, review.getInt("rating"));
        assertEquals("Great pizza", review.getString("review"));
        assertEquals("+4930123456", review.getString("phone"));
    }

    @Test
    public void saveOpensTheEditorForAnEntryWhoseUrlHasNoType() throws Exception {
        // Reads the backend's private data field by reflection; the edit only reaches replies sent
        // afterwards, so it comes before the call.
        JSONObject data = (JSONObject) Device.getField(device.server.backend(), "data");
        // Removes "type" from the first URL of the first entry.
        data.getJSONArray("entries").getJSONObject(0).getJSONArray("urls").getJSONObject(0).remove("type");
        device.incomingCall("+4930123456", false);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        device.activities.clear();
        Windows.byDescription(screen.getWindow().getDecorView(), "saveButton").performClick();
        device.pump();
        // Exactly one activity may start, and it must be the contact editor.
        assertEquals(device.activities.toString(), 1, device.activities.size());
        assertEquals(ContactsContract.Intents.Insert.ACTION, device.activities.get(0).getAction());
    }
}
