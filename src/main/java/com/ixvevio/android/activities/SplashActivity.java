/*
 * Routes the app's first screen through two server calls that share the static User instance.
 * onCreate picks a branch from User.isLoggedIn. The sign-in branch must call User.setInstance
 * before refreshUser, because the refresh answer is written into User.getInstance(). A refresh
 * answer either opens MainActivity or, through onLogOut, wipes Hawk and the instance and loops
 * back to the sign-in dialog.
 */
package com.ixvevio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;
import com.ixvevio.android.events.LoginEvent;
import com.ixvevio.android.extensions.AppProgress;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.models.User;
import com.ixvevio.android.services.responses.RefreshUserResponse;
import com.orhanobut.hawk.Hawk;

/**
 * The app's start: signs in when no user is stored, then refreshes the user and opens
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (User.isLoggedIn()) {
            refreshUser();
        } else {
            askUsername();
        }
    }

    /**
     * The dialog stays open until the server signs the username in, so a refused one can be
     * typed again.
     */
    private void askUsername() {
        // cancelable(false) keeps back and outside taps from closing the dialog, so this screen
        // cannot be passed without a sign-in.
        new MaterialDialog.Builder(this)
                .title(R.string.login_title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.login_positive)
                .cancelable(false)
                .autoDismiss(false)
                .input(getString(R.string.login_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(final MaterialDialog dialog, CharSequence input) {
                        // showCircularProgressDialog closes any dialog it showed before, so the
                        // one refreshUser opens next replaces this one.
                        AppProgress.showCircularProgressDialog(SplashActivity.this);
                        // Surrounding spaces are trimmed before sending. Only an accepted login
                        // reaches onReceived, so on a refusal the input dialog stays up.
                        API.with(SplashActivity.this).login(input.toString().trim(), new APIListeners.LoginListener() {
                            @Override
                            public void onReceived(LoginEvent loginEvent) {
                                dialog.dismiss();
                                User.setInstance(loginEvent.getLoginResponse().user);
                                User.update();
                                refreshUser();
                            }
                        });
                    }
                }).show();
    }

    private void refreshUser() {
        AppProgress.showCircularProgressDialog(this);
        API.with(this).refreshUser(new APIListeners.RefreshListener() {
            @Override
            public void onRecieved(RefreshUserResponse userResponse) {
                User.getInstance().refreshUserResponse = userResponse;
                User.update();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing the splash keeps it out of the task, so back from MainActivity does
                // not return here.
                finish();
            }

            @Override
            public void onLogOut(RefreshUserResponse userResponse) {
                // The server no longer knows the stored token: sign out and ask again.
                Hawk.deleteAll();
                // The in-memory instance is cleared along with the stored data, so the next
                // login's User.setInstance starts from nothing.
                User.setInstance(null);
                askUsername();
            }
        });
    }
}
