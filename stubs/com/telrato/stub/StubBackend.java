// Stand-in for the answer logic of the caller-ID backend, used because the real backend cannot be
// had here. Shared by BackendServer (HTTP) and the demo-server app stand-in (broadcasts). It works
// from its own data file (stubs/backend-data.json): numbers and entries, screen settings, host ids,
// banner config and targeting lists.
package com.telrato.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.NumberFormatter;

/**
 * Computes replies {"command": {...}} to requests {"command": {...}} in the shape
 * unnamed.JsonHelper.parseReply reads, and keeps what it received.
 */
public class StubBackend {

    /** Screen names of a reply's "screen" list and the settings keys they stand for. */
    private static final String[][] SCREENS = {
            {"wic", "wic"}, {"wic-in-contact", "wic_in_contacts"}, {"redial", "redial"},
            {"redial-in-contact", "redial_in_contacts"}, {"missed-call", "missed_call"},
            {"missed-call-in-contact", "missed_call_in_contacts"}, {"completed-call", "completed_call"},
            {"completed-call-in-contact", "completed_call_in_contacts"}};

    private static final class ScreenState {
        String spid;
        int sstid;
        final Map<String, Boolean> active = new HashMap<String, Boolean>();

        JSONObject toJson(String clid) throws JSONException {
            JSONObject obj = new JSONObject();
            if (clid != null) {
                obj.put("clid", clid);
            }
            obj.put("spid", spid);
            obj.put("sstid", sstid);
            JSONArray screens = new JSONArray();
            for (String[] screen : SCREENS) {
                Boolean on = active.get(screen[0]);
                screens.put(new JSONObject().put("name", screen[0]).put("active", on != null && on));
            }
            obj.put("screen", screens);
            return obj;
        }
    }

    private final JSONObject data;
    private final Map<String, String> guids = new HashMap<String, String>();
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
    private final Map<String, ScreenState> screens = new HashMap<String, ScreenState>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private String hostUrl = null;

    /** Uses the default data file. */
    public StubBackend() {
        this(loadDefaultData());
    }

    public StubBackend(JSONObject data) {
        this.data = data;
    }

    /** Reads the data file stubs/backend-data.json under the working directory. */
    public static JSONObject loadDefaultData() {
        try {
            InputStream in = new FileInputStream("stubs/backend-data.json");
            try {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read backend data", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The host list a config answer hands out (null: no "address" part). */
    public synchronized void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /** The guid of a package; made on first use and kept for the life of this backend. */
    public synchronized String guidFor(String packageName) {
        String key = packageName == null ? "" : packageName;
        String guid = guids.get(key);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            guids.put(key, guid);
        }
        return guid;
    }

    /** Every request answered, in order. */
    public List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<JSONObject>(requests);
        }
    }

    /** Every element of the requests' "event" arrays, in order. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    /**
     * Answers a request. A "search" part gets a search answer, a "settings" part (screen_priority)
     * the screen settings of the clid list, anything else the config answer.
     */
    public synchronized JSONObject answer(JSONObject request) throws JSONException {
        requests.add(request);
        JSONObject command = request.getJSONObject("command");
        JSONArray eventArray = command.optJSONArray("event");
        for (int i = 0; eventArray != null && i < eventArray.length(); i++) {
            events.add(eventArray.getJSONObject(i));
        }

        JSONObject config = command.optJSONObject("config");
        if (config == null) {
            config = new JSONObject();
        }
        String guid = resolveGuid(config);
        Integer count = requestCounts.get(guid);
        count = count == null ? 1 : count + 1;
        requestCounts.put(guid, count);

        JSONObject replyConfig = new JSONObject();
        replyConfig.put("delay", 0);
        replyConfig.put("guid", guid);
        replyConfig.put("rseq", String.valueOf(count));

        JSONObject reply = new JSONObject();
        if (command.has("search")) {
            reply.put("search", search(command.getJSONObject("search").optString("phone", null)));
        } else if (command.has("settings")) {
            reply.put("screen_priority", priority(command.getJSONObject("settings")));
        } else {
            JSONObject server = data.getJSONObject("config");
            replyConfig.put("mode", server.getString("mode"));
            replyConfig.put("bnid", server.getString("bnid"));
            replyConfig.put("apid", server.getString("apid"));

            ScreenState state = screenFor(guid);
            if (!state.spid.equals(config.optString("spid", ""))) {
                reply.put("screen", state.toJson(null));
                replyConfig.put("sstid", state.sstid);
            }

            String said = server.getString("said");
            if (hostUrl != null && !said.equals(config.optString("said", ""))) {
                reply.put("address", new JSONObject().put("ret", "0").put("said", said)
                        .put("addresses", new JSONArray().put(hostUrl)));
            }

            JSONObject banner = data.getJSONObject("banner");
            if (!banner.getString("bpid").equals(config.optString("bpid", ""))) {
                reply.put("banner", banner);
            }

            JSONArray lists = changedTargetingLists(command.optJSONArray("targeting-namelist"));
            if (lists.length() > 0) {
                reply.put("targeting-namelist", lists);
            }
        }
        reply.put("config", replyConfig);
        return new JSONObject().put("command", reply);
    }

    /** The answer for a package's own screen settings with their sstid (demo PRIORITYREQUEST). */
    public synchronized JSONObject answerScreen(String packageName) throws JSONException {
        String guid = guidFor(packageName);
        ScreenState state = screenFor(guid);
        JSONObject reply = new JSONObject();
        reply.put("config", new JSONObject().put("delay", 0).put("guid", guid).put("sstid", state.sstid));
        reply.put("screen", state.toJson(null));
        return new JSONObject().put("command", reply);
    }

    /** The offline banner image of the data file, null when it has none. */
    public byte[] offlineBanner() {
        JSONObject banner = data.optJSONObject("offlineBanner");
        String image = banner != null ? banner.optString("image", null) : null;
        return image == null ? null : Base64.getDecoder().decode(image);
    }

    private String resolveGuid(JSONObject config) {
        String pkg = config.optString("package", null);
        if (pkg != null) {
            return guidFor(pkg);
        }
        String guid = config.optString("guid", "0");
        return guid.equals("0") || guid.isEmpty() ? guidFor(null) : guid;
    }

    /** Entries having a phone whose normalized number equals the normalized request number. */
    private JSONObject search(String phone) throws JSONException {
        String wanted = NumberFormatter.normalize(phone);
        JSONArray items = new JSONArray();
        JSONArray entries = data.getJSONArray("entries");
        for (int i = 0; wanted != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray phones = entry.optJSONArray("phones");
            for (int p = 0; phones != null && p < phones.length(); p++) {
                if (wanted.equals(NumberFormatter.normalize(phones.getJSONObject(p).optString("number", null)))) {
                    items.put(entry);
                    break;
                }
            }
        }
        JSONObject result = new JSONObject();
        if (items.length() == 0) {
            result.put("ret", 1);
        } else {
            result.put("ret", 0);
            result.put("items", items);
        }
        return result;
    }

    private ScreenState screenFor(String clid) throws JSONException {
        ScreenState state = screens.get(clid);
        if (state == null) {
            JSONObject screen = data.getJSONObject("screen");
            state = new ScreenState();
            state.spid = screen.getString("spid");
            state.sstid = screen.getInt("sstid");
            JSONArray list = screen.getJSONArray("screen");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                state.active.put(entry.getString("name"), entry.getBoolean("active"));
            }
            screens.put(clid, state);
        }
        return state;
    }

    /**
     * A client with a local change (cstid != sstid) has its flags stored under a new sstid; then
     * every clid of the request gets its stored settings.
     */
    private JSONArray priority(JSONObject settings) throws JSONException {
        String clid = settings.getString("clid");
        if (settings.optInt("cstid") != settings.optInt("sstid")) {
            ScreenState state = screenFor(clid);
            for (String[] screen : SCREENS) {
                if (settings.has(screen[1])) {
                    state.active.put(screen[0], settings.getBoolean(screen[1]));
                }
            }
            state.sstid = Math.max(settings.optInt("cstid"), state.sstid + 1);
        }
        Set<String> clids = new LinkedHashSet<String>();
        clids.add(clid);
        JSONArray list = settings.optJSONArray("clid_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            clids.add(list.getString(i));
        }
        JSONArray result = new JSONArray();
        for (String c : clids) {
            result.put(screenFor(c).toJson(c));
        }
        return result;
    }

    /** The data file's targeting lists the client lacks or has in another version. */
    private JSONArray changedTargetingLists(JSONArray clientLists) throws JSONException {
        Map<String, String> versions = new HashMap<String, String>();
        for (int i = 0; clientLists != null && i < clientLists.length(); i++) {
            JSONObject list = clientLists.getJSONObject(i);
            versions.put(list.optString("name"), list.optString("version"));
        }
        JSONArray result = new JSONArray();
        JSONArray lists = data.getJSONArray("targetingLists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            if (!list.getString("version").equals(versions.get(list.getString("name")))) {
                result.put(list);
            }
        }
        return result;
    }
}
