/*
 * Carries the outcome of one payment as strings: result code and message, pay time, trade number
 * and payer id. tradeNo has a getter but no setter, so only a direct field write fills it.
 */
package app.pay.entity;

public class PayResult {
    public String resultCode;
    public String resultMsg;
    public String payTime;
    public String tradeNo;
    public String payerId;

    public String getResultCode() {
        return resultCode;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
