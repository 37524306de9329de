/*
 * Gets a payment request from the server with the saved bearer token and hands it unchanged to the
 * hosted payment page. A "00" RESULT in the page's answer leads to a second request that posts the
 * whole answer back. Any other result, and any non-success reply from either request, ends in an
 * error alert. The progress dialog opened in onCreate stays up across both requests. Only the
 * three listener methods close it, and each then shows an alert whose OK finishes the screen.
 */
package com.cyrivio.smaiver;

import android.os.Bundle;

import com.cyrivio.smaiver.core.api.UrlProvider;
import com.cyrivio.smaiver.core.listeners.AddPaymentMethodListener;
import com.greengrowapps.ggarest.GgaRest;
import com.greengrowapps.ggarest.Response;
import com.greengrowapps.ggarest.listeners.OnObjResponseListener;
import com.greengrowapps.ggarest.listeners.OnResponseListener;

import java.util.Map;

import hpp.HostedPaymentPage;

/**
 * Stores a new card: the server produces a payment request, the hosted payment page takes the
 * card, and the page's answer goes back to the server, which keeps the card.
 */
public class AddPaymentMethodActivity extends BaseActivity implements AddPaymentMethodListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBackNavigation();

        // Shown before the first request; onPaymentMthodAded, onPymentMethodServerError and
        // onPaymentMethodCardError are the only places that hide it.
        showProgressDialog(getString(R.string.pleaseWait), getString(R.string.addingPaymentMethod));
        final UrlProvider urls = getCore().getUrlProvider();
        GgaRest.ws()
                .get(urls.getHppRquestProducerUrl())
                .addHeader("Authorization", "Bearer " + getCore().getAuthToken())
                .onSuccess(Map.class, new OnObjResponseListener<Map>() {
                    @Override
                    public void onResponse(int status, Map request, Response response) {
                        HostedPaymentPage.pay(urls.getHppMainUrl(), request, new HostedPaymentPage.Listener() {
                            @Override
                            public void onAnswer(Map<String, String> answer) {
                                // Only the exact string "00" counts as success. A missing RESULT
                                // key gives null, which fails the equals check and shows the card
                                // error.
                                if ("00".equals(answer.get("RESULT"))) {
                                    storeCard(urls, answer);
                                } else {
                                    onPaymentMethodCardError();
                                }
                            }
                        });
                    }
                })
                .onOther(serverError())
                .execute();
    }

    /**
     * Posts the page's whole answer as a JSON body with the same bearer token. The success reply's
     * content is ignored; only its arrival matters.
     */
    private void storeCard(UrlProvider urls, Map<String, String> answer) {
        GgaRest.ws()
                .post(urls.getHppRquestConsumerUrl())
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + getCore().getAuthToken())
                .withBody(answer)
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        onPaymentMthodAded();
                    }
                })
                .onOther(serverError())
                .execute();
    }

    /**
     * One listener for every non-success outcome of both requests, so the user sees the same
     * server error whichever request failed.
     */
    private OnResponseListener serverError() {
        return new OnResponseListener() {
            @Override
            public void onResponse(int status, Response response, Exception exception) {
                onPymentMethodServerError();
            }
        };
    }

    /**
     * Shared by every alert on this screen, so OK closes it after success and after either error
     * alike.
     */
    private final AcceptAction close = new AcceptAction() {
        @Override
        public void onAceptClick() {
            finish();
        }
    };

    @Override
    public void onPaymentMthodAded() {
        hiddeProgressDialog();
        succesAlert(getString(R.string.paymentMethodAdded), close);
    }

    @Override
    public void onPymentMethodServerError() {
        hiddeProgressDialog();
        errorAlert(getString(R.string.addPaymentMethodServerError), close);
    }

    @Override
    public void onPaymentMethodCardError() {
        hiddeProgressDialog();
        errorAlert(getString(R.string.addPaymentMethodCardError), close);
    }
}
