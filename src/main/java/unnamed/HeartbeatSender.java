/*
 * Keeps this app's heartbeat table and its pulse alarm. setEnabled stores the switch in the
 * preferences "heartbeat", marks the own row and schedules a fast first pulse; refresh re-arms the
 * alarm only while that switch is on. Incoming HEARTBEAT broadcasts go through process into
 * updateHeartbeat, and getActiveClids reads back the rows stamped within two intervals. getClid
 * reads the static app that the constructor sets, so it returns a real guid only after getInstance
 * has run once.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.telrato.android.TelratoApplication;

import java.util.HashMap;

/**
 * Heartbeats between the apps that carry this component. Each app keeps one row per clid (the
 * guid) in table HeartBeat: server = 1 once the server answered for that clid, active = 1 while
 * heartbeats arrive, time = the last heartbeat (ms). An alarm sends HEARTBEAT_PULSE to the own
 * package; HeartbeatPulseHandler then broadcasts HEARTBEAT, which every app records here.
 */
public final class HeartbeatSender {

	private static final String PULSE_ACTION = "com.calldorado.android.intent.HEARTBEAT_PULSE";
	// Delay of a fast pulse, e.g. right after a package change.
	private static final long FAST_INTERVAL = 60 * 1000L;

	private static HeartbeatSender instance;

	/**
	 * Static, and set by the first constructor call. getClid reads app through these fields, which
	 * is why it checks instance first.
	 */
	public static Context context;
	public static TelratoApplication app;
	// Time between two pulses (ms); a clid whose last heartbeat is older than two intervals is
	// no longer active.
	public static long interval = AlarmManager.INTERVAL_HALF_DAY;

	public String clid;
	public final SQLiteOpenHelper database;
	private final SharedPreferences prefs;

	/**
	 * A null clid falls back to the guid in app.config. If that guid is "0", updateHeartbeat
	 * records nothing for it.
	 */
	private HeartbeatSender(Context ctx, String clid) {
		context = ctx.getApplicationContext();
		app = TelratoApplication.getInstance(context);
		this.clid = clid != null ? clid : app.config.getGuid();
		database = new Helper(context);
		prefs = context.getSharedPreferences("heartbeat", Context.MODE_PRIVATE);
	}

	/**
	 * @param clid the own clid (guid); null keeps the current one
	 */
	public static synchronized HeartbeatSender getInstance(Context ctx, String clid) {
		// Only the first call builds the instance and fixes its context; later calls just replace
		// clid when one is given.
		if (instance == null) {
			instance = new HeartbeatSender(ctx, clid);
		} else if (clid != null) {
			instance.clid = clid;
		}
		return instance;
	}

	/**
	 * The guid CallDataStore holds now; the config answer may have stored it after this was created.
	 */
	public static synchronized String getClid() {
		return instance != null ? app.config.getGuid() : "0";
	}

	/**
	 * Records that the server has answered for the own clid.
	 */
	public void processServerResponse() {
		updateHeartbeat(clid, 1, -1, -1);
	}

	/**
	 * Sets the alarm for the next pulse: after FAST_INTERVAL when fastAlarm, else after interval.
	 * A fast alarm is a single early pulse; the one after it comes at the normal interval.
	 */
	public void scheduleAlarm(boolean fastAlarm) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long delay = fastAlarm ? FAST_INTERVAL : interval;
		// RTC does not wake the device, so a pulse that falls due while the device sleeps fires at
		// the next wake-up. Setting the same PendingIntent again replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pulseIntent());
	}

	private PendingIntent pulseIntent() {
		Intent intent = new Intent(PULSE_ACTION);
		intent.setPackage(context.getPackageName());
		// HeartbeatPulseHandler schedules the next pulse with this flag: after a pulse comes a normal one
		intent.putExtra("fastAlarm", false);
		intent.putExtra("contactedServerAlready", false);
		// Request code 0 with the same action and package makes every call yield the same
		// PendingIntent, which lets cancelAlarm find the pending alarm. FLAG_UPDATE_CURRENT
		// rewrites its extras.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pulseIntent());
	}

	/**
	 * Starts the heartbeat (own row active, first pulse soon) or stops it (alarm cancelled, row
	 * inactive).
	 */
	public void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).commit();
		if (enabled) {
			// This sets active to 1 and time to now and keeps server. A fresh row gets server 0,
			// active 1 and time now.
			updateHeartbeat(clid, -1, 1, 0);
			scheduleAlarm(true);
		} else {
			cancelAlarm();
			// Only active goes to 0 and time is kept. getActiveClids skips the row anyway, because
			// it needs active = 1.
			updateHeartbeat(clid, -1, 0, -1);
		}
	}

	/**
	 * Sets the next pulse anew from now, if the heartbeat is enabled.
	 */
	public void refresh(boolean fastAlarm) {
		if (prefs.getBoolean("enabled", false)) {
			cancelAlarm();
			scheduleAlarm(fastAlarm);
		}
	}

	/**
	 * Updates (or adds) the row of a clid. server and active: a negative value keeps the stored
	 * one (0 for a new row); time: 0 stamps the current time, any other value keeps the stored
	 * one. Clid null or "0" (no guid yet) is not recorded.
	 */
	public synchronized void updateHeartbeat(String clid, int server, int active, int time) {
		if (clid == null || clid.equals("0")) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		String[] args = new String[]{clid};
		ContentValues values = new ContentValues();
		if (server >= 0) {
			values.put("server", server);
		}
		if (active >= 0) {
			values.put("active", active);
		}
		if (time == 0) {
			values.put("time", System.currentTimeMillis());
		}
		// A row counts as existing if any row has this clid, and update then changes all such
		// rows. When there is nothing to change (server and active negative, time not 0), the row
		// is left alone.
		if (DatabaseUtils.queryNumEntries(db, "HeartBeat", "clid = ?", args) > 0) {
			if (values.size() > 0) {
				db.update("HeartBeat", values, "clid = ?", args);
			}
		} else {
			// A new row gets 0 for every value not given. So processServerResponse on an unknown
			// clid inserts server 1, active 0, time 0, a row that getActiveClids never returns.
			values.put("clid", clid);
			if (server < 0) {
				values.put("server", 0);
			}
			if (active < 0) {
				values.put("active", 0);
			}
			if (time != 0) {
				values.put("time", 0L);
			}
			db.insert("HeartBeat", null, values);
		}
	}

	/**
	 * @return the clids active within the last two intervals, with {active, server} each
	 */
	public synchronized HashMap<String, Integer[]> getActiveClids() {
		HashMap<String, Integer[]> clids = new HashMap<String, Integer[]>();
		SQLiteDatabase db = database.getReadableDatabase();
		// With the half-day interval the cutoff is now minus 24 hours, so a clid last seen 25
		// hours ago is left out even if active is still 1.
		Cursor cursor = db.query("HeartBeat", new String[]{"clid", "active", "server"}, "active = ? and time >= ?",
				new String[]{"1", String.valueOf(System.currentTimeMillis() - 2 * interval)}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				clids.put(cursor.getString(0), new Integer[]{cursor.getInt(1), cursor.getInt(2)});
			}
		} finally {
			cursor.close();
		}
		return clids;
	}

	/**
	 * Records a HEARTBEAT broadcast (extras clid, interval, contactedServerAlready): the sender's
	 * row becomes active with the current time; another app's row takes server = 1 when that app
	 * has already contacted the server.
	 */
	public void process(Context ctx, Bundle extras) {
		if (extras == null) {
			return;
		}
		String from = extras.getString("clid");
		if (from == null || from.equals("0")) {
			return;
		}
		int server = -1;
		// For the own clid, server is -1 and stays as stored. Another app's row takes its server
		// flag from the broadcast; a missing contactedServerAlready gives 0. The comparison
		// ignores case.
		if (!from.equalsIgnoreCase(clid)) {
			server = extras.getBoolean("contactedServerAlready", false) ? 1 : 0;
		}
		updateHeartbeat(from, server, 1, 0);
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// onUpgrade does nothing, so raising the version alone leaves the table as it was
			// created.
			super(context, "heartbeat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table HeartBeat (_id integer primary key autoincrement, clid text, server integer, active integer, time integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
