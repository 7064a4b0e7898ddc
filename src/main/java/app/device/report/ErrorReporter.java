package app.device.report;

import app.device.context.SdkCallback;
import app.device.net.LogUtil;

public class ErrorReporter {

    // 记录一条 SDK 错误：类别、名称与异常
    public static void report(SdkCallback callback, String category, String name, Throwable t) {
        LogUtil.logError(category, name, t);
    }
}
