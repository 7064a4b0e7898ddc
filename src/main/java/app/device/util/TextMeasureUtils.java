package app.device.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

public class TextMeasureUtils {

    /**
     * test whether string is null or whitespace
     * @param value string
     * @return true if string is null, empty, "null" or whitespace only
     */
    public static boolean isBlank(CharSequence value) {
        // "null" matches only when the value's equals accepts a String, so a StringBuilder holding
        // "null" is not blank.
        int length;
        if (value != null && (length = value.length()) != 0 && !value.equals("null")) {
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * measure the width of the text string
     * @param text string content
     * @param textSize text size in pixels
     * @return the measured string width
     */
    public static float measureTextWidth(String text, float textSize) {
        // A fresh Paint uses the default typeface, so widths can differ from text drawn in another
        // font.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }


    @SuppressWarnings("unused")
    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    /**
     * Returns 0 for a null view or null/empty text. Otherwise the view's horizontal scale is
     * applied: 100 px at scale 1.5 gives 150.
     */
    public static float measureTextViewWidth(String text, TextView textView) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            return measureTextWidth(text, textView.getTextSize()) * textView.getTextScaleX();
        }
        return 0;
    }
}
