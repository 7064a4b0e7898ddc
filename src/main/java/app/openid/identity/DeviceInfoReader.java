package app.openid.identity;

import android.content.Context;
import android.provider.Settings;

import app.device.util.DeviceUtils;

/**
 * 设备信息文本：系统信息（语言#版本#型号#品牌）与 ANDROID_ID，以换行结尾
 */
public class DeviceInfoReader {
    public final String rawInfo;

    public DeviceInfoReader(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    public static DeviceInfoReader read(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceInfoReader(DeviceUtils.getSystemInfo() + "#" + (androidId == null ? "" : androidId) + "\n");
    }

    public String getRawInfo() {
        return rawInfo;
    }
}
