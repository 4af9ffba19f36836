/*
 * Chain handler for the make-call action. When the handler is active and a "phone" extra is
 * present, it starts a tel: activity. It calls directly if CALL_PHONE is granted and otherwise
 * opens the dialer with the number filled in. Other actions go to nextHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MakeCallHandler extends BaseIntentHandler {
    private static final String TAG = MakeCallHandler.class.getName();

    public MakeCallHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String action = intent.getAction();

        if (action.equals("com.calldorado.android.intent.MAKE_CALL") && isActive) {
            TelratoLog.logDebug();

            currentIntent = intent;

            String phoneNumber = currentIntent.getStringExtra("phone");

            // A missing "phone" extra ends handling silently, and the intent is not forwarded.
            if (phoneNumber != null) {
                TelratoLog.logDebug();

                // call directly if permitted, otherwise open the dialer
                final String dialAction;
                if (context.checkCallingOrSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                    dialAction = Intent.ACTION_CALL;
                } else {
                    dialAction = Intent.ACTION_DIAL;
                }
                // The number is appended to "tel:" as given; for example, "+4512345678" becomes
                // tel:+4512345678.
                final Intent dialIntent = new Intent(dialAction, Uri.parse("tel:" + phoneNumber));
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a plain
                // Context rather than from an Activity.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                context.startActivity(dialIntent);
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
