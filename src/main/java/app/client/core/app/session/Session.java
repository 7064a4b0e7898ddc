package app.client.core.app.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 tid 区分的键值存储（进程内）
 */
public class Session {
    public static final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, String> values = new ConcurrentHashMap<>();

    public static synchronized Session of(String tid) {
        Session session = sessions.get(tid);
        if (session == null) {
            session = new Session();
            sessions.put(tid, session);
        }
        return session;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
