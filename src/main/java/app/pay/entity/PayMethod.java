/*
 * Describes one payment option: label, channel, an integer type code, extra data and a hint.
 * getDisplayName turns the type code into a Chinese name, and hint has no accessor, so it is
 * reached only through its public field.
 */
package app.pay.entity;

public class PayMethod {
    public String label;
    public String channel;
    public int type; // 支付类型：0=微信支付、1=支付宝支付、2=微信扫码、3=支付宝扫码、99=客服手动生成、101=验证码
    public String extra;
    public String hint;

    public String getLabel() {
        return label;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    // 根据type返回支付方式名称
    public String getDisplayName() {
        // Codes other than 0, 1, 2, 3, 99 and 101 fall to the default name. For example, a type
        // that was never set stays 0 and reads as WeChat Pay, while type 4 reads as unknown.
        switch (type) {
            case 0:
                return "微信支付";
            case 1:
                return "支付宝支付";
            case 2:
                return "微信扫码";
            case 3:
                return "支付宝扫码";
            case 99:
                return "客服手动生成";
            case 101:
                return "验证码";
            default:
                return "未知";
        }
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
