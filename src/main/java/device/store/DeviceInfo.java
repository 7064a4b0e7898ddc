package device.store;

/**
 * The interface Device info.
 */
public interface DeviceInfo {
  /**
   * Gets subscriber id.
   *
   * @return the subscriber id
   */
  String getSubscriberId();

  /**
   * Gets android id.
   *
   * @return the android id
   */
  String getAndroidId();

  /**
   * Is background running boolean.
   *
   * @return the boolean
   */
  boolean isBackgroundRunning();

}
