/*
 * An immutable response code and message pair, since both fields are final and no setters exist.
 */
package com.app.googlepay;

/**
 * Outcome of a billing call: Google Play's response code and a message for the user.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return this.response;
    }

    public String getMessage() {
        return this.message;
    }
}
