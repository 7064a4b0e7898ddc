/*
 * Debug logger that, while enabled is true, formats a tag and key/value arguments into one line
 * and writes it to logcat under the tag "OpenId".
 */
package app.openid.log;

import android.util.Log;

public class OpenIdLogger {
    public static boolean enabled = false;

    public static void log(String tag, Object... args) {
        if (enabled) {
            String message = formatMessage(tag, args);
            Log.d("OpenId", message);
        }
    }

    /**
     * Example: tag "t" with args ("a", 1, "b") gives "[t] a:1,b"; a null tag prints "[-] ", and ""
     * comes back only when both tag and args are null.
     */
    public static String formatMessage(String tag, Object... args) {
        if (tag == null && args == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("[%s] ", (tag == null ? "-" : tag)));
        if (args != null) {
            // args are printed as key:value pairs; an odd trailing arg is appended alone
            int n = args.length;
            int i = 0;
            while (i + 1 < args.length) {
                builder.append(formatPair(args[i], args[i + 1]));
                // Adds a comma only if more args follow this pair, so ("a",1,"b",2) gives
                // "a:1,b:2" with no trailing comma.
                if (i + 1 < n - 1) {
                    builder.append(",");
                }
                i += 2;
            }
            if (i == args.length - 1) {
                builder.append(args[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Null keys or values print as empty text, so (null, 3) gives ":3".
     */
    public static String formatPair(Object key, Object value) {
        return String.format("%s:%s", (key == null ? "" : key),
                (value == null ? "" : value));
    }
}
