/*
 * Creates the re_engagement SQLite table for entries sent by the server. Because of "if not
 * exists", a repeat call on a database that already has the table changes nothing. The
 * show_app_icon flag, like the colours and dates, is an integer column.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table of the re-engagement entries the server sends (one row per ReEngagement).
 */
public final class ReEngagementTable {

	private ReEngagementTable() {
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists re_engagement ("
				+ "_id integer primary key autoincrement, "
				+ "id text, "
				+ "name text, "
				+ "type text, "
				+ "image blob, "
				+ "url text, "
				+ "message text, "
				+ "start_date integer, "
				+ "end_date integer, "
				+ "list_id text, "
				+ "btn_background_color integer, "
				+ "btn_border_color integer, "
				+ "btn_text_color integer, "
				+ "show_app_icon integer)");
	}
}
