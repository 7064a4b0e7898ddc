package log.file;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.sdk.core.base.util.StringUtils;

/**
 * One comma-separated log line, built from its fields by toString.
 */
public final class LogRecord {
  public String tag;
  public String appId;
  public String version;
  public String event;
  public String extra1;
  public String extra2;
  public String extra3;

  /**
   * Instantiates a new Log record.
   *
   * @param tag     the tag
   * @param appId   the app id
   * @param version the version
   * @param event   the event
   * @param extra1  the extra 1
   * @param extra2  the extra 2
   * @param extra3  the extra 3
   */
  public LogRecord(String tag, String appId, String version, String event, String extra1, String extra2, String extra3) {
    this.tag = tag;
    this.appId = appId;
    this.version = version;
    this.event = event;
    this.extra1 = extra1;
    this.extra2 = extra2;
    this.extra3 = extra3;
  }

  /**
   * The timestamp is taken at each call, not when the record is built.
   */
  @Override
  public final String toString() {
    // The line starts with a 17-digit local time: date, time and milliseconds.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    StringBuffer result = new StringBuffer(formatter.format(Calendar.getInstance().getTime()));
    result.append("," + this.tag);
    result.append("," + this.appId);
    result.append("," + this.version);
    result.append("," + this.event);
    // Extras of 20 or more characters are cut to their first 20. Shorter or blank values go
    // unchanged, and null prints as "null". The other fields are never cut.
    if (StringUtils.isBlank(this.extra1) || this.extra1.length() < 20) {
      result.append("," + this.extra1);
    } else {
      result.append("," + this.extra1.substring(0, 20));
    }
    if (StringUtils.isBlank(this.extra2) || this.extra2.length() < 20) {
      result.append("," + this.extra2);
    } else {
      result.append("," + this.extra2.substring(0, 20));
    }
    if (StringUtils.isBlank(this.extra3) || this.extra3.length() < 20) {
      result.append("," + this.extra3);
    } else {
      result.append("," + this.extra3.substring(0, 20));
    }
    return result.toString();
  }
}
