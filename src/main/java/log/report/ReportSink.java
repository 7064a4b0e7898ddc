/*
 * Implemented by ReportClient; LogDir passes log content to logCollect, and a false result keeps
 * that file.
 */
package log.report;

import app.net.model.RequestParams2;
import app.net.model.StatusResult;

import org.json.JSONException;

public interface ReportSink {
  public boolean logCollect(String logData) throws JSONException;
  public StatusResult sendData(RequestParams2 req) throws InterruptedException;
}
