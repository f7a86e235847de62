/*
 * Checked exception that carries a BillingResult; the constructors taking a response code and
 * message build that result first, and every constructor routes through the one that copies the
 * result's message into the exception.
 */
package com.app.googlepay;

public class BillingException extends Exception {
    BillingResult error;

    public BillingException(BillingResult error) {
        this(error, null);
    }

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingException(BillingResult error, Exception innerException) {
        // The result must not be null, because its message is read before the field is stored.
        super(error.getMessage(), innerException);
        this.error = error;
    }

    public BillingException(int response, String message, Exception innerException) {
        this(new BillingResult(response, message), innerException);
    }

    public BillingResult getError() {
        return this.error;
    }
}
