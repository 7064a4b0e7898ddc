/*
 * Sends logs and report requests to remote services through proxies built by an RPC factory,
 * keeping one shared client per process. The constructor builds two proxies from one config
 * holding the token. logCollect compresses a log, sends it and reads a success flag from the JSON
 * reply. report runs the request on a background ReportTask and polls for its result.
 */
package report.client;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.ab;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.x;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import securitysdk.mobile.module.core.util.CommonUtils;

public class DataReportClient implements DataReporter {

	public static DataReportClient instance;
	public x rpcFactory = null;
	public BugTrackMessageService bugTrackService = null;
	public DataReportService dataReportService = null;
	
	public static DataReportResult lastResult;

	/**
	 * Lazily creates the shared client and is synchronized so that two first callers cannot build
	 * two clients. Later calls return the first instance and ignore their own context and token.
	 */
	public static synchronized DataReportClient getInstance(Context context,
			String token) {
		if (DataReportClient.instance == null) {
			DataReportClient.instance = new DataReportClient(context, token);
		}
		return DataReportClient.instance;
	}

	public DataReportClient(Context context, String token) {
        ab rpcConfig = new ab();
		rpcConfig.a(token);

        h factory = new h(context);
		rpcFactory = factory;
		// Both proxies come from the same factory and config, so they carry the same token.
		bugTrackService = rpcFactory.a(BugTrackMessageService.class, rpcConfig);
		dataReportService = rpcFactory.a(DataReportService.class, rpcConfig);
	}

	public static DataReportService getDataReportService(DataReportClient client) {
		return client.dataReportService;
	}

	public static DataReportResult getLastResult() {
		return lastResult;
	}

	public static DataReportResult setLastResult(DataReportResult result) {
		lastResult = result;
		return result;
	}

	@Override
	public boolean logCollect(String log) throws JSONException {
		if (CommonUtils.isBlank(log)) {
			return false;
		}
		if (bugTrackService == null) {
			return false;
		}

		String logCollectResult = null;
		// If the call fails, the result stays null, so the check below returns false instead of
		// raising an error.
		try {
			logCollectResult = bugTrackService.logCollect(CommonUtils.compressWithLength(log));
		} catch (Throwable e) {
			// ignore
		}
		boolean isSuccess = false;
		if (!CommonUtils.isBlank(logCollectResult)) {
			JSONObject jo = new JSONObject(logCollectResult);
			// The reply must hold a boolean under success. If the key is missing, JSONObject.get
			// throws JSONException to the caller.
			isSuccess = ((Boolean) jo.get("success")).booleanValue();
		}
		return isSuccess;
	}

	@Override
	public DataReportResult report(DataReportRequest request) throws InterruptedException {
		if (request == null) {
			return null;
		}
		DataReportResult dataReportResult = null;
		if (dataReportService != null) {
			// About five minutes in milliseconds. In 50 ms steps the loop sleeps at most 6001
			// times before it gives up and returns null.
			int waitTime = 300000;
			// Each call waits on its own task, so a concurrent or late report never hands its
			// result to this request.
			ReportTask task = new ReportTask(this, request);
			new Thread(task).start();
			// Poll until the background task stores a result or the wait time runs out
			while (task.result == null && waitTime >= 0) {
				Thread.sleep(50);
				waitTime -= 50;
			}
			dataReportResult = task.result;
		}
		return dataReportResult;
	}

}
