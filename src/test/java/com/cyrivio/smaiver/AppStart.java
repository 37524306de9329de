package com.cyrivio.smaiver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here (not part of the test run; see the README):
 * the stand-in server, then the launcher, LoginActivity, logged in with -Duser and -Dpassword
 * (the demo user by default), printing what each screen shows.
 */
public class AppStart extends ServerTest {

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content), "");
    }

    @Test
    public void start() throws Exception {
        print(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainActivity main = startAndLogIn(System.getProperty("user", DEMO), System.getProperty("password", DEMO_PASSWORD));
        GoogleMap map = map(main);
        waitUntil(() -> !map.getMarkers().isEmpty());
        print(main);
        for (Marker marker : map.getMarkers()) {
            System.out.println("  marker " + marker.getTitle() + " at " + marker.getPosition());
        }
    }
}
