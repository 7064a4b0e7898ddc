/*
 * Callback that receives one string result.
 */
package app.callback;

// 通用字符串回调
public interface StringCallback {
    void onResult(String result);
}
