/*
 * Prunes a log directory, either directly or on a background thread: it picks the newest log file
 * other than today's, wraps its text in a JSON error object, hands it to the report sink, and then
 * deletes older files. How many files are deleted depends on whether today's file exists and
 * whether collection succeeded.
 */
package log.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import log.report.ReportSink;

import app.sdk.core.base.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogDir {
  public File dir = null;
  public ReportSink collector = null;

  public LogDir(String logDirPath, ReportSink reportSink) {
    this.dir = new File(logDirPath);
    this.collector = reportSink;
  }

  public static void runPrune(LogDir logDir) throws JSONException {
    logDir.pruneOldLogs();
  }

  /**
   * Returns {"type":"id","error":<text>} as a string, or an empty string if JSONObject.put throws.
   */
  public static String buildErrorJson(String error) {
    String result;
    label15: {
      JSONObject json = new JSONObject();

      try {
        json.put("type", "id");
        json.put("error", error);
      } catch (Exception e) {
        result = "";
        break label15;
      }

      return json.toString();
    }

    return result;
  }

  /**
   * Runs pruneOldLogs on a new thread through PruneTask, which passes any exception to LogWriter.
   */
  public final void startPruneAsync() {
    (new Thread(new PruneTask(this))).start();
  }

  /**
   * Synchronized so that two prune runs on the same LogDir never interleave reading and deleting.
   */
  public final synchronized void pruneOldLogs() throws JSONException {
    File current = this.dir;
    if (current != null) {
      if (current.exists() && this.dir.isDirectory() && this.dir.list().length != 0) {
        List logFiles = new ArrayList();
        String[] names = this.dir.list();
        for (int i = 0; i < names.length; ++i) {
          logFiles.add(names[i]);
        }

        // Names are sorted as strings, so the last entry is the greatest name. Example: with files
        // a, b and today's file, b is reported and count becomes 2, so a and b are deleted, unless
        // collection fails, which keeps b.
        Collections.sort(logFiles);
        String fileName = (String) logFiles.get(logFiles.size() - 1);
        int count = logFiles.size();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date now = Calendar.getInstance().getTime();
        // today's log is still in use, so report the one before it
        if (fileName.equals(formatter.format(now) + ".log")) {
          if (logFiles.size() < 2) {
            return;
          }

          fileName = (String) logFiles.get(logFiles.size() - 2);
          --count;
        }

        String content = FileUtils.readFile(this.dir.getAbsolutePath(), fileName);
        content = buildErrorJson(content);
        // keep the reported file when it could not be collected
        if (!this.collector.logCollect(content)) {
          --count;
        }

        // Deletes the first count names in sorted order; today's file and, after a failed
        // collection, the reported file lie past that range.
        for (int i = 0; i < count; ++i) {
          fileName = (String) logFiles.get(i);
          (new File(this.dir, fileName)).delete();
        }

      }
    }
  }
}
