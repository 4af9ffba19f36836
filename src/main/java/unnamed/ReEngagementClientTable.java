/*
 * Creates the re_engagement_client SQLite table. Because of "if not exists", calling createTable
 * again on a database that already has the table does not fail. Colours and dates are stored as
 * integers.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table of the re-engagement entries other apps send (one row per ReEngagementClient).
 */
public final class ReEngagementClientTable {

	private ReEngagementClientTable() {
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists re_engagement_client ("
				+ "_id integer primary key autoincrement, "
				+ "name text, "
				+ "url text, "
				+ "message text, "
				+ "image blob, "
				+ "btn_background_color integer, "
				+ "btn_border_color integer, "
				+ "btn_text_color integer, "
				+ "start_date integer, "
				+ "end_date integer)");
	}
}
