/*
 * Drives MainActivity's settings screen with clicks under Robolectric and checks what it shows,
 * what it stores in Hawk and what it loads from the test server at server.url(). Each test begins
 * with openSettings, which starts with three favourites, waits until the favourites list has its
 * adapter and only then taps the settings icon. Steps that depend on a server answer are awaited
 * with waitFor.
 */
package com.ixvevio.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.fragments.OneofSettingsFragment;
import com.ixvevio.android.fragments.SettingsFragment;
import com.ixvevio.android.services.models.User;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTest {

    private static MainActivity openSettings() throws Exception {
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        final RecyclerView favourites = (RecyclerView) view(main, R.id.recyclerView);
        waitFor(() -> favourites.getAdapter() != null);
        view(main, R.id.settingsIV).performClick();
        return main;
    }

    private static void reportIssue(MainActivity main, String issue, final String answer) throws Exception {
        view(main, R.id.reportIssueFL).performClick();
        latestDialog().getInputEditText().setText(issue);
        press(DialogAction.POSITIVE);
        // answer comes first so that a null dialog text gives false instead of throwing.
        waitFor(() -> answer.equals(dialogText()));
    }

    @Test
    public void reportsAnIssueAndShowsTheServersText() throws Exception {
        MainActivity main = openSettings();
        // The expected text is what CoverMeServer's reportIssue returns when the lang header is
        // not "tr".
        reportIssue(main, "The countdown froze", "Thank you, we got your report.");
    }

    @Test
    public void turkishSwitchesTheScreensAndTheServersTexts() throws Exception {
        MainActivity main = openSettings();
        view(main, R.id.languageFL).performClick();
        final ListView languages = latestDialog().getListView();
        waitFor(() -> languages.getChildCount() == 2);
        // Position 1 is the second of the two rows, which the Hawk check below shows is Turkish.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        assertTrue(screen(main) instanceof SettingsFragment);

        assertEquals("tr", Hawk.get("lang"));
        // The first label now reads "Dil", and the Turkish answer below shows the server saw the
        // change too, since CoverMeServer answers in Turkish only for the lang header "tr".
        assertEquals("Dil", ((TextView) ((ViewGroup) view(main, R.id.languageFL)).getChildAt(0)).getText().toString());
        reportIssue(main, "Geri sayım durdu", "Teşekkürler, bildiriminizi aldık.");
    }

    @Test
    public void theTermsPageLoadsFromTheServerAndTheBackArrowReturns() throws Exception {
        MainActivity main = openSettings();
        view(main, R.id.termsFL).performClick();
        assertEquals("Terms of use", ((TextView) view(main, R.id.titleTV)).getText().toString());
        assertEquals(server.url() + "/terms-of-use", shadowOf((WebView) view(main, R.id.webView)).getLastLoadedUrl());

        view(main, R.id.backIV).performClick();
        assertTrue(screen(main) instanceof SettingsFragment);
    }

    @Test
    public void eachPageFollowsTheStoredLanguage() throws Exception {
        MainActivity main = openSettings();
        // Each row holds a language and the expected paths for which 2, 3 and 5, in that order;
        // "de" expects no URL at all.
        String[][] pages = {{"en", "/terms-of-use", "/privacy-policy", "/about"},
                {"tr", "/kullanim-kosullari", "/gizlilik-sozlesmesi", "/hakkinda"}, {"de", null, null, null}};
        int[] which = {2, 3, 5};
        for (String[] language : pages) {
            Hawk.put("lang", language[0]);
            for (int i = 0; i < which.length; i++) {
                OneofSettingsFragment page = new OneofSettingsFragment();
                page.which = which[i];
                main.setScreen(page);
                String url = shadowOf((WebView) view(main, R.id.webView)).getLastLoadedUrl();
                // Trace: for "tr" at i = 1, which is 3 and the URL must be server.url() +
                // "/gizlilik-sozlesmesi"; for "de" it must be null.
                assertEquals(language[i + 1] == null ? null : server.url() + language[i + 1], url);
            }
        }
    }

    @Test
    public void logOutClearsTheStorageAndStartsAgain() throws Exception {
        MainActivity main = openSettings();
        view(main, R.id.logoutFL).performClick();
        assertEquals(main.getString(R.string.logout_content), dialogText());
        press(DialogAction.POSITIVE);

        // After confirming, the user must be gone from memory and from Hawk, SplashActivity must
        // be the next start and MainActivity must be finishing.
        assertNull(User.getInstance());
        assertFalse(Hawk.contains("user"));
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
