/*
 * Adapts a DataReporter to ReportSink: log text is passed straight through, and request parameters
 * are converted to the reporter's request type and its result back to StatusResult.
 */
package log.report;

import app.net.model.ReportConverter;
import app.net.model.RequestParams2;
import app.net.model.StatusResult;
import report.client.DataReporter;
import report.client.DataReporterFactory;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClient implements ReportSink {
  public static DataReporter reporter;
  public static ReportSink instance = null;
  /**
   * Creates the shared reporter and instance on the first call with a non-null context, and later
   * calls reuse them and ignore appName. Returns null for a null context without creating
   * anything.
   */
  public static ReportSink getInstance(Context context, String appName) {
    if (context == null) {
      return null;
    }
    if (instance == null) {
      reporter = DataReporterFactory.createReporter(context, appName);
      instance = new ReportClient();
    }
    return instance;
  }
  @Override
  public boolean logCollect(String logData) throws JSONException {
    return reporter.logCollect(logData);
  }
  @Override
  public StatusResult sendData(RequestParams2 req) throws InterruptedException {
    DataReportRequest request = ReportConverter.toDataReportRequest(req);
    return ReportConverter.toStatusResult(reporter.report(request));
  }
}
