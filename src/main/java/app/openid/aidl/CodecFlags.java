package app.openid.aidl;

public class CodecFlags {

    public static boolean useCompression = false;

    public static boolean useEncryption = false;
}
