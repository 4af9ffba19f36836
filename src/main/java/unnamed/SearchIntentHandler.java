/*
 * Handles the SEARCH broadcast while the handler is active. It starts the communication service
 * with a "search" request bundle plus the phone number and isAb flag taken from the broadcast.
 * Every other intent goes to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.service.TelratoCommunicationService;

/**
 * Turns a SEARCH broadcast (extras phone, isAb) into a "search" request of the communication
 * service.
 */
public class SearchIntentHandler extends BaseIntentHandler {

    private static final String TAG = SearchIntentHandler.class.getName();

    public SearchIntentHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if ("com.calldorado.android.intent.SEARCH".equals(intent.getAction()) && isActive) {
            TelratoLog.logDebug();
            this.currentIntent = intent;
            Intent communicationServiceIntent = new Intent(context, TelratoCommunicationService.class);
            Bundle reqBundle = createRequestBundle("search");
            communicationServiceIntent.putExtras(reqBundle);
            // A missing phone extra is passed on as null, and a missing isAb as false.
            communicationServiceIntent.putExtra("phone", intent.getStringExtra("phone"));
            communicationServiceIntent.putExtra("isAb", intent.getBooleanExtra("isAb", false));
            // The search runs in the service; this method returns once the start has been
            // requested.
            context.startService(communicationServiceIntent);
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
