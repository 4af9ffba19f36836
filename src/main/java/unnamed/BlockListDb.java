/*
 * Opens blocklist.db for writing at construction and keeps the helper and the database open.
 * getBlockId scans every row and compares normalized forms, so the same number stored in a
 * different format still matches.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local list of blocked numbers: table block (_id, number, count, dateLast).
 */
public final class BlockListDb {

	public SQLiteOpenHelper dbHelper;
	public SQLiteDatabase db;

	private BlockListDb(Context context) {
		dbHelper = new Helper(context);
		// getWritableDatabase creates the table on first use through Helper.onCreate, and it does
		// its disk work on the calling thread.
		db = dbHelper.getWritableDatabase();
	}

	public static BlockListDb open(Context context) {
		return new BlockListDb(context);
	}

	/**
	 * @return the _id of the row whose number matches the given one after normalizing both, or 0
	 * when the number is not blocked (or null / empty).
	 */
	public int getBlockId(String number) {
		String normalized = NumberFormatter.normalize(number);
		if (normalized == null || normalized.length() == 0) {
			return 0;
		}
		// Reads every row instead of filtering in SQL, because the match is made on the
		// NumberFormatter.normalize output of each stored value; the cost grows linearly with the
		// list.
		Cursor cursor = db.query("block", new String[]{"_id", "number"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				if (normalized.equals(NumberFormatter.normalize(cursor.getString(1)))) {
					// If the same number is stored twice in different formats, the first matching
					// row's _id is returned.
					return cursor.getInt(0);
				}
			}
		} finally {
			// Runs on every path, including the early return when a row matches.
			cursor.close();
		}
		return 0;
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Schema version 1; onUpgrade does nothing, so raising the version would leave the
			// existing table unchanged.
			super(context, "blocklist.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table block (_id integer primary key autoincrement, number text, count integer, dateLast integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
