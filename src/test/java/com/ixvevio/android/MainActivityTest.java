/*
 * Checks MainActivity's start with enough favourites and its back handling at the root screen.
 */
package com.ixvevio.android;

import com.afollestad.materialdialogs.DialogAction;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.fragments.CoverMeFragment;
import com.ixvevio.android.services.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void opensTheCoverScreenOnceTheMinimumIsPickedAndSendsThePushToken() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");

        assertTrue(screen(main) instanceof CoverMeFragment);
        final String username = User.getInstance().username;
        // The token reaches the server asynchronously, so the test waits until the server holds
        // this user's Firebase token.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(server.pushToken(username)));
    }

    @Test
    public void backAtTheRootAsksBeforeClosing() throws Exception {
        MainActivity main = startApp(newUsername());
        // The screen right after sign-in is the root, so back asks first instead of closing.
        main.onBackPressed();

        assertEquals(main.getString(R.string.closingapp_content), dialogText());
        press(DialogAction.POSITIVE);
        assertTrue(main.isFinishing());
    }
}
