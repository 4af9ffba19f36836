/*
 * One link in a chain of intent handlers. It takes a COMM_END intent while isActive, unless the
 * request was screen_priority, and hands every other intent to nextHandler. From the intent's
 * replyList of parsed reply objects it first finds the reply's sstid. It then routes each object
 * by type to ConfigStore, app.config, app.manager or the re-engagement store. Last, it wakes the
 * threads waiting on lock for a search.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.db.cristian.Bo;
import com.telrato.data.ReEngagement;
import com.telrato.data.ReplyBannerProfile;
import com.telrato.data.ReplyTargetingList;
import com.telrato.data.Search;
import com.telrato.data.TargetingNameList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores the objects of a server reply (COMM_END of every command but screen_priority) where they
 * belong, and lets the threads waiting for a search reply go on.
 */
public class PostConfigIntentHandler extends BaseIntentHandler {

    private static final String TAG = PostConfigIntentHandler.class.getName();
    /** saveConfig status of a server answer (4 would be a local change). */
    static final int SERVER_STATUS = 1;

    public PostConfigIntentHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        Bundle request = intent.getBundleExtra("requestBundle");
        // A missing requestBundle leaves command null, so the intent is still handled unless it is
        // a screen_priority request.
        String command = request != null ? request.getString("command") : null;

        if ("com.calldorado.android.intent.COMM_END".equals(intent.getAction()) && isActive
                && !"screen_priority".equals(command)) {
            TelratoLog.logDebug();
            // currentIntent is set before any processing, so it holds this intent while the reply
            // is stored.
            this.currentIntent = intent;

            @SuppressWarnings("unchecked")
            List<Object> replyList = (List<Object>) intent.getSerializableExtra("replyList");

            // The config values carry the sstid of the screen settings in the same reply.
            int sstid = -1;
            // The first pass finds the sstid before any ScreenSettings is saved, whatever the list
            // order. With no sstid it stays -1, and saveConfig then stores the flags but keeps
            // cstid and sstid. If several maps carry one, the last wins; a non-numeric value
            // throws NumberFormatException.
            for (Object object : replyList) {
                if (object instanceof HashMap) {
                    String value = (String) ((HashMap<?, ?>) object).get("sstid");
                    if (value != null) {
                        sstid = Integer.parseInt(value);
                    }
                }
            }

            boolean hasSearch = false;
            Search search = null;
            boolean bannerChanged = false;
            boolean targetingChanged = false;

            for (Object object : replyList) {
                if (object instanceof Search) {
                    hasSearch = true;
                    // Only the last Search in the list is kept.
                    search = (Search) object;
                } else if (object instanceof ScreenSettings) {
                    ConfigStore.get(context).saveConfig(((ScreenSettings) object).toJson(), SERVER_STATUS, sstid);
                } else if (object instanceof AddressResponse) {
                    AddressResponse address = (AddressResponse) object;
                    // An empty or missing address list keeps the current hosts; said is set on its
                    // own.
                    if (address.addresses != null && !address.addresses.isEmpty()) {
                        app.config.setHostList(address.addresses);
                    }
                    if (address.said != null) {
                        app.config.setSaid(address.said);
                    }
                } else if (object instanceof HashMap) {
                    storeConfigValues((HashMap<?, ?>) object);
                } else if (object instanceof TargetingNameList) {
                    app.manager.updateTargetingList(new ReplyTargetingList((TargetingNameList) object));
                    targetingChanged = true;
                } else if (object instanceof BpidInfo) {
                    app.manager.setBannerProfileId(((BpidInfo) object).bpId);
                    bannerChanged = true;
                } else if (object instanceof ZonePriorityConfig) {
                    ZonePriorityConfig zonePrio = (ZonePriorityConfig) object;
                    app.manager.putZonePrio(zonePrio.zone, new ArrayList<String>(zonePrio.priorityList));
                    bannerChanged = true;
                } else if (object instanceof ReplyBannerProfile) {
                    app.manager.putSdkProfile((ReplyBannerProfile) object);
                    bannerChanged = true;
                } else if (object instanceof ReEngagement) {
                    Bo.INSTANCE.insertReEngagement((ReEngagement) object);
                }
            }

            // Rebuilding and saving happen once after the loop, so a reply with many zones and
            // profiles writes the preferences only once.
            if (bannerChanged) {
                // keeps the stored zone profile lists in line with the new priorities and profiles
                app.manager.rebuildZoneProfileMap();
            }
            if (bannerChanged || targetingChanged) {
                app.manager.saveToPreferences();
            }

            // A search request always ends the wait, also when no search came back.
            if (hasSearch || "search".equals(command)) {
                // A search request without a Search in the reply stores null here, so the waiters
                // see no server result.
                app.config.setServerSearch(search);
                // searchPending is cleared and notifyAll is called under lock, so every waiting
                // thread wakes and sees the flag false.
                synchronized (lock) {
                    searchPending = false;
                    lock.notifyAll();
                }
            }
        } else {
            // When there is no next link, the intent is dropped.
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }

    /**
     * Only the keys present overwrite app.config; absent ones keep their stored values. delay and
     * sstid are not stored here.
     */
    private void storeConfigValues(HashMap<?, ?> values) {
        String value = (String) values.get("guid");
        if (value != null) {
            app.config.setGuid(value);
        }
        value = (String) values.get("mode");
        if (value != null) {
            app.config.setMode(value);
        }
        value = (String) values.get("bnid");
        if (value != null) {
            app.config.setBnid(value);
        }
        value = (String) values.get("apid");
        if (value != null) {
            app.config.setApid(value);
        }
        value = (String) values.get("rseq");
        if (value != null) {
            app.config.setRseq(value);
        }
        value = (String) values.get("suid");
        if (value != null) {
            app.config.setSuid(value);
        }
    }
}
