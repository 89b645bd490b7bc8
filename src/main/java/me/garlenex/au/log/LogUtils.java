/*
 * Static logging front end: each method checks its severity against logLevel, writes to Android's
 * log under one shared tag, then forwards the same text to the optional listener.
 */
package me.garlenex.au.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    public final static String LOG_TAG = "garlenex";

    /**
     * Defaults to INFO, so d() is dropped because DEBUG (1) >= INFO (2) is false, while INFO,
     * WARNING and ERROR pass. Setting LOG_LEVEL_NONE (5) silences even ERROR (4).
     */
    public static int logLevel = LogDefine.LOG_LEVEL_INFO;

    public static ILogWriteListener listener;

    /**
     * Android's log gets the Throwable itself, while the listener gets the message, a newline and
     * the full stack trace text built by getThrowableString.
     */
    public static void e(String msg, Throwable out) {
        if (LogDefine.LOG_LEVEL_ERROR >= logLevel) {
            Log.e(LOG_TAG, msg, out);
            if (listener != null) {
                listener.onLogError(msg + "\n" + getThrowableString(out));
            }
        }
    }

    public static void e(String msg) {
        if (LogDefine.LOG_LEVEL_ERROR >= logLevel) {
            Log.e(LOG_TAG, msg);
            if (listener != null) {
                listener.onLogError(msg);
            }
        }
    }

    public static void i(String msg) {
        if (LogDefine.LOG_LEVEL_INFO >= logLevel) {
            Log.i(LOG_TAG, msg);
            if (listener != null) {
                listener.onLogInfo(msg);
            }
        }
    }

    public static void w(String msg) {
        if (LogDefine.LOG_LEVEL_WARNING >= logLevel) {
            Log.w(LOG_TAG, msg);
            if (listener != null) {
                listener.onLogWarning(msg);
            }
        }
    }

    public static void d(String msg) {
        if (LogDefine.LOG_LEVEL_DEBUG >= logLevel) {
            Log.d(LOG_TAG, msg);
            if (listener != null) {
                listener.onLogDebug(msg);
            }
        }
    }

    protected static String getThrowableString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
