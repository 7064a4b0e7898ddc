/*
 * Holds one token string in a public field, read back through getToken.
 */
package app.pay.base;

public class AccountInfo {
    public String token;

    public String getToken() {
        return token;
    }
}
