/*
 * Static entry points that return shared reporting clients, or null when no context is given.
 */
package report.client;

import android.content.Context;

import log.report.ReportClient;
import log.report.ReportSink;

public class DataReporterFactory {

	/**
	 * Supplies no token, so callers that pass it get clients built with a null token.
	 */
	public static String getDefaultToken() {
		return null;
	}
	
	
	public static DataReporter createReporter(Context ctx, String token) {
		if(ctx == null) {
			return null;
		}
		return DataReportClient.getInstance(ctx, token);
	}
	
	
	public static ReportSink createGatewayReporter(Context ctx, String token) {
		if(ctx == null) {
			return null;
		}
		return ReportClient.getInstance(ctx, token);
	}
	
	
}
