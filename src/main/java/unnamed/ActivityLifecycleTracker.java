/*
 * Process-wide singleton whose three synchronized hooks each write a debug log entry when an
 * activity is created, resumed or destroyed; callers reach the one instance through getInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/** Debug record of the screens' lifecycle: logs each activity's create, resume and destroy. */
public final class ActivityLifecycleTracker {

	private static ActivityLifecycleTracker instance;

	private ActivityLifecycleTracker() {
	}

	/**
	 * Creates the instance lazily on first call; the class lock keeps two threads calling at the
	 * same time from creating two instances.
	 */
	public static synchronized ActivityLifecycleTracker getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityLifecycleTracker();
		}
		return instance;
	}

	public synchronized void trackCreate(Activity activity) {
		TelratoLog.logDebug();
	}

	public synchronized void trackResume(Activity activity) {
		TelratoLog.logDebug();
	}

	public synchronized void trackDestroy(Activity activity) {
		TelratoLog.logDebug();
	}
}
