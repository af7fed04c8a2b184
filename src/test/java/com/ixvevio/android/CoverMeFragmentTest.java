/*
 * Drives the cover screen against the local server: the profile and favourites list, the locked
 * button and its countdown, cover answers that ask for premium or reload the list, settings
 * navigation, and time formatting. Tests that change the server's shared coverIntervalSeconds or
 * freeCovers put them back in a finally block. The countdown is advanced on the main looper's
 * clock, while real sleeps cover the server's real-time interval.
 */
package com.ixvevio.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.fragments.CoverMeFragment;
import com.ixvevio.android.fragments.SearchFragment;
import com.ixvevio.android.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoverMeFragmentTest extends AppTest {

    /**
     * Returns the favourites list once it holds exactly count rows and its first row is bound, so
     * a caller can click into it.
     */
    private static RecyclerView favourites(MainActivity main, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) view(main, R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void showsTheProfileTheFavouritesAndTheLastCoverLockedUntilTheCountdownEnds() throws Exception {
        startAndCover();
        // Starting again with no username reuses the stored user, so the screen loads the profile
        // and the last cover afresh from the server.
        MainActivity main = startApp(null);
        String username = ((TextView) view(main, R.id.fullnameTV)).getText().toString();
        // The username label must read as the full-name label's text with an @ in front.
        assertEquals("@" + username, ((TextView) view(main, R.id.usernameTV)).getText().toString());
        favourites(main, 3);

        final View strip = view(main, R.id.looklikeLL);
        waitFor(() -> strip.getVisibility() == View.VISIBLE);
        TextView time = (TextView) view(main, R.id.timeTV);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().toString().contains("minutes"));
        // The cover from startAndCover has started a countdown, so the button is locked.
        assertFalse(view(main, R.id.buttonIV).isClickable());
        // A cover in the countdown's last second
        idleFor(((CoverMeFragment) screen(main)).time - 1);
        coverAgain(main, 2);
    }

    @Test
    public void coverMeLikesPhotosAndRestartsTheCountdown() throws Exception {
        MainActivity main = startAndCover();
        assertEquals(View.VISIBLE, view(main, R.id.looklikeLL).getVisibility());

        // With the default 60-second interval, the button is still locked 2 seconds in and open
        // after 62.
        idleFor(2);
        assertEquals(View.VISIBLE, view(main, R.id.timeTV).getVisibility());
        assertFalse(view(main, R.id.buttonIV).isClickable());
        idleFor(60);
        assertTrue(view(main, R.id.buttonIV).isClickable());
        coverAgain(main, 1);
    }

    /**
     * The server counts real seconds, so a short interval lets the test cover again once that time has passed. The
     * new countdown starts when the zoom ends, a second or two after the click, so it still runs when the test has
     * waited that interval after the reply.
     */
    private static void coverAgain(MainActivity main, int seconds) throws Exception {
        server.coverIntervalSeconds = seconds;
        try {
            Thread.sleep(seconds * 1000L);
            // Dialogs are counted before the click, so the wait ends on the cover's own answer.
            final int dialogs = ShadowDialog.getShownDialogs().size();
            cover(main);
            waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        } finally {
            // Restored even when the wait fails, so later tests get the 60-second interval.
            server.coverIntervalSeconds = 60;
        }
        idleFor(seconds);
        // For seconds = 2: the countdown still runs 2 seconds after the answer, and 3 more seconds
        // end it.
        assertFalse(view(main, R.id.buttonIV).isClickable());
        idleFor(3);
        assertTrue(view(main, R.id.buttonIV).isClickable());
    }

    @Test
    public void aFinishedTrialAsksForPremium() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        // With no free covers left, the server refuses the next cover. The value goes back to 3
        // afterwards.
        server.freeCovers = 0;
        try {
            cover(main);
            waitForTitle(main.getString(R.string.get_premium));
            assertTrue(dialogText().contains("free covers are used up"));
        } finally {
            server.freeCovers = 3;
        }
    }

    @Test
    public void droppedPrivateAccountsReloadTheListAndFewerThanEightPhotosHideTheStrip() throws Exception {
        MainActivity main = startWithFavourites("1004", "1005", "1006");
        favourites(main, 3);
        cover(main);
        // After the cover, the list reloads with one account fewer.
        favourites(main, 2);
        waitForTitle(main.getString(R.string.new_user_required));
        // The strip is INVISIBLE, so it keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, view(main, R.id.looklikeLL).getVisibility());
    }

    @Test
    public void removingAFavouriteAsksReloadsAndSendsTooFewBackToSearch() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        favourites(main, 3).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelIV).performClick();
        assertEquals("Remove this account from your favourites?", dialogText());
        press(DialogAction.POSITIVE);

        waitForTitle(main.getString(R.string.new_user_required));
        assertEquals(2, favourites(main, 2).getAdapter().getItemCount());
        // Two favourites are too few, so confirming the dialog moves to the search screen.
        press(DialogAction.POSITIVE);
        assertTrue(screen(main) instanceof SearchFragment);
    }

    @Test
    public void settingsOpenFromTheCoverScreenAndBackReturns() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        view(main, R.id.settingsIV).performClick();
        assertTrue(screen(main) instanceof SettingsFragment);

        view(main, R.id.backIV).performClick();
        assertTrue(screen(main) instanceof CoverMeFragment);
    }

    @Test
    public void getTimeWritesHoursOnlyWhenThereAreAny() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        CoverMeFragment cover = (CoverMeFragment) screen(main);

        // 3725 seconds is 3600 + 120 + 5, giving 1 hour, 2 minutes and 5 seconds. The hours part
        // ends in a space before its break; the others do not.
        assertEquals("1 hours <br/>2 minutes<br/>5 seconds<br/>left", cover.getTime(3725));
        // 65 is 60 + 5 with no whole hour, so the hours part is left out.
        assertEquals("1 minutes<br/>5 seconds<br/>left", cover.getTime(65));
        assertEquals("", cover.getTime(null));
    }
}
