/*
 * Handles the app-stats alarm action as one link in a chain of BaseIntentHandler objects. When
 * this handler is active and the action matches, it records a single active-users stat if the
 * "isActive" preference is set. Any other intent is passed on to nextHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telrato.android.TelratoApplication;

public class AppStatsAlarmHandler extends BaseIntentHandler {
    private static final String TAG = AppStatsAlarmHandler.class.getName();

    public AppStatsAlarmHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String action = intent.getAction();

        // Both the action and isActive must hold, so an inactive handler forwards even its own
        // action down the chain.
        if (action.equals("com.calldorado.android.intent.CALLDORADO_APPSTATS_ALARM") && isActive) {
            TelratoLog.logDebug();
            currentIntent = intent;

            final AppStatsReporter reporter = app.settings;

            // report the active-users event once and reset the flag
            if (reporter.preferences.getBoolean("isActive", false)) {
                // The stat gets the network country and the active-users event id and is queued in
                // settings.entries of the application instance. The flag is then cleared with
                // commit before flush, so a later alarm records nothing until something sets
                // "isActive" to true again.
                final StatEntry stat = new StatEntry();
                stat.country = reporter.getNetworkCountry();
                stat.stat = AppStatsReporter.notificationActiveUsersEvent;
                TelratoApplication.getInstance(reporter.context).settings.entries.add(stat);
                SharedPreferences.Editor editor = reporter.preferences.edit();
                editor.putBoolean("isActive", false);
                editor.commit();
                reporter.flush();
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
