/*
 * Holds one device name string, written through the public field and read with getDeviceName.
 */
package app.pay.entity;

public class DeviceInfo {
    public String deviceName;

    public String getDeviceName() {
        return deviceName;
    }
}
