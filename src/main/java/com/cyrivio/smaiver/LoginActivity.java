/*
 * Checks for a saved token first: with one, it goes to the map at once without ever setting the
 * login layout. Without one, it shows the form and sends the user and password to the core. The
 * core answers through onLoginSuccess or onLoginError.
 */
package com.cyrivio.smaiver;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrivio.smaiver.core.PlainInfoActivity;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;

/**
 * The app's start: opens the map at once when a session is kept, else asks for the user and
 * password.
 */
public class LoginActivity extends BaseActivity implements OnLoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A token kept from an earlier session skips the form; onLoginSuccess then finds no dialog
        // to hide.
        if (getCore().getAuthToken() != null) {
            onLoginSuccess();
            return;
        }
        setContentView(R.layout.activity_login);

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(getString(R.string.pleaseWait), getString(R.string.loggingIn));
                // Empty fields are sent as empty strings; this screen does not check them.
                getCore().login(((EditText) findViewById(R.id.editUser)).getText().toString(),
                        ((EditText) findViewById(R.id.editPassword)).getText().toString(), LoginActivity.this);
            }
        });
        findViewById(R.id.recoverPasswordLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RecoverPasswordActivity.class);
            }
        });
        findViewById(R.id.privacyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlainInfoActivity.privacyPolocy(LoginActivity.this);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        hiddeProgressDialog();
        startActivity(MainActivity.class);
        // Finished so that back from the map does not return to the login form.
        finish();
    }

    @Override
    public void onLoginError(String error) {
        hiddeProgressDialog();
        // The error text from the core is not shown; the user sees one fixed message.
        errorAlert(getString(R.string.loginError), null);
    }
}
