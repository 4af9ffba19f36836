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

        if (action.equals("com.calldorado.android.intent.CALLDORADO_APPSTATS_ALARM") && isActive) {
            TelratoLog.logDebug();
            currentIntent = intent;

            final AppStatsReporter reporter = app.statsReporter;

            // report the active-users event once and reset the flag
            if (reporter.prefs.getBoolean("isActive", false)) {
                final Stat stat = new Stat();
                stat.country = reporter.getNetworkCountry();
                stat.event = AppStatsReporter.notificationActiveUsersEvent;
                TelratoApplication.getInstance(reporter.context).settings.pendingStats.add(stat);
                SharedPreferences.Editor editor = reporter.prefs.edit();
                editor.putBoolean("isActive", false);
                editor.commit();
                reporter.sendPendingStats();
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
