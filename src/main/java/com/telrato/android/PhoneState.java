/*
 * Holds one process-wide record of the current or most recent phone call (number, direction,
 * telephony state, start time, length and whether it counted as successful), and can end the
 * current call. The two setLatest...FromLog methods set a running flag, then 500 ms later read the
 * newest call-log row on a timer thread under the shared lock. That task stores the row's duration
 * and outcome, clears the flag and wakes any waiting getters. getLastCallLength and
 * isTheLastCallSuccessful take the same lock and wait while a read is running, so a caller that
 * starts a read and then asks for the results gets the values from the log. The other fields are
 * plain setters and getters with no locking.
 */
package com.telrato.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.TelratoLog;
import com.android.internal.telephony.ITelephony;
import unnamed.TelephonyServiceHolder;

/**
 * This is kind of disposable container which contains phone state infiormation
 * NOTE: Please use only set and get methods to access data not directly by class members
 */
public enum PhoneState {
    /**
     * The only instance. Enum construction runs the permission check below once, when PhoneState
     * is first used.
     */
    INSTANCE;
    //holds information about telephone call
    private final String tag = "PhoneState";

    /**
     * True from the start of a call-log read until its timer task finishes. The setLatest methods
     * write it outside the lock on the caller's thread, which is why it is volatile.
     */
    private volatile boolean threadRunning = false;
    /**
     * Guarded by lock. It is true only while a getter is inside its wait section.
     */
    private boolean requestingCallVar = false;
    /**
     * The monitor shared by both getters and both timer tasks. The getters wait on it, and the
     * tasks hold it for the whole read and call notifyAll on it.
     */
    private final Object lock = new Object();



    private boolean lastCallSuccessful;
    /**
     * Seconds, as taken from the call log's DURATION column. It is 0 until a read or the setter
     * stores a value.
     */
    private long lastCallLength;
    private long callInitiatedTime;
    private String phoneNumber;
    private boolean incoming;
    /**
     * Expected to be one of the TelephonyManager CALL_STATE_* values. toString prints any other
     * value as unknown.
     */
    private int  phoneState;

    /**
     * Used only to timestamp verbose log text. Every use is inside synchronized (lock), which
     * matters because SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss", Locale.US);

    /**
     * The application context must already be available from TelratoApplication.getAppContext()
     * when PhoneState is first touched. Otherwise this constructor fails.
     */
    PhoneState() {
        int permission = TelratoApplication.getAppContext()
                .checkCallingOrSelfPermission("android.permission.READ_CALL_LOG");
        TelratoLog.logVerbose();
        // Evaluated only here, so callLogUsed reflects the permission at first use and does not
        // change if the permission is later granted or revoked.
        callLogUsed = permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Written without the lock, while the timer tasks write the same field while holding it.
     */
    public final void setIsTheLastCallSuccessful(final boolean callSuccessful) {
        this.lastCallSuccessful = callSuccessful;
    }

    /**
     * Blocks until any pending call-log read has finished, then returns the stored outcome. If the
     * thread is interrupted, the wait ends early and whatever value is held at that moment is
     * returned.
     */
    public final boolean isTheLastCallSuccessful() {
        synchronized (lock) {
            new StringBuilder("get call successfull request at ").append(timeFormat.format(new Date()));
            TelratoLog.logVerbose();
            // Tells the reader task to call notifyAll() once it clears threadRunning. Without this
            // flag no waiter would be woken.
            requestingCallVar = true;
            new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
            TelratoLog.logVerbose();
            new StringBuilder("isThreadRunning: ").append(threadRunning);
            TelratoLog.logVerbose();
            try {
                // wait until the call log reading thread has finished
                while (threadRunning) {
                    // wait releases the lock, which is what lets the timer task enter its
                    // synchronized block and finish the read. The while loop re-checks the flag
                    // after every wakeup.
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reset so that a task finishing with no getter waiting skips notifyAll.
            requestingCallVar = false;
            new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
            TelratoLog.logVerbose();
            new StringBuilder("returning call length at ").append(timeFormat.format(new Date()));
            TelratoLog.logVerbose();
            return lastCallSuccessful;
        }
    }


    /**
     * This indicates if CallLog read permission is set
     */
    private boolean callLogUsed = false;

    /**
     * This returns CallLog read permisions
     */
    public final boolean isCallLogUsed(){
        return callLogUsed;
    }


    /**
     * @param callLength    in sec.
     */
    public final void setLastCallLength(final long callLength) {
        lastCallLength = callLength;
    }

    /**
     * Uses the same wait-for-read protocol as isTheLastCallSuccessful, but returns the length in
     * seconds.
     */
    public final long getLastCallLength() {
        synchronized (lock) {
            new StringBuilder("get call length request at ").append(timeFormat.format(new Date()));
            TelratoLog.logVerbose();
            requestingCallVar = true;
            new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
            TelratoLog.logVerbose();
            new StringBuilder("isThreadRunning: ").append(threadRunning);
            TelratoLog.logVerbose();
            try {
                // wait until the call log reading thread has finished
                while (threadRunning) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestingCallVar = false;
            new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
            TelratoLog.logVerbose();
            new StringBuilder("returning call successfull at ").append(timeFormat.format(new Date()));
            TelratoLog.logVerbose();
            return lastCallLength;
        }
    }

    public final void setIsIncoming(boolean incomingCall) {
        incoming = incomingCall;
    }

    public final boolean isIncoming() {
        return incoming;

    }

    public final void setPhoneState(int mPhoneState) {
        phoneState = mPhoneState;
    }

    public final int getPhoneState() {
        return phoneState;

    }

    public final long getTimeWhenCallWasInitiated() {
        return callInitiatedTime;
    }

    public final void setTimeWhenCallWasInitiated(long timeWhenCallWasInitiated) {
        this.callInitiatedTime = timeWhenCallWasInitiated;
    }

    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer("PhoneState{");
        sb.append("phoneMunber=").append(phoneNumber);
        sb.append(", isIncoming=").append(incoming);
        // Maps the three TelephonyManager call-state constants to words. For example,
        // CALL_STATE_RINGING prints ringing, and any other int prints unknown.
        sb.append(", phoneState=").append(phoneState == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : phoneState == TelephonyManager.CALL_STATE_RINGING ? "ringing" : phoneState == TelephonyManager.CALL_STATE_IDLE ? "idle" : "unknown");
        sb.append(", timeWhenCallWasInitiated=").append(callInitiatedTime);
        sb.append(", lastCallLength=").append(lastCallLength);
        sb.append(", isTheLastCallSuccessful=").append(lastCallSuccessful);
        sb.append(", isCallLogUsed=").append(callLogUsed);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sets threadRunning on the calling thread before scheduling. As a result, a getter called
     * right after this returns already waits for the read instead of returning older values.
     */
    public final void setLatestOutgoingCallDurationFromLog() {
        threadRunning = true;
        // Creates a new Timer, and with it a new thread, on every call. The task runs once after
        // 500 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (lock) {

                    new StringBuilder("isThreadRunning: ").append(threadRunning);
                    TelratoLog.logVerbose();
                    new StringBuilder("set call length request at ").append(timeFormat.format(new Date()));
                    TelratoLog.logVerbose();

                    // Sorts newest first, so moveToFirst lands on the most recent call-log row of
                    // any type.
                    String sortOrder = Calls.DATE
                            + " DESC";   // for ordering
                    String[] strFields = {Calls.DURATION, Calls.DATE, Calls.NUMBER, Calls.TYPE};

                    ContentResolver contentResolver = TelratoApplication
                            .getAppContext().getContentResolver();


                    // A null cursor skips the update and leaves the previous length and outcome in
                    // place, but the flag is still cleared below.
                    Cursor cursor = queryCallLog(contentResolver,
                            strFields, sortOrder);
                    if (cursor != null) {
                        final int numberColIndex = cursor.getColumnIndex(Calls.NUMBER);
                        final int durationColIndex = cursor.getColumnIndex(Calls.DURATION);
                        final int typeColIndex = cursor.getColumnIndex(Calls.TYPE);
                        // On an empty log, moveToFirst returns false and both stored values stay
                        // as they were.
                        if (cursor.moveToFirst()) {
                            cursor.getString(numberColIndex);
                            final int dur = cursor.getInt(durationColIndex);
                            final int type = cursor.getInt(typeColIndex);
                            TelratoLog.logInfo();
                            TelratoLog.logInfo();
                            TelratoLog.logInfo();
                            lastCallLength = dur;
                            TelratoApplication telratoApplication = TelratoApplication.getInstance(TelratoApplication
                                    .getAppContext().getApplicationContext());

                            // Success needs a type other than missed and a duration strictly above
                            // the configured minimum divided by 1000. For example, a minimum of
                            // 5000 gives 5, so a 5-second call fails and a 6-second call succeeds.
                            lastCallSuccessful = type != CallLog.Calls.MISSED_TYPE && dur > (telratoApplication
                                    .config.getMinCallDuration() / 1000);

                        }
                        cursor.close();
                    }

                    // Cleared inside the lock, so a waiting getter sees false when it reacquires
                    // the lock after notifyAll().
                    threadRunning = false;
                    new StringBuilder("isThreadRunning: ").append(threadRunning);
                    TelratoLog.logVerbose();
                    new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
                    TelratoLog.logVerbose();
                    if (requestingCallVar) {
                        TelratoLog.logVerbose();
                        // requestingCallVar is one flag that does not count the callers waiting,
                        // so all of them are woken.
                        lock.notifyAll();
                    }

                }

                // One timer per read; its thread ends here.
                timer.cancel();
            }
        }, 500);

    }

    /**
     * Identical to the outgoing version, including reading the newest row whatever its type. Only
     * the method name differs.
     */
    public final void setLatestIncomingCallDurationFromLog() {
        threadRunning = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (lock) {


                    new StringBuilder("isThreadRunning: ").append(threadRunning);
                    TelratoLog.logVerbose();
                    new StringBuilder("set call length request at ").append(timeFormat.format(new Date()));
                    TelratoLog.logVerbose();
                    String sortOrder = Calls.DATE
                            + " DESC";   // for ordering
                    String[] strFields = {Calls.DURATION, Calls.DATE, Calls.NUMBER, Calls.TYPE};

                    ContentResolver contentResolver = TelratoApplication
                            .getAppContext().getContentResolver();


                    Cursor cursor = queryCallLog(contentResolver,
                            strFields, sortOrder);
                    if (cursor != null) {
                        final int numberColIndex = cursor.getColumnIndex(Calls.NUMBER);
                        final int durationColIndex = cursor.getColumnIndex(Calls.DURATION);
                        final int typeColIndex = cursor.getColumnIndex(Calls.TYPE);
                        if (cursor.moveToFirst()) {
                            cursor.getString(numberColIndex);
                            final int dur = cursor.getInt(durationColIndex);
                            final int type = cursor.getInt(typeColIndex);
                            TelratoLog.logInfo();
                            TelratoLog.logInfo();
                            TelratoLog.logInfo();
                            lastCallLength = dur;
                            TelratoApplication telratoApplication = TelratoApplication.getInstance(TelratoApplication
                                    .getAppContext().getApplicationContext());

                            lastCallSuccessful = type != CallLog.Calls.MISSED_TYPE && dur > (telratoApplication
                                    .config.getMinCallDuration() / 1000);

                        }
                        cursor.close();
                    }

                    // Cleared inside the lock for the same reason as in the outgoing task.
                    threadRunning = false;
                    new StringBuilder("isThreadRunning: ").append(threadRunning);
                    TelratoLog.logVerbose();
                    new StringBuilder("isRequestingVarFromThread: ").append(requestingCallVar);
                    TelratoLog.logVerbose();
                    if (requestingCallVar) {
                        TelratoLog.logVerbose();
                        // Wakes every waiting getter, as the outgoing task does.
                        lock.notifyAll();
                    }

                }

                // One timer per read; its thread ends here.
                timer.cancel();
            }
        }, 500);

    }

    /**
     * Queries the call log. A query that throws (e.g. READ_CALL_LOG revoked) gives null, handled
     * like a missing log, so that threadRunning is still cleared and the waiters are woken.
     */
    private static Cursor queryCallLog(ContentResolver contentResolver, String[] fields, String sortOrder) {
        try {
            // No selection is passed, so all rows come back. Callers read only the first row.
            return contentResolver.query(Calls.CONTENT_URI, fields, null, null, sortOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Tries to end the current call and returns true only when an endCall invocation succeeds. On
     * the listed models, or when reflection throws or getITelephony yields null, it broadcasts a
     * long-press headset-hook key event instead and returns false, whether or not that broadcast
     * ends the call.
     */
    public static boolean ignoreCall(final Context context) {

        boolean blackListed = false;
        final String[] models = {
                "DROIDX", "P500", "LW690", "MS690",
                "LS670", "P509", "US670", "VM670", "P505", "VS660"
        };
        // check if the device is in black list
        for (int i = 0; i < models.length && !blackListed; i++) {
            // This is a substring match, so any model name that contains a listed entry is also
            // treated as listed.
            if (Build.MODEL.contains(models[i])) { // found in black list
                blackListed = true;
            }
        }

        if (!blackListed) {
            try {
                // From GINGERBREAD on, the telephony object comes from TelephonyServiceHolder
                // instead of from TelephonyManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                    TelephonyServiceHolder telephonyServiceHolder = TelephonyServiceHolder.getInstance(context);
                    // getDeclaredMethod finds only methods declared on the object's own runtime
                    // class. A NoSuchMethodException goes to the catch below and then to the
                    // fallback.
                    Method methodEndCall = telephonyServiceHolder.telephony.getClass().getDeclaredMethod("endCall");
                    methodEndCall.setAccessible(true);
                    methodEndCall.invoke(telephonyServiceHolder.telephony);
                    return true;

                } else {

                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Below GINGERBREAD, endCall is invoked reflectively on the interface that
                    // getITelephony yields.
                    Method method = Class.forName(telephonyManager.getClass().getName())
                            .getDeclaredMethod("getITelephony");
                    method.setAccessible(true);
                    ITelephony telephony = (ITelephony) method.invoke(telephonyManager);
                    // A null interface falls through to the headset fallback without an exception.
                    if (telephony != null) {
                        Method methodEndCall = telephony.getClass().getDeclaredMethod("endCall");
                        methodEndCall.setAccessible(true);
                        methodEndCall.invoke(telephony);
                        return true;

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // fall back to simulating a headset button press
        try {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            // Marks the key event as a long press of the headset hook.
            downEvent = KeyEvent.changeFlags(downEvent,
                    KeyEvent.FLAG_LONG_PRESS);
            // changeTimeRepeat copies the event with event time 0 and repeat count 1. It keeps
            // ACTION_DOWN, so the event sent is a repeated down event whatever the variable is
            // called.
            KeyEvent upEvent = KeyEvent.changeTimeRepeat(downEvent,
                    0L,
                    1);

            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, upEvent);


            // Sent as an ordered broadcast that only receivers holding CALL_PRIVILEGED can
            // receive.
            context.getApplicationContext().sendOrderedBroadcast(intent,
                    "android.permission.CALL_PRIVILEGED");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached after the fallback has been sent, and also when the fallback itself threw.
        return false;
    }

    public final void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
