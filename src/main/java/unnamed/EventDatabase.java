/*
 * Opens a version-2 SQLite event database through the application context. onCreate builds the
 * event, re_engagement and re_engagement_client tables through their table classes, and any
 * upgrade or downgrade drops all three and rebuilds them empty.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrato.android.TelratoApplication;

public final class EventDatabase extends SQLiteOpenHelper {
	public EventDatabase() {
		// Raising or lowering this version number makes Android run onUpgrade or onDowngrade,
		// which wipes every stored row.
		super(TelratoApplication.getAppContext(), "ciamedia_events.db", null, 2);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists event");
		EventTable.createTable(db);
		
		db.execSQL("drop table if exists re_engagement");
		ReEngagementTable.createTable(db);
		
		db.execSQL("drop table if exists re_engagement_client");
		ReEngagementClientTable.createTable(db);
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		EventTable.createTable(db);
		ReEngagementTable.createTable(db);
		ReEngagementClientTable.createTable(db);
    }
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists event");
		EventTable.createTable(db);
		
		db.execSQL("drop table if exists re_engagement");
		ReEngagementTable.createTable(db);
		
		db.execSQL("drop table if exists re_engagement_client");
		ReEngagementClientTable.createTable(db);
	}
}
