/*
 * Sends log text to one settable static callback. Each level helper formats its tag and message
 * and passes the result to log. log prefixes a tag and timestamp and forwards the line only when a
 * callback is set. Errors while formatting or delivering are swallowed.
 */
package app.device.net;

import app.callback.StringCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    /**
     * Null until some caller assigns it, and while null, log drops every message.
     */
    public static StringCallback logger;

    public static String formatMessage(String s, String s2) {
        if (s == null) {
            s = "";
        }
        if (s2 == null) {
            s2 = "";
        }
        return String.format("", new Object[] { s, s2 });
    }

    public static void log(String s) {
        try {
            final StringCallback logger = LogUtil.logger;
            if (logger != null) {
                logger.onResult(String.format("[AlipaySDK] %s %s", new SimpleDateFormat("", Locale.getDefault()).format(new Date()), s));
            }
        }
        catch (Throwable t) {}
    }

    public static void logDebug(final String s, final String s2) {
        log(formatMessage(s, s2));
    }

    public static void logError(final String s, final String s2, final Throwable t) {
        log(formatMessage(s, s2) + " " + stackTraceToString(t));
    }

    public static void logException(final Throwable t) {
        // A null Throwable is ignored, and trace formatting runs inside the try so its failures
        // are dropped.
        if (t == null) {
            return;
        }
        try {
            log(stackTraceToString(t));
        }
        catch (Throwable t2) {}
    }

    public static void logInfo(final String s, final String s2) {
        log(formatMessage(s, s2));
    }

    public static void logVerbose(final String s, final String s2) {
        log(formatMessage(s, s2));
    }

    public static void logWarn(final String s, final String s2) {
        log(formatMessage(s, s2));
    }

    public static String stackTraceToString(final Throwable t) {
        final StringWriter out = new StringWriter();
        // printStackTrace writes the full trace, including chained causes, into the in-memory
        // writer.
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
