/*
 * Chain handler that stores the window gravity position sent with a config broadcast; any other
 * action goes to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ConfigIntentHandler extends BaseIntentHandler
{
	private static final String TAG = ConfigIntentHandler.class.getName();

	public ConfigIntentHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		
		if (intent.getAction().equals("com.calldorado.android.intent.CONFIG"))
		{
			TelratoLog.logDebug();
			currentIntent = intent;
			
			 // Falls back to 0 when the extra is absent, and is handled whether or not isActive is
			 // set.
			 int position = currentIntent.getIntExtra("wicPosition", 0);
			 app.config.setWicGravity(position);
			
		}
		else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}



}
