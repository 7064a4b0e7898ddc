package app.parse;

/**
 * 调用名的种类：形如 name('a','b') 的为 Call，其余为 None
 */
public enum ArgMode {
    None, Call;

    public static ArgMode of(String name) {
        if (name == null) {
            return None;
        }
        int left = name.indexOf('(');
        return left > 0 && name.lastIndexOf(')') > left ? Call : None;
    }
}
