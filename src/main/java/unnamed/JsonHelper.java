/*
 * Turns request values into the JSON parts that the server channel sends, and turns a reply string
 * into a flat list of Serializable objects. The build methods only map values to keys. parseReply
 * walks the reply's command object part by part, adds one object per part or per array entry, and
 * skips absent parts. A reader of the list tells the objects apart by their type, which is why
 * each part has its own class and the config part is the only HashMap.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrato.data.ReEngagement;
import com.telrato.data.ReplyBannerProfile;
import com.telrato.data.Search;
import com.telrato.data.TargetingNameList;
import com.telrato.data.de_serializers.ReplyBannerProfileDeSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parts of a server request and parses a server reply.
 *
 * Reply: {"command": {
 *   "config": {"delay": 0, "guid": .., "mode": .., "bnid": .., "apid": .., "rseq": .., "suid": .., "sstid": ..},
 *   "search": {"ret": 0, "items": [..]},
 *   "screen": {"spid": .., "screen": [{"name": "wic", "active": true}, ..]},
 *   "screen_priority": [{"clid": .., "sstid": 3, "spid": .., "screen": [..]}, ..],
 *   "address": {"ret": "0", "said": .., "addresses": ["http://.."]},
 *   "targeting-namelist": [{"name", "version", "type", "targeting_key", "targeting_value", "data": [..]}],
 *   "re-engagement": {"reid": .., "list": [{..}]},
 *   "banner": {"bpid": .., "zones": [{"zone": .., "priorityList": [..]}],
 *              "profiles": [{"name", "type", "provider", "info", "data": {..}}]}}}
 * Every part is optional.
 */
public final class JsonHelper {

    /** The screen settings the server gives one clid, with their sstid (reply part "screen_priority"). */
    public static final class ClidScreenSettings implements Serializable {
        private static final long serialVersionUID = 1L;

        public String clid;
        public int sstid;
        public ScreenSettings settings;
    }

    private JsonHelper() {
    }

    public static JSONObject buildConfig(String bnid, String apid, String suid, String guid, String mcc, String mnc,
            String adid, String bpid, String spid, String said, String taid, String pkg, Boolean addt, String reid,
            int flag, Boolean premium) throws JSONException {
        JSONObject config = new JSONObject();
        // put() drops a key whose value is null
        config.put("bnid", bnid);
        config.put("apid", apid);
        config.put("suid", suid);
        config.put("guid", guid);
        config.put("mcc", mcc);
        config.put("mnc", mnc);
        config.put("adid", adid);
        config.put("bpid", bpid);
        config.put("spid", spid);
        config.put("said", said);
        config.put("taid", taid);
        config.put("package", pkg);
        config.put("addt", addt);
        config.put("reid", reid);
        // flag is an int and is therefore always sent; the Boolean values addt and premium are
        // left out when null.
        config.put("flag", flag);
        config.put("premium", premium);
        return config;
    }

    public static JSONObject buildSearch(String phone, Boolean isAb) throws JSONException {
        JSONObject search = new JSONObject();
        search.put("phone", phone);
        // A null isAb drops the key, so the server then sees only the phone.
        search.put("isAb", isAb);
        return search;
    }

    /** The "spam-add" part: the number reported as spam and the user's comment. */
    public static JSONObject buildSpamAdd(String phone, String comment) throws JSONException {
        JSONObject spam = new JSONObject();
        spam.put("phone", phone);
        spam.put("comment", comment);
        return spam;
    }

    /** The "settings" of a screen_priority request, from PriorityRequestHandler's extras. */
    public static JSONObject buildSettings(Bundle extras) throws JSONException {
        JSONObject settings = new JSONObject();
        settings.put("clid", extras.getString("clid"));
        JSONArray clids = new JSONArray();
        String[] clidList = extras.getStringArray("clid_list");
        // Missing arrays become empty JSON arrays, so clid_list and clid_active are always sent.
        if (clidList != null) {
            for (String clid : clidList) {
                clids.put(clid);
            }
        }
        settings.put("clid_list", clids);
        JSONArray active = new JSONArray();
        ArrayList<Integer> clidActive = extras.getIntegerArrayList("clid_active");
        if (clidActive != null) {
            for (Integer a : clidActive) {
                active.put(a);
            }
        }
        settings.put("clid_active", active);
        // The Bundle getters default to false and 0, so a missing flag is sent as false and a
        // missing cstid or sstid as 0. A missing clid or spid leaves its key out.
        settings.put("wic", extras.getBoolean("wic_enabled"));
        settings.put("wic_in_contacts", extras.getBoolean("wic_in_contacts_enabled"));
        settings.put("redial", extras.getBoolean("redial_enabled"));
        settings.put("redial_in_contacts", extras.getBoolean("redial_in_contacts_enabled"));
        settings.put("missed_call", extras.getBoolean("missed_call_enabled"));
        settings.put("missed_call_in_contacts", extras.getBoolean("missed_call_in_contacts_enabled"));
        settings.put("completed_call", extras.getBoolean("completed_call_enabled"));
        settings.put("completed_call_in_contacts", extras.getBoolean("completed_call_in_contacts_enabled"));
        settings.put("cstid", extras.getInt("cstid"));
        settings.put("sstid", extras.getInt("sstid"));
        settings.put("spid", extras.getString("spid"));
        return settings;
    }

    /**
     * The reply's parts as Serializable objects: HashMap&lt;String,String&gt; (config values), Search,
     * ScreenSettings, ClidScreenSettings, AddressResponse, TargetingNameList, ReEngagement, BpidInfo,
     * ZonePriorityConfig, ReplyBannerProfile.
     */
    public static ArrayList<Object> parseReply(String reply) throws JSONException {
        ArrayList<Object> list = new ArrayList<Object>();
        // Throws JSONException when the reply is not JSON or has no command object.
        JSONObject command = new JSONObject(reply).getJSONObject("command");

        JSONObject config = command.optJSONObject("config");
        if (config != null) {
            HashMap<String, String> values = new HashMap<String, String>();
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Null values are skipped and the rest are stored as strings; for example "sstid":
                // 3 becomes "3", which PostConfigIntentHandler parses back to an int.
                if (!config.isNull(key)) {
                    values.put(key, config.get(key).toString());
                }
            }
            list.add(values);
        }

        JSONObject search = command.optJSONObject("search");
        if (search != null) {
            list.add(Search.fromJson(search));
        }

        JSONObject screen = command.optJSONObject("screen");
        if (screen != null) {
            list.add(ScreenSettings.fromJson(screen));
        }

        JSONArray priority = command.optJSONArray("screen_priority");
        for (int i = 0; priority != null && i < priority.length(); i++) {
            JSONObject entry = priority.getJSONObject(i);
            ClidScreenSettings clidScreen = new ClidScreenSettings();
            // clid and sstid are required in each entry: getString and getInt throw JSONException
            // when one is absent, which ends the whole parse. The same entry object goes to
            // ScreenSettings.fromJson because its spid and screen sit next to them.
            clidScreen.clid = entry.getString("clid");
            clidScreen.sstid = entry.getInt("sstid");
            clidScreen.settings = ScreenSettings.fromJson(entry);
            list.add(clidScreen);
        }

        JSONObject address = command.optJSONObject("address");
        if (address != null) {
            list.add(AddressResponse.fromJson(address));
        }

        JSONArray targeting = command.optJSONArray("targeting-namelist");
        for (int i = 0; targeting != null && i < targeting.length(); i++) {
            list.add(TargetingNameList.fromJson(targeting.getJSONObject(i)));
        }

        JSONObject reEngagement = command.optJSONObject("re-engagement");
        if (reEngagement != null) {
            // One reid serves every entry of the list, and it is null when the reply has none.
            String reid = reEngagement.optString("reid", null);
            JSONArray entries = reEngagement.optJSONArray("list");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                list.add(ReEngagement.fromJson(entries.getJSONObject(i), reid));
            }
        }

        JSONObject banner = command.optJSONObject("banner");
        if (banner != null) {
            // One Gson serves the whole banner part. It has a custom deserializer registered for
            // ReplyBannerProfile; the other classes use Gson's default field mapping.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(ReplyBannerProfile.class, new ReplyBannerProfileDeSerializer()).create();
            // BpidInfo is read from the whole banner object, so it is added only when bpid is
            // present.
            if (banner.has("bpid")) {
                list.add(gson.fromJson(banner.toString(), BpidInfo.class));
            }
            JSONArray zones = banner.optJSONArray("zones");
            for (int i = 0; zones != null && i < zones.length(); i++) {
                // Each zone entry goes through toString and Gson on its own, giving one
                // ZonePriorityConfig per zone; two zones give two objects.
                list.add(gson.fromJson(zones.getJSONObject(i).toString(), ZonePriorityConfig.class));
            }
            JSONArray profiles = banner.optJSONArray("profiles");
            for (int i = 0; profiles != null && i < profiles.length(); i++) {
                list.add(gson.fromJson(profiles.getJSONObject(i).toString(), ReplyBannerProfile.class));
            }
        }

        // The list order follows the reply parts: config first, then search, screen,
        // screen_priority entries, address, targeting lists, re-engagement entries and banner
        // objects.
        return list;
    }
}
