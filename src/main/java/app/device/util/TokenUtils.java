package app.device.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenUtils {

    // 请求令牌：UTF-8 文本的 MD5，32位16进制小写
    public static String buildToken(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DeviceUtils.bytesToHexLower(md.digest(value.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
