// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers;

import com.greengrowapps.jhiusers.dto.User;
import com.greengrowapps.jhiusers.listeners.OnChangePasswordListener;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;
import com.greengrowapps.jhiusers.listeners.OnRecoverPasswordRequestListener;
import com.greengrowapps.jhiusers.listeners.OnRegisterListener;
import com.greengrowapps.jhiusers.listeners.OnUpdateUserListener;
import com.greengrowapps.jhiusers.listeners.OnUserAvailableListener;

/** The user's account on a JHipster-style server. The token of the last login is kept. */
public interface JhiUsers {
    void login(String username, String password, OnLoginListener listener);

    void register(String email, String firstName, String lastName, String phone, OnRegisterListener listener, String password);

    void getLogedUser(OnUserAvailableListener listener);

    void update(User user, OnUpdateUserListener listener);

    void changePassword(String newPassword, OnChangePasswordListener listener);

    void recoverPassword(String email, OnRecoverPasswordRequestListener listener);

    void logout();

    /** Null when nobody is logged in. */
    String getAuthToken();
}
