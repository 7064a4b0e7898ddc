/*
 * Holds shared text constants and a Spanned parser that uses the flag-taking Html.fromHtml
 * overload on API 24 (N) and above and the one-argument overload below it.
 */
package app.book.reader;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static String titleText = "\u5355\u8bcd\u8da3\u80cc";
    public static String zeroText = "0";
    public static String emptyText = "";
    public static String blankText = "";

    public static Spanned fromHtml(String word) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(word, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(word);
    }
}
