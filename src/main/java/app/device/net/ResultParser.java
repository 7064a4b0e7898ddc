/*
 * Parses a result string of the form key={value};key={value} into a map of strings. parseResult
 * calls parseKeyValues, which splits entries on ';', takes each key from the text before '={', and
 * gets its value from extractValue. If parsing throws, the error is reported and a fallback map
 * for a cancelled payment is returned. extractGroup returns the second group of a regex built from
 * its argument, or "?".
 */
package app.device.net;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.context.SdkCallback;
import app.device.model.PayResult;
import app.device.report.ErrorReporter;

public class ResultParser {
    public static String extractGroup(final String s, final String s2) {
        try {
            final Matcher matcher = Pattern.compile("" + s2 + "").matcher(s);
            if (matcher.find()) {
                return matcher.group(2);
            }
        }
        catch (Throwable t) {
            LogUtil.logException(t);
        }
        // "?" is returned when nothing matches and also when compiling or matching throws.
        return "?";
    }

    // Returns the text between "key={" and the last closing brace.
    public static String extractValue(final String s, final String s2) {
        final String string = s2 + "={";
        // For "memo={ok}" and key "memo", the start is 0 + 6 = 6 and the last '}' is at 8, giving
        // "ok".
        return s.substring(s.indexOf(string) + string.length(), s.lastIndexOf("}"));
    }

    // Parses entries of the form key={value} separated by ';'.
    public static Map<String, String> parseKeyValues(final String s) {
        final String[] split = s.split(";");
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        for (final String s2 : split) {
            // An entry without '={' gives index -1, so substring throws and parseResult falls back
            // to the cancelled map.
            final String substring = s2.substring(0, s2.indexOf("={"));
            hashMap.put(substring, extractValue(s2, substring));
        }
        return hashMap;
    }

    public static Map<String, String> parseResult(final SdkCallback sdkCallback, final String s) {
        // Built before parsing so it is ready to return if parseKeyValues throws.
        final Map<String, String> canceledResult = canceledResult();
        try {
            return parseKeyValues(s);
        }
        catch (Throwable t) {
            ErrorReporter.report(sdkCallback, "", "FormatResultEx", t);
            return canceledResult;
        }
    }

    public static Map<String, String> canceledResult() {
        final PayResult canceled = PayResult.CANCELED;
        final PayResult fromStatus = PayResult.fromStatus(canceled.getResultStatus());
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("resultStatus", Integer.toString(fromStatus.getResultStatus()));
        hashMap.put("memo", fromStatus.getMemo());
        hashMap.put("result", "");
        return hashMap;
    }
}
