/*
 * Callback that reports whether deleting a payment method succeeded or failed.
 */
package com.cyrivio.smaiver.core.listeners;

public interface DeletePaymentMethodListener {

    void deletePaymentMethodOk();
    void deletePaymentMethodError();
}
