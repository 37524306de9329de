// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers.listeners;

public interface OnChangePasswordListener {
    void onChangePasswordSuccess();

    void onChangePasswordError(String error);
}
