package device.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type Timed cache.
 */
public final class TimedCache {

  /**
   * The type Entry.
   */
  public static final class Entry {
    public long expiredMillis;
    public long timeput;
    public String value;

  }

  /**
   * Shared by all callers. The concurrent map allows puts and gets from different threads.
   */
  public static final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

  private static final long DEFAULT_EXPIRED_MILLIS = 86400000L;

  /**
   * Put value.
   *
   * @param key   the key
   * @param value the value, stored as an empty string when null
   */
  public static void putValue(String key, String value) {
    Map<String, Entry> map = entries;
    String stored = value;
    if (value == null) {
      stored = "";
    }

    // Reuses an existing entry and refreshes it in place.
    Entry existing = (Entry) map.get(key);
    Entry entry;
    if (existing == null) {
      entry = new Entry();
    } else {
      entry = existing;
    }

    entry.value = stored;
    // Every put restarts a one-day window: 24 * 60 * 60 * 1000 = 86400000 ms.
    entry.expiredMillis = DEFAULT_EXPIRED_MILLIS;
    entry.timeput = System.currentTimeMillis();
    map.put(key, entry);
  }

  /**
   * Gets value.
   *
   * @param key the key
   * @return the value, or null when missing or expired
   */
  public static String getValue(String key) {
    Map map = entries;
    if (map == null) {
      return null;
    } else {
      Entry entry = (Entry) map.get(key);
      if (entry == null) {
        return null;
      } else {
        long timeput = entry.timeput;
        long expiredMillis = entry.expiredMillis;
        // An entry is live only while the elapsed time is under expiredMillis. An entry put at t
        // and read at t + 86400000 is expired.
        if (System.currentTimeMillis() - timeput < expiredMillis) {
          String value = entry.value;
          if (value != null) {
            return value;
          }
        }

        // Expired entries are dropped on read, so stale values do not stay in the map.
        map.remove(key);
        return null;
      }
    }
  }
}
