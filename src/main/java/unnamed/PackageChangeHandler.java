/*
 * Reacts to package install and removal broadcasts while the handler is active by calling
 * refresh(true) on the HeartbeatSender for the current guid; any other intent goes down the
 * handler chain.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * AppChange Handler
 *
 */
public class PackageChangeHandler extends BaseIntentHandler {
    private static final String TAG = PackageChangeHandler.class.getName();

    public PackageChangeHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if ((intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") || intent
                .getAction().equals("android.intent.action.PACKAGE_ADDED")) && isActive) {

            TelratoLog.logDebug();
            this.currentIntent = intent;
            HeartbeatSender.getInstance(context, app.config.getGuid()).refresh(true);
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }

    }
}
