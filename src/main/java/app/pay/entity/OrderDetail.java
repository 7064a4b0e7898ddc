/*
 * Describes one order with four strings: number, amount, creation time and remark. Amount is kept
 * as text, not a number, and createTime has a getter but no setter, so it can only be filled
 * through the field.
 */
package app.pay.entity;

public class OrderDetail {
    public String orderNo;
    public String amount;
    public String createTime;
    public String remark;

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
