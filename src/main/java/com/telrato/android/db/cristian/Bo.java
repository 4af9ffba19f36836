/*
 * Stores and reads rows of the event database through one shared enum instance. User action events
 * are written one at a time by insertEvent, read back in insertion order as JSON, and cleared as a
 * whole by removeAllEvents. The server's re-engagement list is kept to a single list id, and
 * insertReEngagement purges older lists before it writes. Every public method is synchronized on
 * the one instance, so calls from different threads run one after another on the same helper.
 */
package com.telrato.android.db.cristian;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrato.data.ReEngagement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventDatabase;

/**
 * Access to the event database (unnamed.EventDatabase): the stored user action events, the
 * re-engagement list from the server and the re-engagement entries from other apps.
 */
public enum Bo {
	/**
	 * The only instance; all callers share its helper and its lock.
	 */
	INSTANCE;

	/**
	 * Created on first use in db() and kept for the life of the process.
	 */
	private EventDatabase helper;

	/**
	 * Builds the helper once, then asks it for the writable database on every call; callers hold
	 * the instance lock, so the helper is never built twice.
	 */
	private synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new EventDatabase();
		}
		return helper.getWritableDatabase();
	}

	public synchronized void insertEvent(EventModel event) {
		ContentValues values = new ContentValues();
		// Enum values are stored by name, so renaming an enum constant leaves older rows with
		// names that no longer match; a null enum stays a null column.
		values.put("screen", event.screen != null ? event.screen.name() : null);
		values.put("action", event.action != null ? event.action.name() : null);
		// Booleans are stored as 1 or 0, and getAllEventsAsJSON turns them back with "== 1".
		values.put("business", event.business ? 1 : 0);
		values.put("incoming", event.incoming ? 1 : 0);
		values.put("phonebook", event.phonebook ? 1 : 0);
		values.put("rating", event.rating);
		values.put("review", event.review);
		values.put("datasource_id", event.datasourceId);
		values.put("date", event.date);
		values.put("phone", event.phone);
		db().insert("event", null, values);
	}

	/**
	 * @return one object per stored event (keys screen, action, business, incoming, phonebook,
	 * rating, review, datasource_id, date, phone; null values are left out), oldest first
	 */
	public synchronized JSONArray getAllEventsAsJSON() {
		JSONArray events = new JSONArray();
		Cursor cursor = db().query("event", new String[]{"screen", "action", "business", "incoming", "phonebook",
				"rating", "review", "datasource_id", "date", "phone"}, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				JSONObject event = new JSONObject();
				event.put("screen", cursor.getString(0));
				event.put("action", cursor.getString(1));
				event.put("business", cursor.getInt(2) == 1);
				event.put("incoming", cursor.getInt(3) == 1);
				event.put("phonebook", cursor.getInt(4) == 1);
				event.put("rating", cursor.getInt(5));
				event.put("review", cursor.getString(6));
				event.put("datasource_id", cursor.getString(7));
				event.put("date", cursor.getString(8));
				event.put("phone", cursor.getString(9));
				events.put(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the JSON error above.
			cursor.close();
		}
		return events;
	}

	public synchronized void removeAllEvents() {
		db().delete("event", null, null);
	}

	/**
	 * @return the list id of the stored re-engagement list, "" when none is stored
	 */
	public synchronized String getReEngagementListID() {
		// Takes only the newest row ("_id desc", limit 1); insertReEngagement leaves rows of a
		// single list id, so any row carries that id.
		Cursor cursor = db().query("re_engagement", new String[]{"list_id"}, null, null, null, null, "_id desc", "1");
		try {
			// A row whose list_id is null counts as "no list", the same as an empty table.
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return "";
	}

	/**
	 * Stores an entry of the server's re-engagement list. An entry of another list replaces the
	 * stored list; an entry with a stored id replaces that entry.
	 */
	public synchronized void insertReEngagement(ReEngagement reEngagement) {
		SQLiteDatabase db = db();
		// A missing list id is stored as "", so that later entries without an id compare equal to
		// it in the delete below.
		String listId = reEngagement.listId != null ? reEngagement.listId : "";
		// Drops every row of another list, and rows without a list id. Example: rows of list "A"
		// are stored and an entry of list "B" arrives; all "A" rows go, then the "B" entry is
		// written.
		db.delete("re_engagement", "list_id is null or list_id <> ?", new String[]{listId});
		// A null id is matched as "", so it removes only rows whose id is the empty string.
		db.delete("re_engagement", "id = ?", new String[]{reEngagement.id != null ? reEngagement.id : ""});

		ContentValues values = new ContentValues();
		values.put("id", reEngagement.id);
		values.put("name", reEngagement.name);
		values.put("type", reEngagement.type != null ? reEngagement.type.name() : null);
		values.put("image", reEngagement.bitmapAsByteArray);
		values.put("url", reEngagement.url);
		values.put("message", reEngagement.message);
		// Dates are stored as epoch milliseconds, and only when the interval has exactly two
		// elements; a null end leaves that column empty.
		if (reEngagement.reEngagementInterval != null && reEngagement.reEngagementInterval.length == 2) {
			if (reEngagement.reEngagementInterval[0] != null) {
				values.put("start_date", reEngagement.reEngagementInterval[0].getTime());
			}
			if (reEngagement.reEngagementInterval[1] != null) {
				values.put("end_date", reEngagement.reEngagementInterval[1].getTime());
			}
		}
		values.put("list_id", listId);
		values.put("btn_background_color", reEngagement.buttonBackgroundColor);
		values.put("btn_border_color", reEngagement.buttonBorderColor);
		values.put("btn_text_color", reEngagement.buttonTextColor);
		values.put("show_app_icon", reEngagement.showApplicationIcon ? 1 : 0);
		db.insert("re_engagement", null, values);
	}

	public synchronized void insertReEngagementClient(ReEngagementClient client) {
		ContentValues values = new ContentValues();
		values.put("name", client.name);
		values.put("url", client.url);
		values.put("message", client.message);
		values.put("image", client.bitmapAsByteArray);
		values.put("btn_background_color", client.btnBackgroundColor);
		values.put("btn_border_color", client.btnBorderColor);
		values.put("btn_text_color", client.btnTextColor);
		// The client's dateInterval must hold two non-null dates; otherwise this throws before
		// anything is inserted.
		values.put("start_date", client.dateInterval[0].getTime());
		values.put("end_date", client.dateInterval[1].getTime());
		db().insert("re_engagement_client", null, values);
	}

	public synchronized void removeReEngagementClientWithName(String name) {
		// Removes every row with that name, not just one.
		db().delete("re_engagement_client", "name = ?", new String[]{name});
	}
}
