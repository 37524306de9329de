/*
 * Callback that receives the loaded list of payment methods, or a call without arguments when
 * loading them fails.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.PaymentMethod;

import java.util.List;

public interface PaymentMethodsReloadListener {

    void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);
    void onPaymentMethodsLoadError();

}
