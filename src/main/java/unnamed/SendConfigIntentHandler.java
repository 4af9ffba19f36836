/*
 * Chain handler that starts the communication service whenever a send-config-settings broadcast
 * arrives, with no isActive check; other actions go to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class SendConfigIntentHandler extends BaseIntentHandler
{
	private static final String TAG = SendConfigIntentHandler.class.getName();

	public SendConfigIntentHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.SEND_CONFIG_SETTINGS"))
		{
			TelratoLog.logDebug();
			currentIntent = intent;

			startCommunicationService();
		}
		else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}

}
