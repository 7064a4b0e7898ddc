package securitysdk.mobile.module.core.util;

/**
 * String helpers of the Alipay security SDK that DataReportClient uses. Both hand on to the
 * SDK's own helper class in com.alipay.sdk:alipaysdk-android (com.alipay.sdk.m.d0.a), so the
 * upload keeps the SDK's exact format.
 */
public class CommonUtils {

    // null, "" or whitespace only
    public static boolean isBlank(String str) {
        return com.alipay.sdk.m.d0.a.a(str);
    }

    // the text gzip-compressed behind its length, as the SDK's log upload sends it
    public static String compressWithLength(String str) {
        return com.alipay.sdk.m.d0.a.f(str);
    }
}
