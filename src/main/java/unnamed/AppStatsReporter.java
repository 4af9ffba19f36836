/*
 * Setters only change fields; nothing reaches the "appstats" preferences until save() writes all
 * five values together. The stat queue lives only in memory: callers append StatEntry objects to
 * entries, and flush() snapshots the queue, sends it from a worker thread and removes exactly the
 * sent entries once the server answers. The constructor also registers the daily alarm the first
 * time no matching pending broadcast exists.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.telrato.android.TelratoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own settings (app package, version, build, sync interval, update and banner state),
 * kept in the preferences "appstats", and the queue of usage statistics. flush() posts the queue
 * to the server; a daily alarm sends CALLDORADO_APPSTATS_ALARM.
 */
public class AppStatsReporter {

	/**
	 * Log tag for flush errors: the full class name.
	 */
	public static String TAG = AppStatsReporter.class.getName();

	/**
	 * Stat names follow direction_outcome_callerkind_contactstate_adstate, one constant for each
	 * combination of two values in each of the five positions, 32 in all.
	 */
	public static final String STAT_IN_MISSED_BUSINESS_CONTACT_AD = "in_missed_business_contact_ad";
	public static final String STAT_IN_MISSED_BUSINESS_CONTACT_NOAD = "in_missed_business_contact_noad";
	public static final String STAT_IN_MISSED_BUSINESS_UNKNOWN_AD = "in_missed_business_unknown_ad";
	public static final String STAT_IN_MISSED_BUSINESS_UNKNOWN_NOAD = "in_missed_business_unknown_noad";
	public static final String STAT_IN_MISSED_PRIVATE_CONTACT_AD = "in_missed_private_contact_ad";
	public static final String STAT_IN_MISSED_PRIVATE_CONTACT_NOAD = "in_missed_private_contact_noad";
	public static final String STAT_IN_MISSED_PRIVATE_UNKNOWN_AD = "in_missed_private_unknown_ad";
	public static final String STAT_IN_MISSED_PRIVATE_UNKNOWN_NOAD = "in_missed_private_unknown_noad";
	public static final String STAT_IN_ANSWERED_BUSINESS_CONTACT_AD = "in_answered_business_contact_ad";
	public static final String STAT_IN_ANSWERED_BUSINESS_CONTACT_NOAD = "in_answered_business_contact_noad";
	public static final String STAT_IN_ANSWERED_BUSINESS_UNKNOWN_AD = "in_answered_business_unknown_ad";
	public static final String STAT_IN_ANSWERED_BUSINESS_UNKNOWN_NOAD = "in_answered_business_unknown_noad";
	public static final String STAT_IN_ANSWERED_PRIVATE_CONTACT_AD = "in_answered_private_contact_ad";
	public static final String STAT_IN_ANSWERED_PRIVATE_CONTACT_NOAD = "in_answered_private_contact_noad";
	public static final String STAT_IN_ANSWERED_PRIVATE_UNKNOWN_AD = "in_answered_private_unknown_ad";
	public static final String STAT_IN_ANSWERED_PRIVATE_UNKNOWN_NOAD = "in_answered_private_unknown_noad";
	public static final String STAT_OUT_MISSED_BUSINESS_CONTACT_AD = "out_missed_business_contact_ad";
	public static final String STAT_OUT_MISSED_BUSINESS_CONTACT_NOAD = "out_missed_business_contact_noad";
	public static final String STAT_OUT_MISSED_BUSINESS_UNKNOWN_AD = "out_missed_business_unknown_ad";
	public static final String STAT_OUT_MISSED_BUSINESS_UNKNOWN_NOAD = "out_missed_business_unknown_noad";
	public static final String STAT_OUT_MISSED_PRIVATE_CONTACT_AD = "out_missed_private_contact_ad";
	public static final String STAT_OUT_MISSED_PRIVATE_CONTACT_NOAD = "out_missed_private_contact_noad";
	public static final String STAT_OUT_MISSED_PRIVATE_UNKNOWN_AD = "out_missed_private_unknown_ad";
	public static final String STAT_OUT_MISSED_PRIVATE_UNKNOWN_NOAD = "out_missed_private_unknown_noad";
	public static final String STAT_OUT_ANSWERED_BUSINESS_CONTACT_AD = "out_answered_business_contact_ad";
	public static final String STAT_OUT_ANSWERED_BUSINESS_CONTACT_NOAD = "out_answered_business_contact_noad";
	public static final String STAT_OUT_ANSWERED_BUSINESS_UNKNOWN_AD = "out_answered_business_unknown_ad";
	public static final String STAT_OUT_ANSWERED_BUSINESS_UNKNOWN_NOAD = "out_answered_business_unknown_noad";
	public static final String STAT_OUT_ANSWERED_PRIVATE_CONTACT_AD = "out_answered_private_contact_ad";
	public static final String STAT_OUT_ANSWERED_PRIVATE_CONTACT_NOAD = "out_answered_private_contact_noad";
	public static final String STAT_OUT_ANSWERED_PRIVATE_UNKNOWN_AD = "out_answered_private_unknown_ad";
	public static final String STAT_OUT_ANSWERED_PRIVATE_UNKNOWN_NOAD = "out_answered_private_unknown_noad";

	public static String notificationActiveUsersEvent = "notification_active_users";

	/**
	 * Action of the daily alarm broadcast; the constructor limits the intent to this app's
	 * package.
	 */
	private static final String ALARM_ACTION = "com.calldorado.android.intent.CALLDORADO_APPSTATS_ALARM";

	public Context context;
	public SharedPreferences preferences;
	/**
	 * Copy-on-write, so flush can copy the list and later call removeAll while other threads keep
	 * adding entries, without a ConcurrentModificationException.
	 */
	public List<StatEntry> entries = new CopyOnWriteArrayList<StatEntry>();
	public boolean flushImmediately = false;

	private String appPackage;
	private String appVersion;
	private String build;
	private boolean needsUpdate;
	private boolean bannerState;

	public AppStatsReporter(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("appstats", Context.MODE_PRIVATE);
		// The package defaults to the running app's own; version and build stay null until they
		// are set and saved.
		appPackage = preferences.getString("appPackage", context.getPackageName());
		appVersion = preferences.getString("appVersion", null);
		build = preferences.getString("build", null);
		needsUpdate = preferences.getBoolean("needsUpdate", false);
		// On a fresh install, bannerState starts as true and needsUpdate as false.
		bannerState = preferences.getBoolean("bannerState", true);

		Intent intent = new Intent(ALARM_ACTION);
		intent.setPackage(context.getPackageName());
		// FLAG_NO_CREATE returns null only when no matching PendingIntent exists yet. While the
		// alarm holds one, new instances leave the schedule alone instead of pushing the first
		// trigger another day away.
		if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
			PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake the device. The first broadcast comes about a day from now and
			// then roughly daily, at inexact times the system may batch.
			alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
					AlarmManager.INTERVAL_DAY, operation);
		}
	}

	public String getNetworkCountry() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// ISO country code of the current network, or null when there is no telephony service.
		return tm != null ? tm.getNetworkCountryIso() : null;
	}

	public long getTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Posts the queued entries as {"clid", "stats":[{stat, timestamp, country}]} to
	 * &lt;first host&gt;/stats on a background thread and drops them from the queue on HTTP 200.
	 */
	public void flush() {
		// Snapshot first: entries added while the request runs are not in this batch and stay
		// queued, and removeAll later drops only what was sent.
		final List<StatEntry> batch = new ArrayList<StatEntry>(entries);
		// An empty queue starts no thread and sends no request.
		if (batch.isEmpty()) {
			return;
		}
		// Fetched on the calling thread; its guid and host list are read later, on the worker
		// thread.
		final CallDataStore config = TelratoApplication.getInstance(context).config;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					JSONArray stats = new JSONArray();
					String country = getNetworkCountry();
					for (StatEntry entry : batch) {
						JSONObject object = new JSONObject();
						object.put("stat", entry.stat);
						object.put("timestamp", entry.timestamp);
						// An entry without its own country takes the network country, which is
						// read once per flush. If both are null, JSONObject.put with a null value
						// leaves the key out.
						object.put("country", entry.country != null ? entry.country : country);
						stats.put(object);
					}
					JSONObject body = new JSONObject();
					body.put("clid", config.getGuid());
					body.put("stats", stats);

					// Always the first host in the list, not the stored hostIndex. getHostList
					// never returns an empty list, because it falls back to the built-in url.
					URL url = new URL(config.getHostList().get(0) + "/stats");
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					// The body is encoded as UTF-8 to match the charset in the Content-Type
					// header.
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// Only HTTP 200 clears the batch; any other status, or an exception, keeps the
					// entries queued for the next flush.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						entries.removeAll(batch);
					}
				} catch (JSONException e) {
					// Both kinds of failure are only logged, and the entries stay queued.
					TelratoLog.logErrorWithException(TAG, "stats not sent", e);
				} catch (java.io.IOException e) {
					TelratoLog.logErrorWithException(TAG, "stats not sent", e);
				} finally {
					if (connection != null) {
						// Runs on every path, including after a failed write or a failed response
						// read.
						connection.disconnect();
					}
				}
			}
		}, "AppStatsFlush").start();
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	/**
	 * @return the interval of the purchase sync; "0" means no sync
	 */
	public String getSyncInterval() {
		return preferences.getString("syncInterval", "0");
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
	}

	/**
	 * @return true once a config answer has given this app its mode and no update is pending
	 */
	public boolean isConfigured() {
		// Reads mode from CallDataStore's "calldata" preferences, not from "appstats", and uses
		// the in-memory needsUpdate field, which can differ from the stored value until save runs.
		return !"0".equals(TelratoApplication.getInstance(context).config.getMode()) && !needsUpdate;
	}

	public void setBannerState(boolean bannerState) {
		this.bannerState = bannerState;
	}

	public void save() {
		// commit writes synchronously and blocks the calling thread; setter changes made since the
		// last save are lost if the process dies before this runs.
		preferences.edit()
				.putString("appPackage", appPackage)
				.putString("appVersion", appVersion)
				.putString("build", build)
				.putBoolean("needsUpdate", needsUpdate)
				.putBoolean("bannerState", bannerState)
				.commit();
	}
}
