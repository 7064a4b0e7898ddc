/*
 * Formats the current date in the default time zone as two-digit month, four-digit year and
 * two-digit day, eight digits in all.
 */
package app.device.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamp {

    public static String getDateStamp() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMyyyydd");
        String dateStamp = simpleDateFormat.format(date);
        return dateStamp;
    }
}
