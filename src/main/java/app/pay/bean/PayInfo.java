/*
 * Mutable record of one payment: order id, title, QR image URL, pay URL, a retry counter and an
 * integer status, each with a plain getter and setter. Nothing is checked, so null strings and any
 * int pass through unchanged.
 */
package app.pay.bean;

public class PayInfo {
    public String orderId;
    public String title;
    public String qrUrl;
    public String payUrl;
    /**
     * Starts at 0, and in this class only setRetryCount changes it.
     */
    public int retryCount;
    public int status;

    public int getStatus() {
        return status;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
