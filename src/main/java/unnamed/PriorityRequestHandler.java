/*
 * Handles the priority-request broadcast while the handler is active by starting the communication
 * service with the screen_priority command. The service intent combines the common request bundle,
 * the active client ids from HeartbeatSender, and the call-screen switches and stamp ids from the
 * stored configuration object. Other intents are passed down the chain.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.service.TelratoCommunicationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PriorityRequestHandler
 *
 */
public class PriorityRequestHandler extends BaseIntentHandler {

	private static final String TAG = PriorityRequestHandler.class.getName();

	public PriorityRequestHandler(Context c) {
		super(c);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals(
				"com.calldorado.android.intent.PRIORITYREQUEST") && isActive) {
			TelratoLog.logDebug();
			this.currentIntent = intent;

			Intent communicationServiceIntent = new Intent(context,
					TelratoCommunicationService.class);
			// Building the bundle advances the shared host index even when the JSON reads below
			// fail and no service is started.
			Bundle reqBundle = createRequestBundle("screen_priority");
			communicationServiceIntent.putExtras(reqBundle);

			ConfigStore store = ConfigStore.get(context);

			// updates the heartbeat of the current clid and fetches all
			// active clids
			HeartbeatSender sender = HeartbeatSender
					.getInstance(context, null);
			sender.updateHeartbeat(HeartbeatSender.getClid(), -1, 1, 0);
			HashMap<String, Integer[]> clids = sender.getActiveClids();

			// create list of the active clids
			ArrayList<Integer> clid_active = new ArrayList<Integer>();
			List<String> clid_list = new ArrayList<String>();
			// clid_list and clid_active are filled in the same pass, so position i in each refers
			// to the same clid, and only the first element of each Integer array is sent. HashMap
			// order is unspecified, but the pairing holds.
			for (Map.Entry<String, Integer[]> entry : clids.entrySet()) {
				clid_active.add(entry.getValue()[0]);
				clid_list.add(entry.getKey());
			}
			String[] clid_array = clid_list.toArray(new String[clid_list
					.size()]);

			// Any missing key makes getBoolean, getInt or getString throw JSONException, which
			// skips startService entirely. The cstid, sstid and spid written here replace the
			// values createRequestBundle took from the ConfigStore fields, because putExtra
			// overwrites an existing key.
			try {
				JSONObject configObject = store.getConfigObject();
				TelratoLog.logDebug();
				communicationServiceIntent.putExtra("clid", HeartbeatSender.getClid());
				communicationServiceIntent.putExtra("clid_list", clid_array);
				communicationServiceIntent.putExtra("clid_active", clid_active);
				communicationServiceIntent.putExtra("completed_call_enabled",
						configObject.getBoolean("completed_call"));
				communicationServiceIntent.putExtra(
						"completed_call_in_contacts_enabled",
						configObject.getBoolean("completed_call_in_contacts"));
				communicationServiceIntent.putExtra("missed_call_enabled",
						configObject.getBoolean("missed_call"));
				communicationServiceIntent.putExtra(
						"missed_call_in_contacts_enabled",
						configObject.getBoolean("missed_call_in_contacts"));
				communicationServiceIntent.putExtra("redial_enabled",
						configObject.getBoolean("redial"));
				communicationServiceIntent.putExtra(
						"redial_in_contacts_enabled",
						configObject.getBoolean("redial_in_contacts"));
				communicationServiceIntent.putExtra("wic_enabled",
						configObject.getBoolean("wic"));
				communicationServiceIntent.putExtra(
						"wic_in_contacts_enabled",
						configObject.getBoolean("wic_in_contacts"));
				communicationServiceIntent.putExtra("cstid",
						configObject.getInt("cstid"));
				communicationServiceIntent.putExtra("sstid",
						configObject.getInt("sstid"));
				communicationServiceIntent.putExtra("spid",
						configObject.getString("spid"));

				context.startService(communicationServiceIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (nextHandler != null) {
				nextHandler.handleIntent(intent);
			}
		}

	}

}
