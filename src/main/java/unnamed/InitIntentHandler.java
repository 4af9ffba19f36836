/*
 * Handles start-up for the two init broadcasts, power connection and app replacement. It refreshes
 * version info, starts sync, copies XML settings after an update, enables the heartbeat once, and
 * starts the communication service when the config is absent or stale. Unmatched intents go to the
 * next handler. Each handled intent ends by applying the logging extras and saving settings,
 * except when the theme resource is missing, which shows an alert and returns early.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.Toast;

import com.telrato.android.TelratoApplication;
import com.telrato.android.GoogleSyncService;

import org.json.JSONException;
import org.json.JSONObject;

public class InitIntentHandler extends BaseIntentHandler
{
	private static final String TAG = InitIntentHandler.class.getName();
	private SharedPreferences telratoPrefs;

	public InitIntentHandler(Context context)
	{
		super(context);
		// Private prefs named after the package plus a suffix hold the one-time heartbeat flag.
		telratoPrefs = this.context.getSharedPreferences(this.context.getPackageName() + "telrato", Context.MODE_PRIVATE);

		app.settings.setAppPackage(context.getPackageName());
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.INITSDK") || intent.getAction().equals("com.calldorado.android.intent.INIT")
				|| intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) || intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED))
		{
			TelratoLog.logDebug();
			currentIntent = intent;

			if (currentIntent.getAction().equals("com.calldorado.android.intent.INITSDK")
					|| currentIntent.getAction().equals("com.calldorado.android.intent.INIT"))
			{
				boolean demoServerEnabled = currentIntent.getBooleanExtra("DemoServerEnabled", false);
				// Only the two init actions read this flag; a missing extra sets false.
				TelratoApplication.setReady(demoServerEnabled);
				new StringBuilder("DemoServerEnabled: ").append(TelratoApplication.isReady());
				TelratoLog.logDebug();
			}

			TelratoApplication.isSupported();
			try
			{
				app.settings.setAppVersion(ThemeColors.getColors(context).appVersion);
				String build = app.config.getVersionName();
				// Keeps the text after the last hyphen: "2.4.1-318" gives "318"; with no hyphen,
				// lastIndexOf returns -1 and the whole name is kept.
				app.settings.setBuild(build.substring(build.lastIndexOf("-") + 1));
				TelratoLog.logDebug();

				String strSyncInterval = app.settings.getSyncInterval();
				// "0" means no sync; any other value starts the sync service on every handled
				// intent.
				if (!strSyncInterval.equals("0"))
				{
					Intent msgIntent = new Intent(context, GoogleSyncService.class);
					context.startService(msgIntent);
				}

				if (currentIntent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED))
				{
					app.settings.setNeedsUpdate(false);
					ThemeColors tc = ThemeColors.getColors(context);
					// Store calldorado settings values (xml values)
					if (tc.settingsFromXml)
					{
						SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("set_settings_from_xml", false);
						editor.putBoolean("wic", tc.wicEnabled);
						editor.putBoolean("wic_in_contacts", tc.wicInContacts);
						editor.putBoolean("redial", tc.redialEnabled);
						editor.putBoolean("redial_in_contacts", tc.redialInContacts);
						editor.putBoolean("missed_call", tc.missedCallEnabled);
						editor.putBoolean("missed_call_in_contacts", tc.missedCallInContacts);
						editor.putBoolean("completed_call", tc.completedCallEnabled);
						editor.putBoolean("completed_call_in_contacts", tc.completedCallInContacts);
						
						// commit writes synchronously, so the values are stored before they are
						// read back into JSON.
						editor.commit();
						
						JSONObject configSettings = new JSONObject();
						try
						{
							configSettings.put("wic", prefs.getBoolean("wic", true));
							configSettings.put("wic_in_contacts", prefs.getBoolean("wic_in_contacts", true));
							configSettings.put("redial", prefs.getBoolean("redial", true));
							configSettings.put("redial_in_contacts", prefs.getBoolean("redial_in_contacts", true));
							configSettings.put("missed_call", prefs.getBoolean("missed_call", true));
							configSettings.put("missed_call_in_contacts", prefs.getBoolean("missed_call_in_contacts", true));
							configSettings.put("completed_call", prefs.getBoolean("completed_call", true));
							configSettings.put("completed_call_in_contacts", prefs.getBoolean("completed_call_in_contacts", true));

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						// The JSON mirrors the stored booleans; a JSONException only logs, and
						// whatever keys were added by then are still saved.
						ConfigStore.get(context).saveConfig(configSettings, 4, -1);

						Toast.makeText(context, AppInfo.getInstance().changesSoon, Toast.LENGTH_LONG).show();
					}

					// Runs on every package replacement, whether or not XML settings were copied.
					HeartbeatSender.getInstance(context, app.config.getGuid()).refresh(true);
				}

				if (isActive)
				{
					// The stored flag makes this run once; later intents see true and skip
					// re-enabling the heartbeat.
					if (!telratoPrefs.getBoolean("isHeartBeatActivated", false))
					{
						TelratoLog.logDebug();
						SharedPreferences.Editor editor = telratoPrefs.edit();
						editor.putBoolean("isHeartBeatActivated", true);
						editor.commit();
						HeartbeatSender.getInstance(context, app.config.getGuid()).setEnabled(true);
						app.settings.setNeedsUpdate(false);
					}
				}

			}
			catch (Resources.NotFoundException e)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("calldorado.xml not found! Please copy the calldorado.xml file to your projects res/xml folder and recompile.")
						.setTitle("Calldorado");

				AlertDialog dialog = builder.create();
				// A system alert window type lets the dialog show from a non-activity context.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

				dialog.show();

				// Returning here skips the config check, the logging flags and the settings save.
				return;
			}

			ConfigStore configStore = ConfigStore.get(context);
			// Unconfigured apps always start the communication service; configured ones start it
			// only when the store's version differs from its stored version.
			if (app.settings.isConfigured())
			{

				if (configStore != null)
				{
					TelratoLog.logDebug();
					int version = configStore.version;
					TelratoLog.logDebug();
					if (version != configStore.storedVersion)
					{
						startCommunicationService();
					}
				}
			}
			else
			{
				startCommunicationService();
			}

			boolean enableThirdPartyLogging = currentIntent.getBooleanExtra("EnableThirdPartyLogging", false);
			TelratoLog.setVerboseEnabled(enableThirdPartyLogging);

			// Both logging extras default to false, so an intent without them, such as a
			// power-connected broadcast, turns logging off.
			boolean enableLogging = currentIntent.getBooleanExtra("EnableLogging", false);
			loggingEnabled = enableLogging;
			TelratoLog.setLoggingEnabled(enableLogging);

			app.settings.save();
		}
		else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}

}
