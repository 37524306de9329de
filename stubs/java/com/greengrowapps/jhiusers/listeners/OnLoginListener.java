// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers.listeners;

public interface OnLoginListener {
    void onLoginSuccess();

    void onLoginError(String error);
}
