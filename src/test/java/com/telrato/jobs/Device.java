/*
 * Wraps Robolectric's application as a phone for the job tests. The constructor resets the
 * component's static singletons, starts the backend server and writes its address into the
 * calldata preferences before the component runs. Each broadcast is followed by pump, which idles
 * the main looper, runs started services itself and only records started activities in activities;
 * open then creates a recorded screen. Static reflection helpers read and write private fields of
 * component classes, and close stops the server and leaves the phone state idle.
 */
package com.telrato.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.telrato.android.TelratoApplication;
import com.telrato.android.service.TelratoCommunicationService;
import com.telrato.stub.BackendServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.BlockListDb;

/**
 * The phone around the component under Robolectric: delivers broadcasts to the manifest's receiver, runs the services
 * the code starts, and lets the component's threads finish. The backend stand-in runs on 127.0.0.1 and the host list
 * setting points the component at it.
 */
final class Device {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests read the requests it has received to check what the component sent.
     */
    final BackendServer server = new BackendServer();
    /**
     * Every activity intent the component started, in order; tests clear it to isolate one action.
     */
    final List<Intent> activities = new ArrayList<Intent>();

    Device() throws Exception {
        // Runs before the server starts or any broadcast is sent, so no singleton from the
        // previous test's application is reused.
        resetStatics();
        // Started before the preferences are written, because its url goes into the host list.
        server.start(0);
        // a fresh install: only the host list setting (CallDataStore's "hostList") is there
        app.getSharedPreferences("calldata", Context.MODE_PRIVATE).edit()
                .putString("hostList", new JSONArray(Collections.singletonList(server.url())).toString()).commit();
    }

    /** Stops the backend and leaves the phone idle for the next test. */
    void close() {
        server.stop();
        // Resets the component's phone state singleton so the next test does not begin in the
        // middle of a call.
        com.telrato.android.PhoneState.INSTANCE.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
    }

    TelratoApplication component() {
        return TelratoApplication.getInstance(app);
    }

    void broadcast(Intent intent) {
        // Robolectric delivers the broadcast to the registered receivers; pump then runs what they
        // started.
        app.sendBroadcast(intent);
        pump();
    }

    void action(String action) {
        // The action gets the component's intent prefix, and setPackage keeps the broadcast to
        // this app.
        broadcast(new Intent("com.calldorado.android.intent." + action).setPackage(app.getPackageName()));
    }

    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // Outgoing calls pass null, so the extra is left out.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        broadcast(intent);
    }

    /** RINGING, optionally OFFHOOK, then IDLE. */
    void incomingCall(String number, boolean answered) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        if (answered) {
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
    }

    void outgoingCall(String number, long seconds) throws InterruptedException {
        // The number is announced first; OFFHOOK and IDLE then follow without a number, separated
        // by the given seconds of real time.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Thread.sleep(seconds * 1000);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /** Runs what the broadcast set going until nothing is left: services, main-looper work, the component's threads. */
    void pump() {
        // After 15 seconds of wall time it returns even if work remains, without failing.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // continue goes back to idling the looper before the next check, since the service
                // may have posted work.
                run(service);
                continue;
            }
            Intent activity = shadowOf(app).getNextStartedActivity();
            if (activity != null) {
                // Only recorded here; open creates the activity when a test asks for it.
                activities.add(activity);
                continue;
            }
            // Gives background threads 60 ms, then idles again for anything they posted.
            sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
            // Returns only when BaseIntentHandler's active thread list is empty, no service is
            // queued and the looper is idle.
            if (threads().isEmpty() && shadowOf(app).peekNextStartedService() == null
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private void run(Intent service) {
        String name = service.getComponent().getClassName();
        // The communication service is driven through handleIntent; any other service gets create
        // and startCommand with flags 0 and start id 1.
        if (name.equals(TelratoCommunicationService.class.getName())) {
            Robolectric.buildIntentService(TelratoCommunicationService.class, service).create().handleIntent();
        } else {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A service class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the component opened last of this class, created and shown. */
    <T extends Activity> T open(Class<T> cls) {
        // Searches from the end, so the newest intent for the class wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getComponent().getClassName().equals(cls.getName())) {
                // setup() takes the activity through create, start and resume and makes it
                // visible; pump then runs what that set going.
                T activity = Robolectric.buildActivity(cls, activities.get(i)).setup().get();
                pump();
                return activity;
            }
        }
        return null;
    }

    boolean opened(Class<? extends Activity> cls) {
        for (Intent i : activities) {
            if (i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /** The alarm set for the component's action, null when there is none. */
    ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Compares the prefixed action with the saved intent of each alarm's PendingIntent;
            // alarms without an operation are skipped.
            if (alarm.operation != null && ("com.calldorado.android.intent." + action)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    long block(String number) {
        BlockListDb list = BlockListDb.open(app);
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("count", 0L);
        row.put("dateLast", 0L);
        // Inserts straight into the block table with count and dateLast at 0;
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        long id = list.db.insert("block", null, row);
        list.dbHelper.close();
        return id;
    }

    static SQLiteDatabase blockList(Application app) {
        return BlockListDb.open(app).db;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Thread> threads() {
        // The live static collection of BaseIntentHandler's running threads; pump waits for it to
        // empty and resetStatics clears it.
        return (Collection<Thread>) get("unnamed.BaseIntentHandler", "activeThreads");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** Robolectric gives each test a new application; the component's singletons are reset to match. */
    private static void resetStatics() {
        // Each row is a class name followed by the static fields to set to null.
        String[][] nulls = {
                {"com.telrato.android.TelratoApplication", "instance", "appContext", "androidId", "networkCode"},
                {"unnamed.ThemeColors", "instance"}, {"unnamed.ConfigStore", "instance"}, {"unnamed.AppInfo", "instance"},
                {"unnamed.HeartbeatSender", "instance", "context", "app"}, {"unnamed.TelephonyServiceHolder", "instance"},
                {"unnamed.AdBannerLoader", "instance"}, {"unnamed.ActivityLifecycleTracker", "instance"},
                {"unnamed.CallStateReceiver", "savedNumber"}, {"com.telrato.android.ui.AdActivity", "placementContainer", "analytics"},
                {"com.telrato.android.ui.AfterCallActivity", "activeInstance"}, {"com.telrato.android.ui.views.ItemCallView", "analytics"},
        };
        for (String[] row : nulls) {
            // Starting at 1 skips the class name.
            for (int i = 1; i < row.length; i++) set(row[0], row[i], null);
        }
        set("com.telrato.android.TelratoApplication", "ready", false);
        set("unnamed.BaseIntentHandler", "searchPending", false);
        set("unnamed.CallStateReceiver", "lastPhoneState", TelephonyManager.CALL_STATE_IDLE);
        // Threads left over from the previous test are dropped, so pump does not wait for them.
        threads().clear();
        // Bo's database helper is closed before it is dropped, so the next use opens the database
        // again for this test's application.
        Object events = getField(com.telrato.android.db.cristian.Bo.INSTANCE, "helper");
        if (events != null) ((android.database.sqlite.SQLiteOpenHelper) events).close();
        setField(com.telrato.android.db.cristian.Bo.INSTANCE, "helper", null);
        setField(com.telrato.android.ui.wic.WICScreen.INSTANCE, "wicView", null);
    }

    static Object get(String cls, String name) {
        try {
            // Static fields only; the null target in get reads the class's own value.
            Field f = Class.forName(cls).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String cls, String name, Object value) {
        try {
            Field f = Class.forName(cls).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object getField(Object target, String name) {
        try {
            // getDeclaredField looks only at the target's own class, not its superclasses.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
