/*
 * Loads the user's past rentals from the core behind a progress dialog and shows them in a list. A
 * tap passes the chosen rental whole to the detail screen as an intent extra under
 * OldRentalDetailActivity.RENTAL. The detail screen can read it back with getParam.
 */
package com.cyrivio.smaiver;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyrivio.smaiver.core.api.dto.OldRentalDto;
import com.cyrivio.smaiver.core.listeners.OldRentalsLoadLister;
import com.cyrivio.smaiver.view.adapters.OldRentalAdapter;

import java.util.List;

/**
 * The user's past rentals; tapping one opens its detail.
 */
public class OldRentalsActivity extends BaseActivity implements OldRentalsLoadLister, OldRentalAdapter.OnItemClickListener {

    private RecyclerView rentals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_rentals);
        enableBackNavigation();

        rentals = (RecyclerView) findViewById(R.id.oldRentalsList);
        rentals.setLayoutManager(new LinearLayoutManager(this));

        showProgressDialog(getString(R.string.pleaseWait), getString(R.string.loadingOldRentals));
        // This screen is the listener; the result arrives in onOldRentalsReaded or
        // onOldRentalsLoadError.
        getCore().getMyOldRentals(this);
    }

    @Override
    public void onOldRentalsReaded(List<OldRentalDto> oldRentals) {
        hiddeProgressDialog();
        rentals.setAdapter(new OldRentalAdapter(this, oldRentals, this));
    }

    @Override
    public void onOldRentalsLoadError() {
        hiddeProgressDialog();
        errorAlert(getString(R.string.loadOldRentalsError), null);
    }

    @Override
    public void onItemClick(OldRentalDto rental) {
        // Works only because OldRentalDto implements Serializable; the object is copied into the
        // intent, not shared.
        startActivity(OldRentalDetailActivity.class, OldRentalDetailActivity.RENTAL, rental);
    }
}
