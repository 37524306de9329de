/*
 * Callback that reports whether adding a payment method succeeded, failed on the server, or failed
 * on the card.
 */
package com.cyrivio.smaiver.core.listeners;

public interface AddPaymentMethodListener {

    void onPaymentMthodAded();
    void onPymentMethodServerError();
    void onPaymentMethodCardError();
}
