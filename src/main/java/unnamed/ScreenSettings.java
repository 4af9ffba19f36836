/*
 * Holds which caller-ID screens are switched on, both in general and for numbers in contacts, for
 * one "spid". fromJson reads a "screen" list of name/active entries, while toJson writes the same
 * flags as flat keys. The formats differ (hyphenated "-in-contact" names going in, underscored
 * "_in_contacts" keys coming out), so toJson output is not fromJson input.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenSettings implements Serializable {
    private static final long serialVersionUID = -783147129602183110L;

    /**
     * Stays "0" whenever fromJson finds no "spid".
     */
    private String spId = "0";
    private boolean wic = false;
    private boolean wicInContact = false;
    private boolean redial = false;
    private boolean redialInContact = false;
    private boolean missedCall = false;
    private boolean missedCallInContact = false;
    private boolean completedCall = false;
    private boolean completedCallInContact = false;

    public static ScreenSettings fromJson(final JSONObject data) {
        final ScreenSettings settings = new ScreenSettings();

        // A single try block covers the whole parse. An error on any entry, such as a missing
        // "name" or a non-boolean "active", stops the loop at that entry and keeps the flags set
        // so far. A missing "spid" leaves every field at its default.
        try {
            settings.spId = data.getString("spid");
            final JSONArray screenArray = (JSONArray) data.get("screen");
            for (int i = 0; i < screenArray.length(); i++) {
                final JSONObject entry = screenArray.getJSONObject(i);
                // Names match case-insensitively, and unknown names are ignored. When a name
                // repeats, the last entry wins:
                // [{"name":"WIC","active":true},{"name":"wic","active":false}] leaves wic false.
                if (entry.getString("name").equalsIgnoreCase("wic")) {
                    settings.wic = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("wic-in-contact")) {
                    settings.wicInContact = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("redial")) {
                    settings.redial = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("redial-in-contact")) {
                    settings.redialInContact = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("missed-call")) {
                    settings.missedCall = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("missed-call-in-contact")) {
                    settings.missedCallInContact = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("completed-call")) {
                    settings.completedCall = entry.getBoolean("active");
                } else if (entry.getString("name").equalsIgnoreCase("completed-call-in-contact")) {
                    settings.completedCallInContact = entry.getBoolean("active");
                }
            }
        } catch (JSONException e) {
        }

        return settings;
    }

    /**
     * Writes all nine fields. The catch only prints the stack trace, so any failure returns the
     * object with whatever keys were put before it.
     */
    public final JSONObject toJson() {
        final JSONObject data = new JSONObject();

        try {
            data.put("spid", this.spId);
            data.put("wic", this.wic);
            data.put("wic_in_contacts", this.wicInContact);
            data.put("redial", this.redial);
            data.put("redial_in_contacts", this.redialInContact);
            data.put("missed_call", this.missedCall);
            data.put("missed_call_in_contacts", this.missedCallInContact);
            data.put("completed_call", this.completedCall);
            data.put("completed_call_in_contacts", this.completedCallInContact);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
