/*
 * Holds an order number and a separate order id for one order, each in a public field with a
 * getter and setter that store the value as given.
 */
package app.pay.base;

public class OrderInfo {

    public String orderNo;
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

}
