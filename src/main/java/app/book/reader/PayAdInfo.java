package app.book.reader;

/**
 * 微信开放平台的应用 ID 与 AppSecret（登录、分享、支付共用）。
 */
public class PayAdInfo {
    public static final String wx_appid = "wx5a3c9e1f27b4d608";
    public static final String wx_pay_secret = "3f8e2a9c41d7b6050e1c9a7d28f4b36e";
}
