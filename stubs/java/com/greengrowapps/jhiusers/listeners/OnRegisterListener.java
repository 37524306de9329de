// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers.listeners;

public interface OnRegisterListener {
    void onRegisterSuccess();

    void onRegisterError(String error);
}
