/*
 * Tests the premium purchase from the store's answer, through server verification, to
 * User.isPremiumUser and a restart through SplashActivity. Each test sets the store's purchase
 * with IabHelper.setStorePurchase and sets whether the server accepts purchases. Both are static,
 * so unpaid puts them back after every test.
 */
package com.ixvevio.android;

import com.afollestad.materialdialogs.DialogAction;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.iab.IabHelper;
import com.ixvevio.android.iab.Purchase;
import com.ixvevio.android.services.models.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends AppTest {

    @After
    public void unpaid() {
        IabHelper.setStorePurchase(null);
        server.acceptPurchases = false;
    }

    private static MainActivity buyPremium() throws Exception {
        IabHelper.setStorePurchase(new Purchase("premium_1", 0, "{\"productId\":\"premium_1\"}", "signed"));
        server.acceptPurchases = true;
        MainActivity main = startWithFavourites("1001", "1002", "1003");
        view(main, R.id.settingsIV).performClick();
        // Opening settings and tapping premium starts the purchase, which the server accepts here.
        view(main, R.id.premiumFL).performClick();
        waitFor(() -> "Thank you, you are premium now.".equals(dialogText()));
        return main;
    }

    @Test
    public void unpaidLeavesTheUserAsIs() throws Exception {
        MainActivity main = startApp(newUsername());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With no store purchase set, purchase shows nothing and changes nothing.
        main.purchase();
        idleFor(1);

        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(User.isPremiumUser());
    }

    @Test
    public void aPurchaseMakesTheUserPremiumAndRestarts() throws Exception {
        MainActivity main = buyPremium();
        assertTrue(User.isPremiumUser());
        press(DialogAction.POSITIVE);
        // Confirming the dialog restarts the app at SplashActivity.
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The restart loads the user again, and premium is still set.
        startApp(null);
        assertTrue(User.isPremiumUser());
    }

    @Test
    public void aPurchaseTheServerRefusesShowsItsText() throws Exception {
        // The server is not set to accept purchases here, so it refuses this one and its text is
        // shown.
        IabHelper.setStorePurchase(new Purchase("premium_1", 0, "{}", "forged"));
        MainActivity main = startApp(newUsername());
        main.purchase();
        waitFor(() -> "The purchase could not be verified.".equals(dialogText()));
        assertFalse(User.isPremiumUser());
    }

    @Test
    public void aCancelledSubscriptionEndsPremiumAndRestarts() throws Exception {
        buyPremium();
        // The store now reports a different purchase for the same product, which the next start
        // checks.
        IabHelper.setStorePurchase(new Purchase("premium_1", 3, "{}", "signed"));
        MainActivity main = startApp(null);
        waitFor(() -> "Your premium subscription has ended.".equals(dialogText()));
        press(DialogAction.POSITIVE);

        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Starting once more shows that the end of premium was saved, not only shown.
        startApp(null);
        assertFalse(User.isPremiumUser());
    }
}
