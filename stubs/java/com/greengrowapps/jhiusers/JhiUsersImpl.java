// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry): an
// account client over the REST stand-in for a JHipster-style server. The token of the last login
// is kept in the preferences given, so it outlives the process until logout.
package com.greengrowapps.jhiusers;

import android.content.Context;
import android.content.SharedPreferences;

import com.greengrowapps.ggarest.GgaRest;
import com.greengrowapps.ggarest.Request;
import com.greengrowapps.ggarest.Response;
import com.greengrowapps.ggarest.listeners.OnObjResponseListener;
import com.greengrowapps.ggarest.listeners.OnResponseListener;
import com.greengrowapps.jhiusers.dto.User;
import com.greengrowapps.jhiusers.listeners.OnChangePasswordListener;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;
import com.greengrowapps.jhiusers.listeners.OnRecoverPasswordRequestListener;
import com.greengrowapps.jhiusers.listeners.OnRegisterListener;
import com.greengrowapps.jhiusers.listeners.OnUpdateUserListener;
import com.greengrowapps.jhiusers.listeners.OnUserAvailableListener;

import java.util.HashMap;
import java.util.Map;

public class JhiUsersImpl implements JhiUsers {
    private static final String TOKEN = "authToken";
    private final String serverUrl;
    private final boolean rememberMe;
    private final SharedPreferences preferences;

    private JhiUsersImpl(String serverUrl, boolean rememberMe, SharedPreferences preferences) {
        this.serverUrl = serverUrl;
        this.rememberMe = rememberMe;
        this.preferences = preferences;
    }

    public static JhiUsers with(Context context, String serverUrl, boolean rememberMe, SharedPreferences preferences) {
        return new JhiUsersImpl(serverUrl, rememberMe, preferences);
    }

    private interface Failure {
        void onFailure(String message);
    }

    /** A failed call's message: the server's body when it gave one, else the status or error. */
    private static OnResponseListener failure(final Failure failure) {
        return new OnResponseListener() {
            @Override
            public void onResponse(int status, Response response, Exception exception) {
                if (response != null && response.getBody() != null && response.getBody().length() > 0) {
                    failure.onFailure(response.getBody());
                } else {
                    failure.onFailure(exception != null ? exception.toString() : "HTTP " + status);
                }
            }
        };
    }

    private Request authorized(Request request) {
        return request.addHeader("Authorization", "Bearer " + getAuthToken());
    }

    @Override
    public void login(String username, String password, final OnLoginListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        body.put("rememberMe", rememberMe);
        GgaRest.ws().post(serverUrl + "/api/authenticate").withBody(body)
                .onSuccess(Map.class, new OnObjResponseListener<Map>() {
                    @Override
                    public void onResponse(int status, Map data, Response response) {
                        preferences.edit().putString(TOKEN, (String) data.get("id_token")).apply();
                        listener.onLoginSuccess();
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onLoginError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void register(String email, String firstName, String lastName, String phone, final OnRegisterListener listener, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("login", email);
        body.put("email", email);
        body.put("password", password);
        body.put("firstName", firstName);
        body.put("lastName", lastName);
        body.put("phone", phone);
        GgaRest.ws().post(serverUrl + "/api/register").withBody(body)
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        listener.onRegisterSuccess();
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onRegisterError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void getLogedUser(final OnUserAvailableListener listener) {
        authorized(GgaRest.ws().get(serverUrl + "/api/account"))
                .onSuccess(User.class, new OnObjResponseListener<User>() {
                    @Override
                    public void onResponse(int status, User user, Response response) {
                        listener.onUserAvailable(user);
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onUserError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void update(final User user, final OnUpdateUserListener listener) {
        authorized(GgaRest.ws().post(serverUrl + "/api/account")).withBody(user)
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        listener.onUpdateSuccess(user);
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onUpdateError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void changePassword(String newPassword, final OnChangePasswordListener listener) {
        authorized(GgaRest.ws().post(serverUrl + "/api/account/change-password")).withBody(newPassword)
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        listener.onChangePasswordSuccess();
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onChangePasswordError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void recoverPassword(String email, final OnRecoverPasswordRequestListener listener) {
        GgaRest.ws().post(serverUrl + "/api/account/reset-password/init").withBody(email)
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        listener.onRecoverPasswordSuccess();
                    }
                })
                .onOther(failure(new Failure() {
                    @Override
                    public void onFailure(String message) {
                        listener.onRecoverPasswordError(message);
                    }
                }))
                .execute();
    }

    @Override
    public void logout() {
        preferences.edit().remove(TOKEN).apply();
    }

    @Override
    public String getAuthToken() {
        return preferences.getString(TOKEN, null);
    }
}
