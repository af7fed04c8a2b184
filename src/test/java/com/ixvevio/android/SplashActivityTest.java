/*
 * Checks SplashActivity's sign-in against the test server in four cases. A new username is stored
 * and leads to the search screen, and a blank one is refused and asked for again. A token the
 * server does not know clears the stored user, and an unreachable server shows an error dialog.
 * The last test swaps ServiceConnector.BASE_URL and restores it in finally.
 */
package com.ixvevio.android;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.fragments.SearchFragment;
import com.ixvevio.android.services.ServiceConnector;
import com.ixvevio.android.services.models.User;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void signsInStoresTheUserAndOpensTheSearchScreen() throws Exception {
        String username = newUsername();
        MainActivity main = startApp(username);

        assertEquals(username, User.getInstance().username);
        // The user is kept in two places: the User singleton and the copy stored in Hawk under
        // "user".
        assertEquals(username, Hawk.<User>get("user").refreshUserResponse.user.username);
        assertTrue(screen(main) instanceof SearchFragment);
    }

    @Test
    public void anEmptyUsernameIsRefusedAndAskedAgain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MaterialDialog input = latestDialog();
        // A single space; the expected refusal is the text CoverMeServer's login gives for an
        // empty username.
        input.getInputEditText().setText(" ");
        press(DialogAction.POSITIVE);

        waitFor(() -> "Please enter your Instagram username.".equals(dialogText()));
        assertTrue(input.isShowing());
        assertFalse(User.isLoggedIn());
    }

    @Test
    public void aTokenTheServerDoesNotKnowSignsOutAndAsksAgain() throws Exception {
        startApp(newUsername());
        User.getInstance().access_token = "forgotten";
        User.update();

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> latestDialog().getInputEditText() != null);
        assertNull(User.getInstance());
        assertFalse(Hawk.contains("user"));
    }

    @Test
    public void aNetworkFailureShowsTheErrorDialog() throws Exception {
        startApp(newUsername());
        String url = ServiceConnector.BASE_URL;
        // Binding port 0 gets a free port, and closing the socket at once leaves no listener there
        // from this test, so connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServiceConnector.BASE_URL = "http://localhost:" + closed.getLocalPort();
        }
        try {
            ServiceConnector.init();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> latestDialog().getContentView().getText().toString().startsWith("Unexpected Error"));
            assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
        } finally {
            ServiceConnector.BASE_URL = url;
        }
        // Unlike an unknown token, a network failure leaves the signed-in user in place.
        assertNotNull(User.getInstance());
    }
}
