/*
 * Chain handler for the heartbeat action. When the handler is active, it hands the intent's extras
 * to the HeartbeatSender for the current guid. It does nothing while the guid is "0", which
 * DemoServerHandler sets when toggling the demo server. Other actions go to nextHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.telrato.android.TelratoApplication;

public class HeartbeatHandler extends BaseIntentHandler {
    private static final String TAG = HeartbeatHandler.class.getName();

    public HeartbeatHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String action = intent.getAction();

        if (action.equals("com.calldorado.android.intent.HEARTBEAT") && isActive) {
            TelratoLog.logDebug();

            currentIntent = intent;

            new StringBuilder("processHeartBeatResponse this.clid = ").append(app.config.getGuid()).append(" from clid = ")
                    .append(currentIntent.getStringExtra("clid"));
            TelratoLog.logDebug();

            // The guid is compared with "0" ignoring case before any heartbeat work starts.
            if (!app.config.getGuid().equalsIgnoreCase("0")) {
                new StringBuilder("mUseDemoServer = ").append(TelratoApplication.isReady());
                TelratoLog.logDebug();

                // HeartbeatSender.getInstance receives the context and the guid on every call, and
                // process receives the whole extras bundle of the intent.
                HeartbeatSender.getInstance(context, app.config.getGuid()).process(context, currentIntent.getExtras());

            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
