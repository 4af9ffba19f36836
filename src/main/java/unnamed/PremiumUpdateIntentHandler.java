/*
 * Chain handler that starts the sync service when a premium-update broadcast arrives while active;
 * anything else goes to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.telrato.android.GoogleSyncService;

public class PremiumUpdateIntentHandler extends BaseIntentHandler
{
	private static final String TAG = PremiumUpdateIntentHandler.class.getName();

	public PremiumUpdateIntentHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		// While inactive, a premium-update intent is forwarded rather than handled.
		if (intent.getAction().equals("com.calldorado.android.intent.PREMIUMUPDATE") && isActive)
		{
			TelratoLog.logDebug();
			currentIntent = intent;

			intent.getExtras();

			// The service is started with none of the incoming intent's extras.
			Intent msgIntent = new Intent(context, GoogleSyncService.class);
			context.startService(msgIntent);
		}
		else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}

}
