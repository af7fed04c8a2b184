/*
 * Checks how API handles answers: which status counts as ok, when showError opens a dialog, that a
 * missing activity is tolerated, and that listeners only hear of accepted requests. The calls go
 * to the local server that AppTest starts.
 */
package com.ixvevio.android;

import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.models.UserModel;
import com.ixvevio.android.services.responses.BaseResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTest {

    @Test
    public void onlyStatus200IsOk() {
        BaseResponse response = new BaseResponse();
        // Three cases are checked: the default status, 200 and 400. Only 200 passes.
        assertFalse(response.isOk());
        response.status = 200;
        assertTrue(response.isOk());
        response.status = 400;
        assertFalse(response.isOk());
    }

    @Test
    public void theServersTextIsShownOnlyWhenNotEmpty() throws Exception {
        MainActivity main = startApp(newUsername());
        // Dialogs are counted from here, since signing in may already have shown some.
        int dialogs = ShadowDialog.getShownDialogs().size();
        API.with(main).showError(null);
        API.with(main).showError("");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        API.with(main).showError("Hello");
        assertEquals("Hello", dialogText());

        // An activity already collected: nothing is shown and nothing fails.
        API.with(null).showError("Hello");
        API.with(null).cancelPremium();
        // Runs the looper so the cancelPremium answer arrives. The count then rises by exactly
        // one, which is the Hello dialog alone.
        letAnswersArrive();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void listenersAreToldOnlyOfOkAnswers() throws Exception {
        MainActivity main = startApp(newUsername());
        final int[] told = {0};
        UserModel account = new UserModel();
        account.id = "1001";
        APIListeners.ResponseListener listener = new APIListeners.ResponseListener() {
            @Override
            public void onSuccess(SelectedAccountResponse response) {
                told[0]++;
            }
        };
        API.with(main).selectFavouriteAccount(account, listener);
        // The first selection of the account is accepted and reaches the listener.
        waitFor(() -> told[0] == 1);
        API.with(main).selectFavouriteAccount(account, listener);
        // Selecting the same account again is refused. The server's text shows in a dialog and the
        // listener count stays at one.
        waitFor(() -> "@anna.berg is already one of your favourites.".equals(dialogText()));
        assertEquals(1, told[0]);
    }
}
