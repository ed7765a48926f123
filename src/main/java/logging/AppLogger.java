/*
 * Sends all app logging to Logcat under the single tag Gallerex, at info, debug or error level.
 * debug and logDebug forward to d; logError and logException forward to error.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger, over android.util.Log. Messages with arguments are formatted with
 * String.format.
 */
public final class AppLogger {
    private static final String TAG = "Gallerex";

    private AppLogger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String format, Object... args) {
        // String.format throws IllegalFormatException when the arguments do not fit the format, so
        // a bad call fails at the call site.
        Log.d(TAG, String.format(format, args));
    }

    public static void debug(String message) {
        d(message);
    }

    public static void logDebug(String message) {
        d(message);
    }

    public static void logInfo(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void error(Throwable throwable) {
        // A throwable with no message is logged with the text "null" followed by its stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }

    public static void logException(Exception exception) {
        error(exception);
    }
}
