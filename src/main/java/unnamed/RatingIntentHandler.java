/*
 * Passes every intent unchanged to the next handler. It takes part in the chain only as a link and
 * drops the intent when nothing follows it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Link of the handler chain after SendConfigIntentHandler. No action belongs to it (ratings are
 * stored as events by AfterCallActivity): every intent is passed on.
 */
public class RatingIntentHandler extends BaseIntentHandler {

    public RatingIntentHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (nextHandler != null) {
            nextHandler.handleIntent(intent);
        }
    }
}
