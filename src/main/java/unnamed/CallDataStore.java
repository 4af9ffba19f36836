/*
 * Each setter commits synchronously, so the value is on disk when the setter returns, and each
 * getter reads the preferences again, with a fixed default. Host and SKU lists are stored as JSON
 * array strings. The number and the two Search results are fields guarded by this object's lock,
 * and they are lost when the process ends. wicGravitySaved and wicPositionSaved record whether
 * those keys exist; they are set at construction and again by the matching setters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrato.data.Search;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Per-app state kept in the preferences "calldata": the server identity (guid, bnid, apid, rseq,
 * said, suid, host list), user flags, WIC position (the placement chosen in the settings) and
 * tracker config. The current call's number and searches live in memory only.
 */
public class CallDataStore {

	private final SharedPreferences prefs;
	private final String packageName;
	private final String versionName;
	/**
	 * Built-in host, used when no valid host list is stored.
	 */
	private final String url;

	public boolean wicGravitySaved;
	public boolean wicPositionSaved;
	public int fallbackStatus = -1;

	private String number;
	private Search contactSearch;
	private Search serverSearch;

	public CallDataStore(Context context, String versionName, String url) {
		this.prefs = context.getSharedPreferences("calldata", Context.MODE_PRIVATE);
		this.packageName = context.getPackageName();
		this.versionName = versionName;
		this.url = url;
		// Set from whether the key exists, not from its value, so a stored 0 still counts as
		// saved.
		wicGravitySaved = prefs.contains("wicGravity");
		wicPositionSaved = prefs.contains("wicPositionY");
	}

	public boolean isTestMode() {
		return prefs.getBoolean("testMode", false);
	}

	public Date getExpiryDate() {
		// Without a stored value this gives Date(0), the epoch.
		return new Date(prefs.getLong("expiryDate", 0L));
	}

	public int getHostIndex() {
		return prefs.getInt("hostIndex", 0);
	}

	public void setHostIndex(int index) {
		prefs.edit().putInt("hostIndex", index).commit();
	}

	public List<String> getHostList() {
		List<String> hosts = new ArrayList<String>();
		String stored = prefs.getString("hostList", null);
		if (stored != null) {
			try {
				// A single malformed element discards the whole list, and the built-in url is used
				// instead.
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					hosts.add(array.getString(i));
				}
			} catch (JSONException e) {
				hosts.clear();
			}
		}
		// The result is never empty: with nothing stored, or after a parse error, it holds only
		// url.
		if (hosts.isEmpty()) {
			hosts.add(url);
		}
		return hosts;
	}

	public void setHostList(List<String> hosts) {
		// Stored as a JSON array string, the format getHostList parses.
		prefs.edit().putString("hostList", new JSONArray(hosts).toString()).commit();
	}

	public String getGuid() {
		return prefs.getString("guid", "0");
	}

	public void setGuid(String guid) {
		prefs.edit().putString("guid", guid).commit();
	}

	public String getPackageGuid() {
		return prefs.getString("packageGuid", "0");
	}

	public String getBnid() {
		return prefs.getString("bnid", "");
	}

	public void setBnid(String bnid) {
		prefs.edit().putString("bnid", bnid).commit();
	}

	public String getApid() {
		return prefs.getString("apid", "");
	}

	public void setApid(String apid) {
		prefs.edit().putString("apid", apid).commit();
	}

	public String getRseq() {
		return prefs.getString("rseq", "");
	}

	public void setRseq(String rseq) {
		prefs.edit().putString("rseq", rseq).commit();
	}

	public String getSuid() {
		return prefs.getString("suid", null);
	}

	public void setSuid(String suid) {
		prefs.edit().putString("suid", suid).commit();
	}

	public String getSaid() {
		return prefs.getString("said", null);
	}

	public void setSaid(String said) {
		prefs.edit().putString("said", said).commit();
	}

	public boolean isAddt() {
		return prefs.getBoolean("addt", false);
	}

	/**
	 * @return true while ads are shown (no purchase found)
	 */
	public boolean isFreeUser() {
		// Defaults to true, so ads are on until something stores false.
		return prefs.getBoolean("freeUser", true);
	}

	public void setAdsEnabled(boolean enabled) {
		// Writes the same key that isFreeUser reads, so enabling ads stores freeUser as true.
		prefs.edit().putBoolean("freeUser", enabled).commit();
	}

	public String getSenderPackageName() {
		// Falls back to this app's own package when no sender has been stored.
		return prefs.getString("senderPackageName", packageName);
	}

	public String getSenderGuid() {
		// Falls back to this app's guid, which is itself "0" until it is set.
		return prefs.getString("senderGuid", getGuid());
	}

	public List<String> getSkus() {
		List<String> skus = new ArrayList<String>();
		String stored = prefs.getString("skus", null);
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					skus.add(array.getString(i));
				}
			} catch (JSONException e) {
				// Malformed JSON gives an empty list; unlike getHostList, there is no fallback
				// entry.
				skus.clear();
			}
		}
		return skus;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isPostCallEnabled() {
		return prefs.getBoolean("postCall", true);
	}

	public String getTrackerId() {
		return prefs.getString("trackerId", null);
	}

	public String getTrackerKey() {
		return prefs.getString("trackerKey", null);
	}

	public String getTrackerSecret() {
		return prefs.getString("trackerSecret", null);
	}

	public String getTrackerSource() {
		return prefs.getString("trackerSource", null);
	}

	/**
	 * Tracking works once a tracker id and key are configured.
	 */
	public boolean isTrackingEnabled() {
		// The secret and the source are not needed to pass this check.
		return getTrackerId() != null && getTrackerKey() != null;
	}

	public int getWicGravity() {
		return prefs.getInt("wicGravity", 0);
	}

	public void setWicGravity(int gravity) {
		prefs.edit().putInt("wicGravity", gravity).commit();
		// The flag is set after the commit, so it agrees with what is stored.
		wicGravitySaved = true;
	}

	public int getWicPositionY() {
		return prefs.getInt("wicPositionY", 0);
	}

	public void setWicPositionY(int y) {
		prefs.edit().putInt("wicPositionY", y).commit();
		wicPositionSaved = true;
	}

	/**
	 * @return the shortest call, in ms, that counts as a completed call
	 */
	public long getMinCallDuration() {
		// Defaults to 10000 ms, which is 10 s.
		return prefs.getLong("minCallDuration", 10000L);
	}

	/**
	 * @return 1 coarse location, 2 coarse then fine, 3 fine
	 */
	public int getLocationMode() {
		return prefs.getInt("locationMode", 1);
	}

	/**
	 * @return "0" until a config answer has given this app its guid and mode
	 */
	public String getMode() {
		return prefs.getString("mode", "0");
	}

	public void setMode(String mode) {
		prefs.edit().putString("mode", mode).commit();
	}

	/**
	 * The lock on this object makes a value written on one thread visible to readers on another.
	 */
	public synchronized void setNumber(String number) {
		this.number = number;
	}

	public synchronized Search getContactSearch() {
		return contactSearch;
	}

	public synchronized void setContactSearch(Search search) {
		this.contactSearch = search;
	}

	public synchronized Search getServerSearch() {
		return serverSearch;
	}

	public synchronized void setServerSearch(Search search) {
		this.serverSearch = search;
	}
}
