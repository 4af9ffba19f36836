/*
 * Passes every intent unchanged to the next handler of the chain and does nothing itself. When it
 * is the last link, the intent is dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Link of the handler chain before HeartbeatHandler. No action belongs to it: every intent is
 * passed on.
 */
public class PreHeartbeatIntentHandler extends BaseIntentHandler {

    public PreHeartbeatIntentHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (nextHandler != null) {
            nextHandler.handleIntent(intent);
        }
    }
}
