/*
 * Builds one IdInfo from device data and keeps it in a static field so later calls reuse it.
 * getInstance returns the cached record or calls createInfo, which reads the raw device info, oaid
 * and guid and stamps the current time. A checksum over all fields is computed and passed to
 * setChecksum.
 */
package app.openid.identity;

import android.content.Context;

import app.openid.sdk.core.util.DeviceIdReader;
import app.core.lib.common.util.StringUtils;

import java.util.zip.Adler32;

public class IdentityCache {
    public static IdInfo instance = null;
    public static final Object lock = new Object();

    /**
     * Only a non-null result is cached; if createInfo returns null (empty device info), the next
     * call tries again.
     */
    public static synchronized IdInfo getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // A null context with nothing cached yields null, which DeviceIdProvider treats as "use
        // the placeholder id".
        if (context != null) {
            instance = createInfo(context);
            return instance;
        }
        return null;
    }

    public static IdInfo createInfo(Context context) {
        if (context != null) {
            // Also locks on the shared lock object, so direct callers of createInfo do not read
            // device data concurrently.
            synchronized (lock) {
                String deviceInfo = DeviceInfoReader.read(context).getRawInfo();
                if (StringUtils.isEmpty(deviceInfo)) {
                    return null;
                }
                // Only one trailing newline is removed; "abc\n\n" becomes "abc\n".
                if (deviceInfo.endsWith("\n")) {
                    deviceInfo = deviceInfo.substring(0, deviceInfo.length() - 1);
                }
                IdInfo identInfo = new IdInfo();
                long timestamp = System.currentTimeMillis();
                String oaid = DeviceIdReader.readOaid(context);
                String guid = DeviceIdReader.readGuid(context);
                identInfo.setOaid(oaid);
                // The openId field gets the same value as the oaid.
                identInfo.setOpenId(oaid);
                identInfo.setTimestamp(timestamp);
                identInfo.setGuid(guid);
                identInfo.setToken(deviceInfo);
                long checksum = computeChecksum(identInfo);
                identInfo.setChecksum(checksum);
                return identInfo;
            }
        }
        return null;
    }

    public static long computeChecksum(IdInfo identInfo) {
        if (identInfo != null) {
            // Concatenates token, oaid, timestamp, guid and openId, e.g. "t", "o", 5, "g", "o"
            // gives "to5go"; a null string field prints as "null".
            String content = String.format("%s%s%s%s%s",
                    identInfo.getToken(),
                    identInfo.getOaid(),
                    identInfo.getTimestamp(),
                    identInfo.getGuid(),
                    identInfo.getOpenId());
            if (!StringUtils.isEmpty(content)) {
                Adler32 checksum = new Adler32();
                checksum.reset();
                // getBytes() uses the platform default charset, so non-ASCII fields can hash
                // differently across charsets.
                checksum.update(content.getBytes());
                return checksum.getValue();
            }
        }
        return 0L;
    }
}
