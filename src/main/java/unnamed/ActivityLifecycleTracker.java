package unnamed;

import android.app.Activity;
import android.content.Context;

/** Debug record of the screens' lifecycle: counts the activities created and not yet destroyed. */
public final class ActivityLifecycleTracker {

	private static ActivityLifecycleTracker instance;

	private int liveCount;

	private ActivityLifecycleTracker() {
	}

	public static synchronized ActivityLifecycleTracker getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityLifecycleTracker();
		}
		return instance;
	}

	public synchronized void trackCreate(Activity activity) {
		liveCount++;
		TelratoLog.logDebug();
	}

	public synchronized void trackResume(Activity activity) {
		TelratoLog.logDebug();
	}

	public synchronized void trackDestroy(Activity activity) {
		if (liveCount > 0) {
			liveCount--;
		}
		TelratoLog.logDebug();
	}
}
