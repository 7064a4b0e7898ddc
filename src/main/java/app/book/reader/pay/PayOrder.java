package app.book.reader.pay;

/**
 * Reply of the unified-order call: the signed Alipay order string and its trade number.
 */
public class PayOrder {
    public String orderInfo;
    public String outTradeNo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
