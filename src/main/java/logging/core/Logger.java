/*
 * Writes all app logging to logcat under one fixed tag; most helpers pass their message through
 * format, and several are plain aliases of error, info or debug.
 */
package logging.core;

import android.util.Log;

import java.util.Locale;

/**
 * The app's static logger: every message goes to logcat under one tag, formatted with
 * String.format when arguments are given.
 */
public final class Logger {

    private static final String TAG = "Violet";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void error(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }

    public static void exception(Throwable throwable, String message) {
        // No arguments are passed, so the message is never treated as a format string.
        error(throwable, message);
    }

    public static void logError(Throwable throwable, String message) {
        error(throwable, message);
    }

    public static void logWarning(Throwable throwable, String message) {
        // Unlike the other helpers, the message goes to Log as given, without passing through
        // format.
        Log.w(TAG, message, throwable);
    }

    public static void logMessage(String message) {
        info(message);
    }

    public static void log(String message) {
        debug(message);
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is used as given, so a literal percent sign is kept and
        // null prints as null; with arguments the US locale keeps number formatting, such as the
        // decimal point, the same on every device.
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(Locale.US, message, args);
    }
}
