/*
 * Plain holder that pairs a name string with a value string, reachable as public fields or through
 * getters and setters.
 */
package app.bean;

public class NameValueHolder {
    public String name;
    public String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
