/*
 * Chain handler that applies a banner on/off flag sent by broadcast, or passes any other intent to
 * the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class BannerStateIntentHandler extends BaseIntentHandler
{
	private static final String TAG = BannerStateIntentHandler.class.getName();

	public BannerStateIntentHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		// Because isActive is part of the match, a banner-state intent arriving while inactive is
		// forwarded down the chain instead of handled.
		if (intent.getAction().equals("com.calldorado.android.intent.BANNERSTATE") && isActive)
		{
			TelratoLog.logDebug();
			currentIntent = intent;
			TelratoLog.logDebug();
			// A missing extra counts as true.
			boolean bannerState = currentIntent.getBooleanExtra("bannerState", true);
			StringBuilder sb = new StringBuilder("Current packagename = ");
			sb.append(context.getApplicationContext().getPackageName()).append(" : Sending packagename = ").append(currentIntent.getPackage());
			TelratoLog.logDebug();
			TelratoLog.logDebug();
			// Applied only when both this app's package and the sender's package pass the demo
			// filter.
			if (DemoPackageFilter.isDemoPackage(context.getApplicationContext().getPackageName()) && DemoPackageFilter.isDemoPackage(currentIntent.getPackage()))
			{
				TelratoLog.logDebug();
				app.settings.setBannerState(bannerState);
			}
		}
		else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}



}
