/*
 * Exercises the account flows against the ServerTest server: login and the stored auth token,
 * registration, reading and updating the user, password change, logout and password recovery
 * through its screen. Each asynchronous core call reports to a listener that appends a string to
 * calls. next() then waits for and consumes those strings oldest first, so each assertion checks
 * the earliest unread callback. The tests rely on the server starting with the demo account DEMO /
 * DEMO_PASSWORD.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.greengrowapps.jhiusers.dto.User;
import com.greengrowapps.jhiusers.listeners.OnChangePasswordListener;
import com.greengrowapps.jhiusers.listeners.OnRegisterListener;
import com.greengrowapps.jhiusers.listeners.OnUpdateUserListener;
import com.greengrowapps.jhiusers.listeners.OnUserAvailableListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends ServerTest {

    /** Records each callback as a line: its name and argument. */
    private final List<String> calls = new ArrayList<>();

    /**
     * Shared by the getUser calls. It formats the user as "user first last email phone", so one
     * string comparison checks four fields.
     */
    private final OnUserAvailableListener userListener = new OnUserAvailableListener() {
        @Override
        public void onUserAvailable(User user) {
            calls.add("user " + user.getFirstName() + " " + user.getLastName() + " " + user.getEmail() + " " + user.getPhone());
        }

        @Override
        public void onUserError(String error) {
            calls.add("userError " + error);
        }
    };

    /**
     * Blocks until a callback has arrived, then removes the oldest one. A test has to call next
     * once per expected callback, or later assertions would read callbacks left over from earlier
     * calls.
     */
    private String next() throws Exception {
        waitUntil(() -> !calls.isEmpty());
        return calls.remove(0);
    }

    @Test
    public void loginKeepsTheTokenOnlyForTheRightPasswordAndTheStartThenSkipsTheLogin() throws Exception {
        // As the assertions read it, login gives a non-null result for a failed login and null for
        // a successful one. A failed login stores no token.
        assertNotNull(login(DEMO, "wrong"));
        assertNull(core().getAuthToken());

        assertNull(login(DEMO, DEMO_PASSWORD));
        assertNotNull(core().getAuthToken());
        // With a token already stored, LoginActivity finishes itself during setup, and next checks
        // that it started MainActivity.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(start.isFinishing());
        next(start, MainActivity.class);
    }

    @Test
    public void registeredUserCanLogInAndATakenEmailIsRefused() throws Exception {
        OnRegisterListener listener = new OnRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                calls.add("registered");
            }

            @Override
            public void onRegisterError(String error) {
                calls.add("registerError");
            }
        };
        core().register("Luis", "Pérez", "luis@example.com", "611", "luis1234", listener);
        assertEquals("registered", next());
        // A newly registered account can log in straight away with the password it was registered
        // with.
        assertNull(login("luis@example.com", "luis1234"));

        // DEMO is already registered, so this registration is refused even though its names and
        // phone are new.
        core().register("Otro", "Demo", DEMO, "612", "x1234567", listener);
        assertEquals("registerError", next());
    }

    @Test
    public void updatedUserIsReadBack() throws Exception {
        login(DEMO, DEMO_PASSWORD);
        core().getUser(userListener);
        assertEquals("user Demo Usuario demo@example.com 600000001", next());

        User user = new User();
        user.setFirstName("Dora");
        user.setPhone("699");
        core().updateUser(user, new OnUpdateUserListener() {
            @Override
            public void onUpdateSuccess(User user) {
                calls.add("updated");
            }

            @Override
            public void onUpdateError(String error) {
                calls.add("updateError");
            }
        });
        assertEquals("updated", next());
        core().getUser(userListener);
        assertEquals("user Dora Usuario demo@example.com 699", next());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        login(DEMO, DEMO_PASSWORD);
        core().changePassword("nueva5678", new OnChangePasswordListener() {
            @Override
            public void onChangePasswordSuccess() {
                calls.add("changed");
            }

            @Override
            public void onChangePasswordError(String error) {
                calls.add("changeError");
            }
        });
        assertEquals("changed", next());
        // After the change, the new password logs in (null result) and the old one is rejected
        // (non-null result).
        assertNull(login(DEMO, "nueva5678"));
        assertNotNull(login(DEMO, DEMO_PASSWORD));
    }

    @Test
    public void logoutForgetsTheTokenAndCallsGet401() throws Exception {
        login(DEMO, DEMO_PASSWORD);
        core().logout();
        assertNull(core().getAuthToken());

        // With the token forgotten, an authenticated call comes back through onUserError with
        // "unauthorized".
        core().getUser(userListener);
        assertEquals("userError unauthorized", next());
    }

    @Test
    public void recoverPasswordOfAnUnknownEmailStaysAndOfAKnownOneCloses() throws Exception {
        RecoverPasswordActivity screen = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editEmail)).setText("nadie@example.com");
        screen.findViewById(R.id.recoverButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.recoverPasswordError),
                message(ShadowAlertDialog.getLatestAlertDialog()));
        // Idling the main looper runs the dismiss handling. An unknown email leaves the screen
        // open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.editEmail)).setText(DEMO);
        screen.findViewById(R.id.recoverButton).performClick();
        // Keeps the dialog shown so far, so the wait below detects the new message dialog and not
        // the earlier error.
        final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.recoverPasswordMessage),
                message(message));
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only accepting the confirmation closes the screen. The server has recorded the demo
        // email as the first reset request.
        waitUntil(screen::isFinishing);
        assertEquals(DEMO, server.resetRequests.get(0));
    }
}
