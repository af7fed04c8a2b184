/*
 * Main screen that hosts one fragment and handles in-app subscription billing. onCreate builds the
 * billing helper, which on successful setup queries the inventory to sync premium status with the
 * server. It then picks SearchFragment or CoverMeFragment from the user's selected-account count
 * and sends the Firebase token. purchase() starts the subscription flow, and its result comes back
 * through onActivityResult to the helper. A successful purchase is sent to the server, marked
 * premium locally, and the app restarts at SplashActivity.
 */
package com.ixvevio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;
import com.ixvevio.android.fragments.CoverMeFragment;
import com.ixvevio.android.fragments.SearchFragment;
import com.ixvevio.android.iab.IabHelper;
import com.ixvevio.android.iab.IabResult;
import com.ixvevio.android.iab.Inventory;
import com.ixvevio.android.iab.Purchase;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.models.User;
import com.ixvevio.android.services.responses.BaseResponse;

public class MainActivity extends BaseActivity {

    public static final int REQUEST_INVITE = 0;
    public IabHelper iabHelper;
    /**
     * Key handed to IabHelper when setupIAB creates it.
     */
    public String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * One SKU serves both to launch the purchase flow and to look up the owned purchase in the
     * inventory.
     */
    public String subscriptionType="premium_1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper is created here before anything else, because onActivityResult and purchase()
        // both use iabHelper.
        setupIAB();

        // Users below the server's minimum number of selected accounts go to search first. For
        // example, 2 selected with a minimum of 3 shows SearchFragment, while 3 or more shows
        // CoverMeFragment.
        if (User.getInstance().refreshUserResponse.selected_accounts.size() < User.getInstance().refreshUserResponse.min_favourite_account_count)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame , new SearchFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame , new CoverMeFragment()).commit();
        }

        API.updateFirebaseToken();
    }


    /**
     * Consumes the purchase asynchronously with an empty completion callback, so the result of the
     * consume is ignored and exceptions are only logged.
     */
    private void consume(Purchase purchase)
    {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener(){

                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                }
            });
        }catch (Exception e)
        {
            Log.e("TEST", "EXCEPTION:" + e.getMessage());
        }
    }
    /**
     * Starts the subscription flow with request code 10001; nothing happens if the helper is null.
     * Exceptions thrown while launching are only printed.
     */
    public void purchase() {
        if (iabHelper != null)
        {
            if (iabHelper != null)
                iabHelper.flagEndAsync();
            try {
                iabHelper.launchSubscriptionPurchaseFlow(this, subscriptionType, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        // A failed or cancelled purchase only logs and returns, and no server call
                        // or dialog follows.
                        if (result.isFailure()) {
                            Log.e("TEST", "Error purchasing: " + result);
                            return;
                        }

                        // Purchases whose SKU differs from subscriptionType are ignored.
                        if (info.getSku().equals(subscriptionType)) {

                                consume(info);
                            Log.e("TEST", "Thank you for upgrading to premium!");

                            String json         = info.getOriginalJson();
                            String signiture    = info.getSignature();

                            // The server gets the raw purchase JSON with its signature, and its
                            // returnText is shown in the dialog.
                            API.with(MainActivity.this).makePurchase(json, signiture, new APIListeners.BaseReceivedListener() {
                                @Override
                                public void onReceived(BaseResponse baseResponse) {
                                    new MaterialDialog.Builder(MainActivity.this).content(baseResponse.returnText).positiveText("Tamam").callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onAny(MaterialDialog dialog) {
                                            super.onAny(dialog);
                                            // Any dialog button restarts the app flow at
                                            // SplashActivity and finishes this activity.
                                            Intent i = new Intent(MainActivity.this,SplashActivity.class);
                                            MainActivity.this.startActivity(i);
                                            MainActivity.this.finish();
                                        }
                                    }).show();
                                    // Runs as soon as the dialog is shown, before any tap, so the
                                    // premium flag is set and persisted whatever button the user
                                    // picks.
                                    User.getInstance().refreshUserResponse.user.is_premium_user = 1;
                                    User.update();
                                }
                            });

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the helper with debug logging and starts setup; only a successful setup goes on to
     * checkSubscription, and a failure is only logged.
     */
    private void setupIAB() {
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);

        Log.d("IAB", "Starting setup.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    checkSubscription();

                } else {
                    // Handle failure
                    if (result.isFailure()) {
                        Log.d("IAB", result.getMessage());
                        Log.d("IAB", result.toString());
                    }
                }
            }
        });
    }

    /**
     * Looks up the owned subscription. If its purchase state is 3 while the user is premium, it
     * asks the server to cancel premium. States 1 and 2, a missing purchase, a non-premium user
     * and a null inventory all do nothing.
     */
    private void checkSubscription() {
        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (inv == null) {

                } else {

                    Purchase premiumPurchase = inv.getPurchase(subscriptionType);
                    if (premiumPurchase != null && premiumPurchase.getPurchaseState() == 3 && User.isPremiumUser()) {
                        API.with(MainActivity.this).cancelPremium();
                    } else  if (premiumPurchase != null && premiumPurchase.getPurchaseState() == 1 && User.isPremiumUser()) {

                    }
                    else  if (premiumPurchase != null && premiumPurchase.getPurchaseState() == 2 && User.isPremiumUser()) {

                    } else {

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IAB", "on ActivityResult("+requestCode+","+resultCode+","+data);
        Log.d("LEFTMENU", "onActivityResult:  requestCode=" + requestCode + ", resultCode=" + resultCode);

        // The billing helper gets the result first, and the default handling runs only when the
        // helper does not consume it.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With no fragments on the back stack, back asks for confirmation before leaving; the negative
     * button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The qualified super call is needed inside the anonymous callback to
                            // reach the activity's default back handling.
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .content(R.string.closingapp_content)
                    .positiveText(R.string.closingapp_positive)
                    .negativeText(R.string.closingapp_negative)
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
