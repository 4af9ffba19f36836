/*
 * Tests register a content provider under the contacts authority that knows one contact, then ring
 * from its number. The window over the call must show the contact's name while none of the
 * requests sent for the call carries a search command. After the call, the after-call screen must
 * show the name and AppInfo's found-in-contacts text, with the save button not visible.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.view.View;

import com.telrato.android.ui.AfterCallActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import unnamed.AppInfo;

/** J3: an incoming call from a number saved in the phone's contacts. */
public class ContactCallTest extends JobTest {
    /**
     * The number and name the provider answers for.
     */
    static final String NUMBER = "+4930123456";
    static final String NAME = "Marco Rossi";

    /**
     * Stand-in for the phone's contacts provider, used because Robolectric has none: one contact (id 7) saved with
     * NUMBER. It answers the PhoneLookup filter query; every other query gets no rows.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the requested projection, or a single _id column when none is given, so the
            // cursor always has columns.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            List<String> path = uri.getPathSegments();
            // Only a phone_lookup path with one number segment matches; digits are compared, so
            // "+49 30 123456" and "+4930123456" both reduce to "4930123456".
            if (path.size() == 2 && path.get(0).equals("phone_lookup") && digits(path.get(1)).equals(digits(NUMBER))) {
                // Fills each requested column: id 7, the lookup key and the name; any other column
                // gets null.
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    String column = cursor.getColumnName(i);
                    row[i] = column.equals(PhoneLookup._ID) ? "7"
                            : column.equals(PhoneLookup.LOOKUP_KEY) ? "lookup-7"
                            : column.equals(PhoneLookup.DISPLAY_NAME) ? NAME : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static String digits(String number) {
            // Keeps only the characters 0 to 9.
            return number.replaceAll("[^0-9]", "");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        device.action("INIT");
        // Creates the provider and binds it to the com.android.contacts authority, so lookup URIs
        // resolve to it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
    }

    @Test
    public void wicShowsTheContactAtOnceAndAfterCallScreenSaysFoundInContacts() throws Exception {
        // Counted before ringing so only the requests sent for this call are checked below.
        int requestsBefore = device.server.requests().size();
        device.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        List<String> wicTexts = IncomingCallTest.texts(Windows.wic(device));
        assertTrue(wicTexts.toString(), wicTexts.contains(NAME));
        for (JSONObject request : device.server.requests().subList(requestsBefore, device.server.requests().size())) {
            assertTrue(request.toString(), !request.getJSONObject("command").has("search"));
        }

        // OFFHOOK followed by IDLE completes an answered call, after which the after-call screen
        // is started.
        device.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        AfterCallActivity screen = device.open(AfterCallActivity.class);
        assertNotNull(device.activities.toString(), screen);
        View root = screen.getWindow().getDecorView();
        List<String> shown = IncomingCallTest.texts(root);
        assertTrue(shown.toString(), shown.contains(NAME));
        assertTrue(shown.toString(), shown.contains(AppInfo.getInstance().foundInContacts));
        // Not VISIBLE accepts both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, Windows.byDescription(root, "saveButton").getVisibility());
    }
}
