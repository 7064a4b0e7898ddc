/*
 * Holds one key/value entry with its unit, heading, subtitle, category and an int priority that
 * defaults to 0; there are only getters, so the fields are assigned directly.
 */
package app.model.summary;

public class Summary {
    public int getPriority() { return priority; }
    public String getHeading() { return heading; }

    public String getCategory() {
        return category;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUnit() {
        return unit;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String key;
    public String value;
    public String unit;

    public String subtitle;

    public String heading;
    public String category;
    public int priority;
}
