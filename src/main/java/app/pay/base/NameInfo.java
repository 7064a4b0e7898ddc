package app.pay.base;

/**
 * Holds one name; no setter, so callers write the field directly.
 */
public class NameInfo {
    public String name;

    public String getName() {
        return name;
    }

}
