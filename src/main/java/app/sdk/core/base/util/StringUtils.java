package app.sdk.core.base.util;

public class StringUtils {

    // null、空串或只含空白字符
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
