/*
 * Handles the spam-add broadcast while the handler is active by starting the communication service
 * with the common spam-add request bundle, plus the reported number and comment from the intent;
 * other intents go down the chain.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.service.TelratoCommunicationService;

public class SpamAddHandler extends BaseIntentHandler {
	
	
	private static final String TAG = SpamAddHandler.class.getName();

	public SpamAddHandler(Context c) {
		super(c);
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		if(intent.getAction().equals("com.calldorado.android.intent.SEND_SPAM_ADD_REQ") && isActive) {
			TelratoLog.logDebug();
			this.currentIntent = intent;
			// Either extra may be absent; getStringExtra then yields null, and that null is passed
			// on in the service intent.
			String spamNo = intent.getStringExtra("spamNo");
			String spamComment = intent.getStringExtra("spamComment");
			Intent communicationServiceIntent = new Intent(context, TelratoCommunicationService.class);
			Bundle reqBundle = createRequestBundle("spam-add");
			communicationServiceIntent.putExtras(reqBundle);
			communicationServiceIntent.putExtra("spamNo", spamNo);
			communicationServiceIntent.putExtra("spamComment", spamComment);
			context.startService(communicationServiceIntent);
			
		} else {
			if(nextHandler != null) {
				nextHandler.handleIntent(intent);
			}
		}
	}

}
