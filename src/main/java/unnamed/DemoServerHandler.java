/*
 * Chain handler for the demo-server action. It relays the request's "reply" extra to
 * TelratoCommunicationService in a "replyDemoServer" request bundle. For an enable request it also
 * sets the application's ready flag, resets the guid to "0", turns off the stored heartbeat flag
 * and broadcasts an INIT intent inside this package. Other actions go to nextHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telrato.android.TelratoApplication;
import com.telrato.android.service.TelratoCommunicationService;

public class DemoServerHandler extends BaseIntentHandler {
    private static final String TAG = DemoServerHandler.class.getName();

    public DemoServerHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String action = intent.getAction();

        if (action.equals("com.calldorado.android.intent.DEMO_SERVER")) {
            TelratoLog.logDebug();

            currentIntent = intent;

            // A search reply clears the stored server search before the service is started.
            if (currentIntent.getStringExtra("reqReply").equals("com.calldorado.android.intent.SEARCH")) {
                app.config.setServerSearch(null);
            }

            Intent requestIntent = new Intent(context, TelratoCommunicationService.class);
            Bundle b = createRequestBundle("replyDemoServer");
            requestIntent.putExtras(b);
            requestIntent.putExtra("reply", currentIntent.getStringExtra("reply"));
            context.startService(requestIntent);

            // The enable path runs after the service request. It applies mUseDemoServer (false
            // when the extra is absent) through setReady, and the INIT broadcast carries the value
            // read back with isReady.
            if (currentIntent.getStringExtra("reqReply").equals("sendEnableDemoServer")) {
                TelratoApplication.setReady(currentIntent.getBooleanExtra("mUseDemoServer", false));
                // HeartbeatHandler skips heartbeat processing while the guid equals "0".
                app.config.setGuid("0");

                // The preferences file name is the package name followed by "telrato". commit
                // writes synchronously, so the flag is stored before the broadcast goes out.
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "telrato", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("isHeartBeatActivated", false);
                e.commit();
                final Intent initIntent = new Intent();
                initIntent.putExtra("DemoServerEnabled", TelratoApplication.isReady());
                initIntent.setAction("com.calldorado.android.intent.INIT");
                // setPackage limits delivery of the INIT broadcast to receivers in this app.
                initIntent.setPackage(context.getPackageName());
                context.sendBroadcast(initIntent);

            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
