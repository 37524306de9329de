/*
 * Lists the vehicles at the current parking place and lets the user select some of them before a
 * reservation is confirmed. The parking place comes from the core, and its vehicle status is
 * loaded through the core, with this activity as the listener. Results fill a shared selectable
 * data set behind the list. Each selection change shows or hides a bottom bar with the selection
 * count and a button. That button stores the selection in the core and opens
 * ConfirmReservationActivity.
 */
package com.cyrivio.smaiver;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceStatusDto;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;
import com.cyrivio.smaiver.core.listeners.ParkingPlaceStatusListener;
import com.cyrivio.smaiver.util.Formatter;
import com.cyrivio.smaiver.view.OnDataSetSelectionChangedListener;
import com.cyrivio.smaiver.view.SelectableDataSetImpl;
import com.cyrivio.smaiver.view.VehiclesListAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ParkingPlaceActivity extends BaseActivity implements ParkingPlaceStatusListener, OnDataSetSelectionChangedListener<VehicleDto> {

    private Date currentTime = new Date();
    private ParkingPlaceDto currentParking;
    private View mBottomView;
    private FloatingActionButton mFab;
    private RecyclerView mVehiclesList;
    private TextView mSelectedVehicles;
    private ProgressBar mProgress;
    /**
     * Data set shared by every list adapter created here; it reports selection changes back to
     * this activity.
     */
    private SelectableDataSetImpl<VehicleDto> selectableDataSet = new SelectableDataSetImpl<VehicleDto>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_place);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        enableBackNavigation();

        TextView description = (TextView) findViewById(R.id.description);
        TextView schedule = (TextView) findViewById(R.id.schedule);
        this.mSelectedVehicles = (TextView) findViewById(R.id.selectedVehicles);

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        this.mBottomView = findViewById(R.id.bottomView);
        mVehiclesList = (RecyclerView) findViewById(R.id.vehiclesList);
        mProgress = (ProgressBar) findViewById(R.id.vehiclesProgress);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        // The listener is set before any adapter is attached, so every selection made in the list
        // reaches onDataSetSelectionChanged.
        selectableDataSet.setOnDataSetSelectionChangedListener(this);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        mVehiclesList.setLayoutManager(layout);
        mVehiclesList.setAdapter(new VehiclesListAdapter(selectableDataSet));

        // The current parking place must already be set in the core, because its id, description,
        // schedule and name are all read here.
        currentParking = getCore().getCurrentParking();

        updateList();

        description.setText(currentParking.getDescription());
        schedule.setText(Formatter.with(this).FormatSchedule(currentParking.getScheduleItems()));

        // Today's schedule is treated as closed when its formatted text ends with the isClosed
        // string; the alert then has no accept action.
        if(Formatter.with(this).todayFormatSchedule(currentParking.getScheduleItems()).endsWith(getString(R.string.isClosed))){
            succesAlert(getString(R.string.parkingClosed), null);
        }

        setTitle(currentParking.getName());
    }

    /**
     * Shows the spinner, hides the list and the bottom bar, and requests the place's status; the
     * result arrives in onParkingPlaceStatusSuccessfull.
     */
    private void updateList() {
        mProgress.setVisibility(View.VISIBLE);
        mVehiclesList.setVisibility(View.GONE);
        hideBottomBar();

        getCore().loadParkingPlaceStatus(currentParking.getId(), this);
    }

    private void onTimeChangeClick() {

        // Use the current time as the default values for the picker
        Calendar c = Calendar.getInstance();
        c.setTime(currentTime);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);


        // Create a TimePickerDialog and show it
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTime);
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                currentTime = calendar.getTime();

                updateList();
            }
        }, hour, minute, true);
        dialog.setTitle(getString(R.string.pickTime));
        dialog.show();
    }

    private void onConfirmClick() {

    }

    @Override
    public void onParkingPlaceStatusSuccessfull(ParkingPlaceStatusDto results) {
        mProgress.setVisibility(View.GONE);
        mVehiclesList.setVisibility(View.VISIBLE);
        // The new vehicles go into the same data set, so the list keeps reporting selection
        // changes to this activity.
        selectableDataSet.setItems(results.getVehicles());
        // Passing false to swapAdapter keeps the existing item views instead of removing and
        // recycling them.
        mVehiclesList.swapAdapter(new VehiclesListAdapter(selectableDataSet), false);
    }

    @Override
    public void onParkingPlaceStatusError() {

    }

    /**
     * A non-empty selection shows the bottom bar with its count; an empty one hides it.
     */
    @Override
    public void onDataSetSelectionChanged(List<VehicleDto> selection) {
        if (selection.size() > 0) {
            showBottomBar(selection);
        } else {
            hideBottomBar();
        }
    }

    private void hideBottomBar() {
        this.mBottomView.setVisibility(View.GONE);

        mFab.setVisibility(View.GONE);

    }

    private void showBottomBar(final List<VehicleDto> selection) {
        this.mBottomView.setVisibility(View.VISIBLE);

        mFab.setVisibility(View.VISIBLE);
        mSelectedVehicles.setText(getString(R.string.selectedVehicles, selection.size()));

        // Replaces the button's earlier listener, capturing this exact selection list for the
        // reservation.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection must be stored in the core before the confirmation screen starts.
                getCore().setNewReservationVehicles(selection);
                startActivity(new Intent(ParkingPlaceActivity.this, ConfirmReservationActivity.class));
            }
        });

    }
}
