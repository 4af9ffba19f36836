/*
 * Picks the screen_priority reply out of the COMM_END broadcasts while the handler is active. For
 * every reply entry whose clid matches the request's clid, it saves that entry's settings as JSON
 * together with its sstid. Any other intent goes to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Handles the reply to PriorityRequestHandler's screen_priority request (COMM_END): stores the
 * screen settings the server gives this clid, with their sstid.
 */
public class PriorityIntentHandler extends BaseIntentHandler {

    private static final String TAG = PriorityIntentHandler.class.getName();

    public PriorityIntentHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        Bundle request = intent.getBundleExtra("requestBundle");
        // A missing request bundle gives a null command, so the test below fails; inside the
        // branch, request is therefore known to be non-null.
        String command = request != null ? request.getString("command") : null;

        if ("com.calldorado.android.intent.COMM_END".equals(intent.getAction()) && isActive
                && "screen_priority".equals(command)) {
            TelratoLog.logDebug();
            this.currentIntent = intent;

            String clid = request.getString("clid");
            List<?> replyList = (List<?>) intent.getSerializableExtra("replyList");
            for (Object object : replyList) {
                if (object instanceof JsonHelper.ClidScreenSettings) {
                    JsonHelper.ClidScreenSettings screen = (JsonHelper.ClidScreenSettings) object;
                    // Reply items of other types and entries for other clids are skipped. Several
                    // matching entries are each saved, in list order.
                    if (clid.equals(screen.clid)) {
                        ConfigStore.get(context).saveConfig(screen.settings.toJson(),
                                PostConfigIntentHandler.SERVER_STATUS, screen.sstid);
                    }
                }
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
