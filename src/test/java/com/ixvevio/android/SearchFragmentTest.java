/*
 * Drives the search screen against the local server: delayed search, clearing, selecting and
 * deselecting accounts, the next arrow's minimum and how it sets the back stack, and whether
 * leaving the screen stops its repeated requests. Helpers wait on the main looper, since results
 * and counts arrive asynchronously and the search runs only after a pause.
 */
package com.ixvevio.android;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.fragments.CoverMeFragment;
import com.ixvevio.android.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends AppTest {

    private static RecyclerView results(MainActivity main) {
        return (RecyclerView) view(main, R.id.recyclerView);
    }

    /**
     * Typing starts the search. The wait ends when the list holds exactly count rows and its first
     * row is bound.
     */
    private static void search(MainActivity main, String text, final int count) throws Exception {
        ((EditText) view(main, R.id.searchET)).setText(text);
        final RecyclerView results = results(main);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == count
                && results.findViewHolderForAdapterPosition(0) != null);
    }

    private static void clickRow(MainActivity main, int position, String counter) throws Exception {
        results(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectFL).performClick();
        final TextView number = (TextView) view(main, R.id.selected_numberTV);
        // The counter text ends with the favourites count after the click, so waiting on it
        // confirms the server has answered.
        waitFor(() -> number.getText().toString().endsWith("(now " + counter + ")"));
    }

    @Test
    public void searchesAfterAPauseAndClearIVEmptiesTheField() throws Exception {
        MainActivity main = startApp(newUsername());
        // An upper-case query still finds the one matching account.
        search(main, "KAYA", 1);
        View row = results(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mert Kaya", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("Select", ((TextView) row.findViewById(R.id.selectTV)).getText().toString());

        view(main, R.id.clearIV).performClick();
        assertEquals("", ((EditText) view(main, R.id.searchET)).getText().toString());
        // An empty field brings back the welcome text with its minimum of three accounts.
        assertEquals(View.VISIBLE, view(main, R.id.welcomeTV).getVisibility());
        assertTrue(((TextView) view(main, R.id.welcomeTV)).getText().toString().contains("at least 3 accounts"));
    }

    @Test
    public void selectingAndDeselectingFollowsTheServersCount() throws Exception {
        MainActivity main = startApp(newUsername());
        search(main, "a", 6);
        clickRow(main, 0, "1");
        assertEquals("@anna.berg is one of your favourites now.", dialogText());
        clickRow(main, 1, "2");
        // Two picks are below the minimum, so the arrow is not selected. The third pick selects
        // it.
        assertFalse(view(main, R.id.nextIV).isSelected());
        clickRow(main, 2, "3");
        assertTrue(view(main, R.id.nextIV).isSelected());
        View row = results(main).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Selected", ((TextView) row.findViewById(R.id.selectTV)).getText().toString());

        // Clicking a selected row deselects it. The count drops to 2 and the arrow goes off again.
        clickRow(main, 0, "2");
        assertFalse(view(main, R.id.nextIV).isSelected());
    }

    @Test
    public void theNextArrowOverACoveredScreenOpensTheCoverScreenAsTheNewRoot() throws Exception {
        MainActivity main = startAndCover();
        view(main, R.id.backToSearchIV).performClick();
        search(main, "deniz", 1);
        // After the cover's three favourites, this is the fourth.
        clickRow(main, 0, "4");

        view(main, R.id.nextIV).performClick();
        assertTrue(screen(main) instanceof CoverMeFragment);
        // The cover screen is now the root. The back stack is empty, so back cannot return to
        // search.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        final View strip = view(main, R.id.looklikeLL);
        waitFor(() -> strip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheSearchScreenStopsItsPolling() throws Exception {
        MainActivity main = startApp(newUsername());
        search(main, "a", 6);
        clickRow(main, 0, "1");
        clickRow(main, 1, "2");
        clickRow(main, 2, "3");
        view(main, R.id.nextIV).performClick();
        // Straight back from a search screen that has only just opened
        view(main, R.id.backToSearchIV).performClick();
        assertTrue(screen(main) instanceof SearchFragment);
        // Back pops the search screen that was pushed over the cover screen.
        main.onBackPressed();
        assertTrue(screen(main) instanceof CoverMeFragment);
        final View time = view(main, R.id.timeTV);
        waitFor(() -> time.getVisibility() == View.VISIBLE);

        // Lets outstanding answers arrive and 2 seconds pass. After that, no task may be left on
        // the main looper, which holds only if the search screen's polling stopped when it left.
        letAnswersArrive();
        idleFor(2);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theNextArrowWaitsForTheMinimumAndAnEmptySearchClearsTheList() throws Exception {
        MainActivity main = startApp(newUsername());
        view(main, R.id.nextIV).performClick();
        // With no account picked, the arrow leaves the search screen open.
        assertTrue(screen(main) instanceof SearchFragment);

        search(main, "e", 6);
        ((SearchFragment) screen(main)).search("");
        // An empty search empties the list at once, with no wait.
        assertEquals(0, results(main).getAdapter().getItemCount());
    }
}
