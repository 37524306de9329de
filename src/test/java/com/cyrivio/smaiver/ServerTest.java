package com.cyrivio.smaiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrivio.smaiver.core.SmaiverCore;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import smaiverserver.StandInServer;

/**
 * Runs each test against a fresh stand-in server on the port of the app's server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String DEMO = "demo@example.com";
    protected static final String DEMO_PASSWORD = "demo1234";

    protected StandInServer server;
    protected SmaiverApplication app;

    @Before
    public void startServer() throws Exception {
        app = (SmaiverApplication) RuntimeEnvironment.getApplication();
        server = new StandInServer(URI.create(app.getString(R.string.server_url)).getPort(), StandInServer.DATA);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SmaiverCore core() {
        return app.getCore();
    }

    /** Runs the main looper until done is true; fails after 10 s. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    /** Logs in through the core; the answer: null on success, else the error. */
    protected String login(String user, String password) throws Exception {
        final String[] result = new String[1];
        final boolean[] done = new boolean[1];
        core().login(user, password, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginError(String error) {
                result[0] = error;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return result[0];
    }
}
