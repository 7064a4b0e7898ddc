package report.client;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Sends one report through the client's DataReportService and stores the reply as this task's
 * result and the client's last result. A failure stores an unsuccessful result, so
 * DataReportClient.report stops waiting.
 */
public class ReportTask implements Runnable {
    public final DataReportClient client;
    public final DataReportRequest request;
    public volatile DataReportResult result;

    public ReportTask(DataReportClient client, DataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            result = DataReportClient.getDataReportService(client).reportData(request);
        } catch (Throwable t) {
            DataReportResult failed = new DataReportResult();
            failed.success = false;
            failed.resultCode = "rpc failed: " + t;
            result = failed;
        }
        DataReportClient.setLastResult(result);
    }
}
