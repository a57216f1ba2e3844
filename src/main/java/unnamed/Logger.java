package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The plug-in's logging facade over android.util.Log. The callers name the same few calls
 * differently (verbose/debug/info/warn/error, each with a String or an exception); every name
 * they use is kept here and lands on one of those. Verbose to warn are written only while the
 * debug switch is on (MainActivityProxy.setDebugable); errors are always written.
 */
public final class Logger {

    private static String tag = "Game_sdk_plugin";
    private static boolean debug = false;
    private static long startTime;

    private Logger() {
    }

    public static void setTag(String newTag) {
        if (newTag != null && newTag.length() > 0) {
            tag = newTag;
        }
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    // ---- the real calls ----

    public static void verbose(String msg) {
        if (debug) {
            Log.v(tag, text(msg));
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(tag, text(msg));
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(tag, text(msg));
        }
    }

    public static void warn(String msg) {
        if (debug) {
            Log.w(tag, text(msg));
        }
    }

    public static void error(String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    public static void error(Throwable t) {
        Log.e(tag, t == null ? "null" : String.valueOf(t.getMessage()), t);
    }

    // ---- the callers' other names ----

    public static void v(String msg) {
        verbose(msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(Throwable t) {
        error(t);
    }

    public static void t(String msg) {
        debug(msg);
    }

    public static void f(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void debug(Throwable t) {
        error(t);
    }

    public static void debugException(Throwable t) {
        error(t);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(Throwable t) {
        error(t);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void warn(Throwable t) {
        error(t);
    }

    public static void warn(String msg, Throwable t) {
        if (debug) {
            Log.w(tag, text(msg), t);
        }
    }

    public static void trace(String msg) {
        warn(msg);
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void logWarning(Throwable t) {
        error(t);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(Throwable t) {
        error(t);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void b(String msg, Throwable t) {
        error(msg, t);
    }

    public static void b(Throwable t) {
        error(t);
    }

    public static void b(String msg) {
        error(msg);
    }

    public static void errorWithMessage(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logExceptionWithMessage(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void logException(String msg) {
        error(msg);
    }

    public static void exception(Throwable t) {
        error(t);
    }

    public static void printException(Throwable t) {
        error(t);
    }

    public static void printError(Throwable t) {
        error(t);
    }

    public static void printStack(Throwable t) {
        error(t);
    }

    public static void printStackTrace(Throwable t) {
        error(t);
    }

    // ---- timing: start() marks, finish() writes the time since the mark ----

    public static void start(String msg) {
        startTime = System.currentTimeMillis();
        debug(msg);
    }

    public static void finish(String msg) {
        debug(text(msg) + " (" + (System.currentTimeMillis() - startTime) + " ms)");
    }

    /** Puts the text on the clipboard of the running application (and logs it). */
    public static void copyToClipboard(String text) {
        debug("copy to clipboard: " + text);
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (context != null) {
                StringUtils.copyToClipboard(context, text);
            }
        } catch (Exception e) {
            error(e);
        }
    }
}
