/*
 * Creates the SQLite table event, with one row per user action event: screen, action, three
 * integer flags, rating, text, datasource id, date and phone. The "if not exists" clause lets
 * repeated calls pass.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table of the user action events (one row per EventModel).
 */
public final class EventTable {

	private EventTable() {
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists event ("
				+ "_id integer primary key autoincrement, "
				+ "screen text, "
				+ "action text, "
				+ "business integer, "
				+ "incoming integer, "
				+ "phonebook integer, "
				+ "rating integer, "
				+ "review text, "
				+ "datasource_id text, "
				+ "date text, "
				+ "phone text)");
	}
}
