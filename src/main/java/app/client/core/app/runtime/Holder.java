package app.client.core.app.runtime;

import java.util.UUID;

/**
 * 当前运行期的标识：进程内唯一的 tid
 */
public class Holder {
    public static Holder current;
    public final String tid = UUID.randomUUID().toString();

    public static synchronized Holder current() {
        if (current == null) {
            current = new Holder();
        }
        return current;
    }

    public String tid() {
        return tid;
    }
}
