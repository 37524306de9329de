/*
 * Builds the map once Google Maps hands over the map, and asks for fine location if it is missing.
 * Each resume reloads the places and the rental status from the core. When the status arrives, the
 * screen either shows every marker or switches to the rental view with directions and the vehicle
 * panel. The activation code entered through the scan button goes to the core. A non-null result
 * triggers another status refresh, so the screen follows the new rental state. Marker taps and
 * book clicks store the place as the new reservation's parking and open the place screen.
 */
package com.cyrivio.smaiver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.api.dto.QrCodeScanResultDto;
import com.cyrivio.smaiver.core.api.dto.RentalStatusDto;
import com.cyrivio.smaiver.core.api.dto.enums.RentalStatus;
import com.cyrivio.smaiver.core.listeners.BookParkingClickListener;
import com.cyrivio.smaiver.core.listeners.LoadParkingPlacesListener;
import com.cyrivio.smaiver.core.listeners.RentalStatusListener;
import com.cyrivio.smaiver.core.listeners.ScanResultListener;
import com.cyrivio.smaiver.core.view.ParkingInfoWindowAdapter;
import com.cyrivio.smaiver.core.view.ParkingPlacesDatasource;
import com.cyrivio.smaiver.util.Formatter;
import com.cyrivio.smaiver.util.GpsInformation;
import com.cyrivio.smaiver.view.MapManager;
import com.cyrivio.smaiver.view.RentalVehiclesListAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map with the parking places; a place's marker or its info window's book button opens it.
 * During a rental it shows only the rental's places, the way to the take place and a panel with
 * the rented vehicles, where the place's activation code is entered.
 */
public class MainActivity extends BaseActivity implements OnMapReadyCallback, MapManager.MapListener,
        BookParkingClickListener, LoadParkingPlacesListener, RentalStatusListener, ScanResultListener {

    /**
     * Only the request code passed to requestPermissions; the result handler does not check it.
     */
    private static final int LOCATION_REQUEST = 1;

    private MapManager mapManager;
    private View rentalPanel;
    private TextView rentalTime;
    private RecyclerView rentalVehicles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rentalPanel = findViewById(R.id.rentalPanel);
        rentalTime = (TextView) findViewById(R.id.rentalTime);
        rentalVehicles = (RecyclerView) findViewById(R.id.rentalVehicles);
        rentalVehicles.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askActivationCode();
            }
        });

        // Created before getMapAsync, so onMapReady and onResume always find it.
        mapManager = new MapManager(this, this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * With the location permission: the user's position on the map, and GPS fixes for the
     * directions and the tracking.
     */
    private boolean locationReady() {
        // Without the permission nothing is enabled and the caller is told to ask for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        mapManager.enableMyLocationInMap();
        // Called for its side effect of starting the shared GPS listener; the returned instance is
        // not kept here.
        GpsInformation.instance(this);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user chose. If the permission was denied, locationReady returns false
        // and nothing more happens.
        locationReady();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mapManager.googleMapReady(map);
        // Casts the core to ParkingPlacesDatasource, so the core given by the application must
        // implement it or this line throws.
        map.setInfoWindowAdapter(new ParkingInfoWindowAdapter(this, (ParkingPlacesDatasource) getCore(), this, getCore()));
        if (!locationReady()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapManager.onResume();
        // Run on every resume, so returning from the place or payment screens picks up new places
        // and a rental just confirmed.
        getCore().loadParkingPlaces(this);
        getCore().updateCurrentRentalStatus(this);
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
    public void onRentalStatusUpdated() {
        // No rental: every marker comes back, the route goes away and the panel is hidden, undoing
        // any earlier rental view.
        if (!getCore().isInRental()) {
            mapManager.showAllMarkers();
            mapManager.hiddeDirections();
            rentalPanel.setVisibility(View.GONE);
            return;
        }
        RentalStatusDto rental = getCore().getCurrentRental();
        mapManager.setRentalData(rental.getTakePlaceId(), rental.getDropPlaceId());
        mapManager.showDirections();
        rentalPanel.setVisibility(View.VISIBLE);
        // RESERVED shows the time until the start; any other status shows the time since it.
        if (rental.getStatus() == RentalStatus.RESERVED) {
            rentalTime.setText(getString(R.string.rentalStartsIn, Formatter.with(this).pendingTimeFromNowText(rental.getStartTime())));
        } else {
            rentalTime.setText(getString(R.string.rentalRunningFor, Formatter.timeFromNow(rental.getStartTime())));
        }
        rentalVehicles.setAdapter(new RentalVehiclesListAdapter(this, rental.getVehicles()));
    }

    private void askActivationCode() {
        final EditText code = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.activationCode).setView(code)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text goes to the core as a scanned code; the core calls back
                        // onQrScanResult.
                        getCore().qrCodeScanned(code.getText().toString(), MainActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onQrScanResult(QrCodeScanResultDto result) {
        // Null means the code was refused. Anything else refreshes the status, which re-enters
        // onRentalStatusUpdated.
        if (result == null) {
            errorAlert(getString(R.string.activationCodeError), null);
        } else {
            getCore().updateCurrentRentalStatus(this);
        }
    }

    /**
     * Map taps outside markers are deliberately ignored.
     */
    @Override
    public void clickOnMap() {
    }

    @Override
    public void clickOnMParking(ParkingPlaceDto park) {
        // A marker tap does the same thing as the info window's book button.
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
        if (item.getItemId() == R.id.action_old_rentals) {
            startActivity(OldRentalsActivity.class);
            return true;
        }
        // The super call handles the up arrow from BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
