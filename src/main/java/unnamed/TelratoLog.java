/*
 * Static logging switches in front of android.util.Log. Only logError and logErrorWithException
 * write output, and both are gated by errorEnabled, which starts as true.
 */
package unnamed;

import android.util.Log;

public final class TelratoLog {
    private static boolean infoEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean verboseEnabled = false;

    public static void logDebug() {
    }

    public static void logVerbose() {
    }

    public static void logWarning() {
    }

    public static void logInfo() {
    }

    public static void logError(String name, String text) {
        if (errorEnabled) {
            Log.e(name, text);
        }
    }

    public static void logTrace() {
    }

    /**
     * Hands the exception to Log.e, so its stack trace is logged together with the message.
     */
    public static void logErrorWithException(String name, String text, Exception e) {
        if (errorEnabled) {
            Log.e(name, text, e);
        }
    }

    /**
     * Turns all four flags on or off together; setVerboseEnabled changes only the verbose flag.
     */
    public static void setLoggingEnabled(final boolean enabled) {
        errorEnabled = enabled;
        infoEnabled = enabled;
        debugEnabled = enabled;
        verboseEnabled = enabled;
    }

    public static void setVerboseEnabled(final boolean enabled) {
        verboseEnabled = enabled;
    }
}
