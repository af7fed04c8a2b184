package com.ixvevio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.ServiceConnector;
import com.ixvevio.android.services.models.UserModel;
import com.ixvevio.android.services.responses.SelectedAccountResponse;
import com.ixvevio.server.CoverMeServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, on a free port, and points ServiceConnector.BASE_URL at it before the app starts.
 */
public abstract class AppTest {

    protected static CoverMeServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = CoverMeServer.start(0);
        }
        ServiceConnector.BASE_URL = server.url();
    }

    /** Lets the answers still on their way arrive while this test's user is signed in. */
    @After
    public void letAnswersArrive() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static String newUsername() {
        return "tester" + (++users);
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void waitForTitle(final String title) throws Exception {
        waitFor(() -> title.equals(latestDialog().getTitleView().getText().toString()));
    }

    protected static String dialogText() {
        return latestDialog().getContentView().getText().toString();
    }

    protected static void press(DialogAction action) {
        latestDialog().getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment screen(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static View view(MainActivity main, int id) {
        return screen(main).getView().findViewById(id);
    }

    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app at SplashActivity and, when username is given, signs in with it; returns the MainActivity it opens. */
    protected static MainActivity startApp(String username) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (username != null) {
            latestDialog().getInputEditText().setText(username);
            press(DialogAction.POSITIVE);
        }
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
    }

    /** A new user who picked these favourites (Instagram ids of accounts.json), started again as the app starts. */
    protected static MainActivity startWithFavourites(String... instaIds) throws Exception {
        MainActivity main = startApp(newUsername());
        final int[] answers = {0};
        for (String id : instaIds) {
            UserModel account = new UserModel();
            account.id = id;
            API.with(main).selectFavouriteAccount(account, new APIListeners.ResponseListener() {
                @Override
                public void onSuccess(SelectedAccountResponse response) {
                    answers[0]++;
                }
            });
        }
        waitFor(() -> answers[0] == instaIds.length);
        return startApp(null);
    }

    /** Waits for the button to unlock, then presses it. */
    protected static void cover(MainActivity main) throws Exception {
        final View button = view(main, R.id.buttonIV);
        waitFor(button::isClickable);
        button.performClick();
    }

    /** A new user with three favourites, on the cover screen, after one cover. */
    protected static MainActivity startAndCover() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        cover(main);
        waitFor(() -> "8 photos were liked.".equals(dialogText()));
        return main;
    }
}
