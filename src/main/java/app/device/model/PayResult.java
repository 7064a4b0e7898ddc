package app.device.model;

/**
 * 支付宝 SDK 的结果状态码与说明
 */
public enum PayResult {
    SUCCEEDED(9000, "处理成功"),
    PROCESSING(8000, "正在处理中"),
    FAILED(4000, "系统繁忙，请稍后再试"),
    CANCELED(6001, "用户取消"),
    NETWORK_ERROR(6002, "网络连接异常");

    public final int resultStatus;
    public final String memo;

    PayResult(int resultStatus, String memo) {
        this.resultStatus = resultStatus;
        this.memo = memo;
    }

    // 未知状态码按 FAILED 处理
    public static PayResult fromStatus(int status) {
        for (PayResult r : values()) {
            if (r.resultStatus == status) {
                return r;
            }
        }
        return FAILED;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
