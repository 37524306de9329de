/*
 * Shows the user's payment methods, reloading them from the core each time the screen resumes. A
 * progress dialog covers each load, and the result decides whether the list or the "no payment
 * methods" label is shown. Deleting a method asks for confirmation, calls the core, and then
 * reloads the list whether the delete worked or not. The add menu item shows an info alert before
 * opening AddPaymentMethodActivity.
 */
package com.cyrivio.smaiver;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.core.listeners.DeletePaymentMethodListener;
import com.cyrivio.smaiver.core.listeners.PaymentMethodsReloadListener;
import com.cyrivio.smaiver.view.adapters.PaymentMethodAdapter;

import java.util.List;

public class PaymentMethodsActivity extends BaseActivity implements PaymentMethodAdapter.OnItemClickListener, PaymentMethodsReloadListener {

    private RecyclerView paymentsList;
    private TextView noPaymentMethodLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);

        enableBackNavigation();

        this.paymentsList = (RecyclerView) findViewById(R.id.paymentsList);
        noPaymentMethodLabel = (TextView) findViewById(R.id.noPaymentsLabel);

        // Both views stay hidden until the first load result decides which one to show.
        paymentsList.setVisibility(View.GONE);
        noPaymentMethodLabel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes the list after returning from
        // AddPaymentMethodActivity.
        reloadPaymentMethods();
    }

    /**
     * The progress dialog opened here is closed by whichever load callback runs.
     */
    void reloadPaymentMethods() {
        showProgressDialog(getString(R.string.pleaseWait), getString(R.string.loadingPaymentMethods));
        getCore().reloadPaymentMethods(this);
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        hiddeProgressDialog();
        // A non-empty result builds a new adapter and shows the list; an empty result shows only
        // the label.
        if (paymentMethods.size() != 0) {
            loadPayments(paymentMethods);
            paymentsList.setVisibility(View.VISIBLE);
            noPaymentMethodLabel.setVisibility(View.GONE);
        } else {
            noPaymentMethodLabel.setVisibility(View.VISIBLE);
            paymentsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPaymentMethodsLoadError() {
        hiddeProgressDialog();
        // Accepting the error alert retries the load, so the user stays in a retry loop until the
        // load succeeds or they leave.
        errorAlert(getString(R.string.loadPaymentMethodsError), new AcceptAction() {
            @Override
            public void onAceptClick() {
                reloadPaymentMethods();
            }
        });
    }

    /**
     * Creates a new layout manager and adapter for each load, so the list always reflects the
     * latest result.
     */
    private void loadPayments(List<PaymentMethod> paymentMethods) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        paymentsList.setLayoutManager(layoutManager);
        paymentsList.setAdapter(new PaymentMethodAdapter(paymentMethods, this, getApplicationContext(),
                new PaymentMethodAdapter.OnDeletePaymentListener() {
                    @Override
                    public void onDeletePaymentMethod(final PaymentMethod item) {
                        // Nothing is deleted until the user accepts this confirmation; cancel
                        // leaves the list unchanged.
                        optionsAlert(getString(R.string.app_name), getString(R.string.delete_payment_method_message),
                                new AcceptCancelAction() {
                                    @Override
                                    public void onAcceptClick() {
                                        showProgressDialog(getString(R.string.app_name), getString(R.string.delete_payment_method_progress));
                                        getCore().deletePaymentMethod(item, new DeletePaymentMethodListener() {
                                            @Override
                                            public void deletePaymentMethodOk() {
                                                hiddeProgressDialog();
                                                // After a delete, the whole list is fetched again
                                                // rather than the item being removed locally.
                                                reloadPaymentMethods();
                                            }

                                            @Override
                                            public void deletePaymentMethodError() {
                                                hiddeProgressDialog();
                                                errorAlert(getString(R.string.deletePaymentMethodsError), new AcceptAction() {
                                                    @Override
                                                    public void onAceptClick() {
                                                        // After a failed delete, the list is still reloaded
                                                        // once the user accepts the alert.
                                                        reloadPaymentMethods();
                                                    }
                                                });
                                            }


                                        });
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                    }
                })
        );
    }

    @Override
    public void onItemClick(PaymentMethod item) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.payment_methods, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_paymentMethod) {
                // The add screen opens only after the user accepts this info alert.
                succesAlert(getString(R.string.add_payment_info), new AcceptAction() {
                    @Override
                    public void onAceptClick() {
                        startActivity(AddPaymentMethodActivity.class);

                    }
                });
            // Returning true marks the add item as handled; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
