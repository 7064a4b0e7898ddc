/*
 * Result base that starts as failed with an empty, non-null message.
 */
package app.net.model;

public class BaseResult {
    public boolean success;
    public String message;
    public BaseResult(){
        success = false;
        message = "";
    }
}
