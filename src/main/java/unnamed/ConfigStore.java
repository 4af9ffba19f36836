/*
 * Keeps one process-wide ConfigStore, built on the application context, that loads its ids and
 * screen flags from preferences at construction and then holds them in memory. The readers
 * (isFeatureEnabled, isEnabled, getConfigObject) share the instance lock with saveConfig, so a
 * reader sees either the old state or the new one. saveConfig writes every id back on each call.
 * For a local change it also asks for a server round once the commit is done.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen settings (which screens show, and whether also for contacts) with their ids: spid,
 * cstid (client side) and sstid (server side). A local change bumps cstid and is sent to the
 * server; the server's answer sets both to its sstid. version counts the local changes and
 * storedVersion is the version the server last confirmed. Kept in the preferences "configstore";
 * the flags come from res/xml/calldorado.xml until something is stored.
 */
public final class ConfigStore {

	/**
	 * The order must match the array in readXmlValues, since the constructor pairs the two by
	 * index.
	 */
	private static final String[] KEYS = {"wic", "wic_in_contacts", "redial", "redial_in_contacts", "missed_call",
			"missed_call_in_contacts", "completed_call", "completed_call_in_contacts"};

	private static ConfigStore instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final JSONObject flags = new JSONObject();

	public String spid;
	public int cstid;
	public int sstid;
	public int version;
	public int storedVersion;

	private ConfigStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("configstore", Context.MODE_PRIVATE);
		spid = prefs.getString("spid", "0");
		cstid = prefs.getInt("cstid", 0);
		sstid = prefs.getInt("sstid", 0);
		version = prefs.getInt("version", 0);
		storedVersion = prefs.getInt("storedVersion", 0);

		// The XML defaults are read at most once, and only when some key has no stored value.
		boolean[] xmlValues = null;
		for (int i = 0; i < KEYS.length; i++) {
			boolean value;
			if (prefs.contains(KEYS[i])) {
				// The true default is never used here, because contains has just confirmed the
				// key.
				value = prefs.getBoolean(KEYS[i], true);
			} else {
				if (xmlValues == null) {
					xmlValues = readXmlValues(context);
				}
				value = xmlValues[i];
			}
			try {
				flags.put(KEYS[i], value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized ConfigStore get(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context.getApplicationContext());
		}
		return instance;
	}

	private static boolean[] readXmlValues(Context context) {
		ThemeColors tc = ThemeColors.getColors(context);
		return new boolean[]{tc.wicEnabled, tc.wicInContacts, tc.redialEnabled, tc.redialInContacts,
				tc.missedCallEnabled, tc.missedCallInContacts, tc.completedCallEnabled, tc.completedCallInContacts};
	}

	public synchronized boolean isFeatureEnabled(String key) {
		// Unknown keys read as false.
		return flags.optBoolean(key, false);
	}

	/**
	 * @return true while a local change waits for the server's answer
	 */
	public synchronized boolean isEnabled() {
		// For example, after a local change cstid 6 against sstid 5 gives true, until the server's
		// answer sets both to its sstid.
		return cstid != sstid;
	}

	public synchronized JSONObject getConfigObject() {
		JSONObject object = new JSONObject();
		try {
			for (String key : KEYS) {
				// getBoolean cannot miss here, because the constructor put every key.
				object.put(key, flags.getBoolean(key));
			}
			object.put("spid", spid);
			object.put("cstid", cstid);
			object.put("sstid", sstid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Stores spid and the flags present in json. status 4 is a local change: cstid and version go
	 * up and PRIORITYREQUEST sends the flags to the server. Any other status with sstid >= 0 is the
	 * server's answer: cstid and sstid become sstid and the version counts as confirmed. A
	 * negative sstid keeps the ids.
	 */
	public void saveConfig(JSONObject json, int status, int sstid) {
		boolean send = false;
		synchronized (this) {
			SharedPreferences.Editor editor = prefs.edit();
			String newSpid = json.optString("spid", null);
			if (newSpid != null) {
				spid = newSpid;
			}
			for (String key : KEYS) {
				if (json.has(key)) {
					// A value that cannot be read as a boolean keeps the current flag.
					boolean value = json.optBoolean(key, flags.optBoolean(key, false));
					try {
						flags.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					editor.putBoolean(key, value);
				}
			}
			// Worked example: start with cstid = sstid = 5 and version = storedVersion = 2. Status
			// 4 gives cstid 6, version 3 and a broadcast. A later answer with sstid 7 then gives
			// cstid = sstid = 7 and storedVersion 3.
			if (status == 4) {
				cstid++;
				version++;
				send = true;
			} else if (sstid >= 0) {
				this.sstid = sstid;
				this.cstid = sstid;
				storedVersion = version;
			}
			editor.putString("spid", spid);
			editor.putInt("cstid", cstid);
			// The parameter shadows the field, so the field is written through this.
			editor.putInt("sstid", this.sstid);
			editor.putInt("version", version);
			editor.putInt("storedVersion", storedVersion);
			editor.commit();
		}
		// The broadcast goes out after commit and outside the lock, so the receiver can read the
		// stored values and call back into this instance without waiting.
		if (send) {
			Intent intent = new Intent("com.calldorado.android.intent.PRIORITYREQUEST");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
