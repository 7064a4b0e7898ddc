package app.pay.base;

/**
 * Holds one name, the openid of WeChat's token reply; no setter, so callers write the field directly.
 */
public class NameInfo {
    public String openid;

    public String getName() {
        return openid;
    }

}
