package app.device.context;

/**
 * 支付 SDK 调用方的上下文标记，出错上报时一并传给 ErrorReporter
 */
public interface SdkCallback {
}
