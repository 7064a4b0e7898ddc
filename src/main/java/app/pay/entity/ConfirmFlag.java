/*
 * Wraps one boolean confirmation flag, which reads false until the field is assigned.
 */
package app.pay.entity;

public class ConfirmFlag {
    public boolean confirmed;

    public boolean getConfirmed() {
        return confirmed;
    }
}
