/*
 * Appends comma-joined records to one log file whose directory, name and prefix are set by
 * configure. Every method is synchronized on the class, so configuration and writes do not
 * interleave. Nothing is written until both name and prefix are non-blank. When a write would push
 * the file past 50 KiB, the file is overwritten and starts again with that record, and I/O errors
 * are swallowed.
 */
package log.file;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sdk.core.base.util.StringUtils;

/**
 * The type Log writer.
 */
public final class LogWriter {

  public static String logDir = "";
  public static String logFileName = "";
  public static String logPrefix = "";

  /**
   * Configure.
   *
   * @param logDir      the log dir
   * @param logFileName the log file name
   * @param logPrefix   the log prefix
   */
  public synchronized static void configure(String logDir, String logFileName, String logPrefix) {
    LogWriter.logDir = logDir;
    LogWriter.logFileName = logFileName;
    LogWriter.logPrefix = logPrefix;
  }

  /**
   * Wraps one line so that it is written as a single record.
   */
  public synchronized static void writeLine(String line) {
    List<String> contents = new ArrayList<String>();
    contents.add(line);
    writeLines(contents);
  }

  public synchronized static void writeLines(List<String> lines) {
    if (StringUtils.isBlank(logFileName) || StringUtils.isBlank(logPrefix)) {
      return;
    }

    StringBuffer logData = new StringBuffer();
    logData.append(logPrefix);

    String line;
    // Each entry is appended after ", ", so prefix P with lines x and y becomes "P, x, y" followed
    // by a newline.
    for (Iterator iterator = lines.iterator(); iterator.hasNext(); logData.append(", " + line)) {
      line = (String) iterator.next();
    }
    logData.append("\n");

    try {
      File logDirFile = new File(logDir);
      if (!logDirFile.exists()) {
        logDirFile.mkdirs();
      }

      File logFile = new File(logDir, logFileName);
      if (!logFile.exists()) {
        logFile.createNewFile();
      }

      long fileLength = logFile.length();
      FileWriter writer;
      // Example: a 51,190-byte file plus a 20-byte record exceeds 51,200, so the file is
      // overwritten and holds only the new record.
      long limitLen = 50 * 1024;
      // start the file over once it would grow past the limit
      if (fileLength + (long) logData.length() > limitLen) {
        writer = new FileWriter(logFile);
      } else {
        writer = new FileWriter(logFile, true);
      }

      writer.write(logData.toString());
      writer.flush();
      writer.close();
    } catch (Exception e) {
    }

  }

  /**
   * Logs the throwable's full stack trace as one record; a null throwable gives an empty entry,
   * written as the prefix followed by ", ".
   */
  public synchronized static void logThrowable(Throwable throwable) {
    ArrayList<String> contents = new ArrayList<String>();
    String stackTrace = "";
    if (throwable != null) {
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      throwable.printStackTrace(printWriter);
      stackTrace = stringWriter.toString();
    }

    contents.add(stackTrace);
    writeLines(contents);
  }
}
