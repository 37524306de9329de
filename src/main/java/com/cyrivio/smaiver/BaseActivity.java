/*
 * Holds what every screen shares: the core reached through the application object, intent extras,
 * up navigation, alerts and one progress dialog. Screens open the dialog before an asynchronous
 * core call and hide it in the callback before alerting. The dialog is a single field, so only one
 * can be open at a time.
 */
package com.cyrivio.smaiver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cyrivio.smaiver.core.SmaiverCore;

import java.io.Serializable;

/**
 * Common base of the app's screens: access to the core, intent parameters, back navigation,
 * alerts and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public interface AcceptAction {
        void onAceptClick();
    }

    public interface AcceptCancelAction {
        void onAcceptClick();

        void onCancelClick();
    }

    private ProgressDialog progressDialog;

    /**
     * Casts the application object, so the manifest must declare SmaiverApplication as the app
     * class.
     */
    public SmaiverApplication getSmaiverApplication() {
        return (SmaiverApplication) getApplication();
    }

    public SmaiverCore getCore() {
        return getSmaiverApplication().getCore();
    }

    /**
     * Shows the up arrow in the action bar; pressing it closes the screen.
     */
    protected void enableBackNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Catches the up arrow turned on by enableBackNavigation. Subclasses that override this
        // method fall back to it through super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The extra stored under key by startActivity(Class, String, Serializable), or null.
     */
    public <T> T getParam(String key, Class<T> type) {
        // A missing extra casts to null. An extra of another type makes Class.cast throw
        // ClassCastException.
        return type.cast(getIntent().getSerializableExtra(key));
    }

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void startActivity(Class<?> activity, String key, Serializable value) {
        startActivity(new Intent(this, activity).putExtra(key, value));
    }

    public void succesAlert(String message, AcceptAction action) {
        alert(getString(R.string.app_name), message, action);
    }

    public void errorAlert(String message, AcceptAction action) {
        alert(getString(R.string.error), message, action);
    }

    /**
     * setCancelable(false) keeps the back key and outside taps from closing it, so OK is the only
     * way out. A null action just dismisses the dialog.
     */
    private void alert(String title, String message, final AcceptAction action) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) action.onAceptClick();
                    }
                }).show();
    }

    /**
     * Unlike alert, action is called without a null check, so callers must pass one.
     */
    public void optionsAlert(String title, String message, final AcceptCancelAction action) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onAcceptClick();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onCancelClick();
                    }
                }).show();
    }

    /**
     * Dismisses any open dialog first, so a second call replaces the first instead of leaving it
     * on screen without a reference. The arguments make it indeterminate and not cancelable by the
     * user.
     */
    public void showProgressDialog(String title, String message) {
        hiddeProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message, true, false);
    }

    /**
     * Safe to call when nothing is shown. The field is cleared so a repeat call does nothing.
     */
    public void hiddeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
