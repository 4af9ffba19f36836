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

            new StringBuilder("processHeartBeatResponse this.clid = ").append(app.session.getClid()).append(" from clid = ")
                    .append(currentIntent.getStringExtra("clid"));
            TelratoLog.logDebug();

            if (!app.session.getClid().equalsIgnoreCase("0")) {
                new StringBuilder("mUseDemoServer = ").append(TelratoApplication.isReady());
                TelratoLog.logDebug();

                HeartbeatSender.create(context, app.session.getClid()).process(context, currentIntent.getExtras());

            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
