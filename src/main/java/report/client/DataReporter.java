/*
 * Declares two reporting operations: sending a log string for a success flag, and submitting a
 * report request whose call may block.
 */
package report.client;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {
	
	public abstract boolean logCollect(String log) throws JSONException;
	
	public abstract DataReportResult report(DataReportRequest request) throws InterruptedException;
	
}
