/*
 * Routes EventBus log messages to the Android system log under the fixed tag "EventBus",
 * converting java.util.logging levels to Android priorities through toAndroidPriority; a static
 * block records once, at class load, whether the Android Log class can be found.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

public class AndroidLogger implements Logger {
    public static final boolean hasAndroidLog;

    static {
        boolean available;
        try {
            // Class.forName throws ClassNotFoundException when the class is not on the classpath,
            // which leaves the flag false.
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }

        hasAndroidLog = available;
    }

    public AndroidLogger(String tag) {
    }

    @Override
    public void log(Level level, String msg) {
        // Level.OFF means discard, so nothing is written.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), "EventBus", msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable thrown) {
        if (level != Level.OFF) {
            // The stack trace goes on its own line after the message.
            Log.println(toAndroidPriority(level), "EventBus", msg + "\n" + Log.getStackTraceString(thrown));
        }
    }

    /**
     * Thresholds follow the standard level values: FINEST 300 and FINER 400 give VERBOSE, FINE 500
     * and CONFIG 700 give DEBUG, INFO 800 gives INFO, WARNING 900 gives WARN, SEVERE 1000 and
     * above give ERROR.
     */
    public final int toAndroidPriority(Level level) {
        int value = level.intValue();
        if (value < 800) {
            if (value < 500) {
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else if (value < 900) {
            return Log.INFO;
        } else if (value < 1000) {
            return Log.WARN;
        } else {
            return Log.ERROR;
        }
    }
}
