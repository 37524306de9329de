package com.cyrivio.smaiver;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.listeners.BookParkingClickListener;
import com.cyrivio.smaiver.core.listeners.LoadParkingPlacesListener;
import com.cyrivio.smaiver.core.view.ParkingInfoWindowAdapter;
import com.cyrivio.smaiver.core.view.ParkingPlacesDatasource;
import com.cyrivio.smaiver.view.MapManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map with the parking places; a place's marker or its info window's book button opens it.
 */
public class MainActivity extends BaseActivity implements OnMapReadyCallback, MapManager.MapListener,
        BookParkingClickListener, LoadParkingPlacesListener {

    private MapManager mapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mapManager = new MapManager(this, this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mapManager.googleMapReady(map);
        map.setInfoWindowAdapter(new ParkingInfoWindowAdapter(this, (ParkingPlacesDatasource) getCore(), this, getCore()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapManager.onResume();
        getCore().loadParkingPlaces(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    public void onPlacesReadedSuccessfull() {
        mapManager.setParkingPlaces(getCore().getParkingPlaces());
    }

    @Override
    public void onStatusError() {
        errorAlert(getString(R.string.loadParkingPlacesError), null);
    }

    @Override
    public void clickOnMap() {
    }

    @Override
    public void clickOnMParking(ParkingPlaceDto park) {
        onBookParkingClick(park);
    }

    @Override
    public void onBookParkingClick(ParkingPlaceDto parkingPlace) {
        getCore().setNewReservationParking(parkingPlace);
        startActivity(ParkingPlaceActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_payment_methods) {
            startActivity(PaymentMethodsActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
