/*
 * Handles the heartbeat-pulse broadcast when the handler is active and the app has a guid other
 * than "0". It first decides whether the server has answered for the current client id, and
 * records a fallback configuration if not. It then reschedules the heartbeat alarm and broadcasts
 * a heartbeat intent carrying the client id, the interval and whether the server was already
 * contacted. The answer check tries the stored configuration ids first and falls back to the
 * server column of the HeartBeat table. Other intents go to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Heartbeat Pulse Handler
 */
public class HeartbeatPulseHandler extends BaseIntentHandler {
    private static final String TAG = HeartbeatPulseHandler.class.getName();

    public HeartbeatPulseHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {


        // The pulse is handled only while active; an inactive handler forwards it down the chain
        // like any other action.
        if ((intent.getAction()
                .equals("com.calldorado.android.intent.HEARTBEAT_PULSE")) && isActive) {


            TelratoLog.logDebug();
            this.currentIntent = intent;

            Bundle extras = intent.getExtras();

            new StringBuilder("Heartbeat_pulse : fastalarm = ")
                    .append(extras.getBoolean("fastAlarm"));
            TelratoLog.logDebug();

            // contactedServerAlready is stored in this bundle and read back when the broadcast
            // extras are built; if it is never set, it reads as false.
            Bundle bundle = intent.getExtras();
            boolean serverResponded = false;

            // A guid of "0" skips this whole block, so no alarm is rescheduled and no heartbeat is
            // broadcast.
            if (!app.config.getGuid().equalsIgnoreCase("0")) {
                // Checks if the server has responded

                HeartbeatSender sender = HeartbeatSender.getInstance(context,
                        app.config.getGuid());
                String clid = HeartbeatSender.getClid();

                new StringBuilder("hasServerResponse() this.clid =").append(sender.clid)
                        .append(" param clid = ").append(clid);
                TelratoLog.logDebug();

                SQLiteDatabase db = sender.database.getWritableDatabase();
                Cursor cursor = null;
                // First test: the sender's clid must equal the current clid and the client and
                // server stamp ids must match and be positive. For example, cstid 5 with sstid 5
                // reprocesses the server response and counts as answered, while 5 with 4, or both
                // 0, fall through to the database check.
                if (sender.clid.equalsIgnoreCase(clid)) {
                    ConfigStore store = ConfigStore.get(HeartbeatSender.context);
                    TelratoLog.logDebug();
                    int cstid = store.cstid;
                    store = ConfigStore.get(HeartbeatSender.context);
                    TelratoLog.logDebug();
                    if (cstid == store.sstid) {
                        store = ConfigStore.get(HeartbeatSender.context);
                        TelratoLog.logDebug();
                        if (store.sstid > 0) {
                            // the stored configuration already matches the server's
                            sender.processServerResponse();
                            serverResponded = true;
                        }
                    }
                }
                // The database check counts an answer only when exactly one HeartBeat row has this
                // clid and its server column is 1; two or more rows, or none, leave
                // serverResponded false.
                if (!serverResponded) {
                    cursor = db.rawQuery("select * from HeartBeat where clid = ?",
                            new String[]{String.valueOf(clid)});

                    cursor.moveToFirst();
                    if (cursor.getCount() > 1) {
                        new StringBuilder("Count is ").append(cursor.getCount());
                        TelratoLog.logDebug();
                        cursor.close();
                    } else if (!cursor.isAfterLast()
                            && cursor.getInt(cursor.getColumnIndex("server")) == 1) {
                        cursor.close();
                        serverResponded = true;
                    } else {
                        cursor.close();
                    }
                }
                if (serverResponded == false) {
                    new StringBuilder("Missing ScreenConfig server response for CLID = ")
                            .append(HeartbeatSender.getClid());
                    TelratoLog.logDebug();
                    // Without an answer, the stored config is saved again with the value 2 and the
                    // app's fallback status, and contactedServerAlready is set so the heartbeat
                    // broadcast reports it.
                    ConfigStore store = ConfigStore.get(context);
                    store.saveConfig(store.getConfigObject(), 2, app.config.fallbackStatus);
                    bundle.putBoolean("contactedServerAlready", true);
                }
                new StringBuilder("onHeartBeatPulse() this.clid =").append(sender.clid);
                TelratoLog.logDebug();
                // A sender clid of "0" stops here, after any fallback save but before the alarm is
                // rescheduled.
                if (sender.clid.equalsIgnoreCase("0")) {
                    return;
                }
                // schedules the alarm and sends the HEARTBEAT intent
                sender.scheduleAlarm(bundle.getBoolean("fastAlarm"));
                Intent operation = new Intent();
                operation.setAction("com.calldorado.android.intent.HEARTBEAT");
                Bundle heartbeatExtras = new Bundle();
                heartbeatExtras.putString("clid", sender.clid);
                heartbeatExtras.putLong("interval", HeartbeatSender.interval);
                heartbeatExtras.putBoolean("contactedServerAlready", bundle.getBoolean("contactedServerAlready"));
                // The sender package name is added only for packages that DemoPackageFilter
                // accepts as demo packages.
                if (DemoPackageFilter.isDemoPackage(HeartbeatSender.app.config.getSenderPackageName())) {
                    heartbeatExtras.putString("senderpackagename", HeartbeatSender.app.config.getSenderPackageName());
                }
                operation.putExtras(heartbeatExtras);
                HeartbeatSender.context.sendBroadcast(operation);
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
