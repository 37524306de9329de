/*
 * Sends a password recovery request for the email typed by the user and shows the outcome in a
 * dialog. The email is read from the field when the button is pressed and passed to the core with
 * this activity as the listener. On success, pressing OK closes the screen. On error, the same
 * fixed message is shown each time, and the screen stays open.
 */
package com.cyrivio.smaiver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.greengrowapps.jhiusers.listeners.OnRecoverPasswordRequestListener;

public class RecoverPasswordActivity extends BaseActivity implements OnRecoverPasswordRequestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);

        enableBackNavigation();

        findViewById(R.id.recoverButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read on each press and passed exactly as typed, with no trimming or
                // format check.
                String email = ((EditText) findViewById(R.id.editEmail)).getText().toString();
                getCore().recoverPassword(email, RecoverPasswordActivity.this);
            }
        });
    }

    @Override
    public void onRecoverPasswordSuccess() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.recoverPasswordMessage)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RecoverPasswordActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onRecoverPasswordError(String message) {
        // The message from the callback is not shown; OK only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(getString(R.string.recoverPasswordError)).setPositiveButton(R.string.ok, null).show();
    }
}
