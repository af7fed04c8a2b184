package com.ixvevio.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.server.CoverMeServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, on a free port, before the app reads ServiceConnector.BASE_URL.
 */
public abstract class AppTest {

    protected static CoverMeServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = CoverMeServer.start(0);
            System.setProperty("coverme.base_url", server.url());
        }
    }

    protected static String newUsername() {
        return "tester" + (++users);
    }

    /** Runs the main looper until the condition holds: Retrofit answers on it from its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(Dialog dialog, DialogAction action) {
        ((MaterialDialog) dialog).getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app at SplashActivity and, if it asks, signs in as username; returns the MainActivity it opens. */
    protected static MainActivity startApp(String username) throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (username != null) {
            latestDialog().getInputEditText().setText(username);
            press(latestDialog(), DialogAction.POSITIVE);
        }
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0].getComponent());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }
}
