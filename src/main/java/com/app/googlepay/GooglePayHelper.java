/*
 * Keeps no state between calls. Its one entry point, pay, always ends in a toast and returns true,
 * whatever payment type or url it gets.
 */
package com.app.googlepay;

import com.app.baseproduct.R;
import com.app.ui.BaseActivity;
import com.app.ui.ToastManager;

/**
 * Google Play in-app payment for "payment_type=google" pages. Google Play's billing service is not
 * on these machines, so every payment ends as billing unavailable: the user is told so and nothing
 * is bought.
 */
public class GooglePayHelper {
    /** Google Play's response code for "billing is not available". */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Returns true: the payment url is taken over here, so the page does not load it.
     */
    public boolean pay(BaseActivity activity, String paymentType, String url) {
        // The result pairs the unavailable code with the localized message; only the message is
        // used, and it is shown as a toast.
        BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                activity.getString(R.string.google_pay_unavailable));
        ToastManager.getInstance().showText(activity, result.getMessage());
        return true;
    }
}
