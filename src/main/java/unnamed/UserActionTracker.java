/*
 * When stop is called, builds a tracking URL from the first configured host plus the id, key,
 * secret, source and label. It hands the URL to the communication service as a "wwaTracking"
 * command.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.telrato.android.TelratoApplication;
import com.telrato.android.service.TelratoCommunicationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports one user action to the tracking endpoint: stop() sends it through the communication
 * service's "wwaTracking" command (start() has nothing to do). Nothing is sent without a tracker id.
 */
public class UserActionTracker {

	private final Context context;
	private final String id;
	private final String key;
	private final String secret;
	private final String source;
	private String label;

	public UserActionTracker(Context context, String id, String key, String secret, String source) {
		this.context = context;
		this.id = id;
		this.key = key;
		this.secret = secret;
		this.source = source;
	}

	/**
	 * Read only by stop, so a label set after stop is not sent.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public void start() {
	}

	public void stop() {
		if (id == null) {
			return;
		}
		String host = TelratoApplication.getInstance(context).config.getHostList().get(0);
		// Every parameter is URL-encoded, and a null one becomes empty; with the label unset, the
		// URL ends in "&label=".
		String url = host + "/track?id=" + encode(id) + "&key=" + encode(key) + "&secret=" + encode(secret)
				+ "&source=" + encode(source) + "&label=" + encode(label);
		Intent intent = new Intent(context, TelratoCommunicationService.class);
		intent.putExtra("command", "wwaTracking");
		intent.putExtra("trackingURL", url);
		context.startService(intent);
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Not expected to run, since every Java platform must support UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
