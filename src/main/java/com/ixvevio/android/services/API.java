/*
 * Wraps the IApi endpoints in methods that each build a parameter map, send it through
 * ServiceConnector.IApi, and on a reply usually dismiss the shared progress dialog, show the
 * server's returnText and call the caller's listener. One shared instance is created by init and
 * handed out by with, which also stores the activity that dialogs appear on. init must run before
 * with, and with must run before any instance call that shows a dialog, because showError and the
 * failure handler read that stored reference. A later with call replaces the activity for requests
 * still in flight, since all callers share the one instance. Every callback except refreshUser's
 * extends SuccessCallback, so on those a network failure only dismisses the progress dialog and
 * logs.
 */
package com.ixvevio.android.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.events.LoginEvent;
import com.ixvevio.android.extensions.AppProgress;
import com.ixvevio.android.services.models.UserModel;
import com.ixvevio.android.services.responses.BaseResponse;
import com.ixvevio.android.services.responses.CheckCoverMeAvailableResponse;
import com.ixvevio.android.services.responses.CoverMeResponse;
import com.ixvevio.android.services.responses.GetSelectedAccountsResponse;
import com.ixvevio.android.services.responses.LoginResponse;
import com.ixvevio.android.services.responses.RefreshUserResponse;
import com.ixvevio.android.services.responses.SearchUserResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class API extends BaseAPI{
    /**
     * Stays null until init runs; with dereferences it, so init has to come first.
     */
    static API api;
    public static void init() {
        api = new API();
    }
    /**
     * Sets the activity on the shared instance and returns that instance, so
     * API.with(this).login(...) shows its dialogs on this activity; the weak reference lets a
     * destroyed activity be collected, after which dialogs are skipped.
     */
    public static API with(Activity activity) {
        api.activityWeakReference = new WeakReference<>(activity);
        return api;
    }
    /**
     * Static counterpart of getDefaultParams for static callers such as savePushData; each call
     * returns a new map, so adding keys never affects another request.
     */
    public static HashMap<String, Object> getDefaultParamsStatic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", 18);
        return params;
    }
    public HashMap<String, Object> getDefaultParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", 18);
        return params;
    }

    /**
     * The token is sent even when null or empty; only the log line checks it. The listener ignores
     * the reply, and any exception from the Firebase lookup or the request setup is swallowed, so
     * callers never see a failure.
     */
    public static void updateFirebaseToken(){
        try {
            String firebaseToken = FirebaseInstanceId.getInstance().getToken();
            savePushData(firebaseToken, new APIListeners.SavePushDataListener() {
                @Override
                public void onSuccess(BaseResponse response) {

                }
            });
            if (firebaseToken != null && !firebaseToken.equals("")){
                Log.d("Firebasetoken", firebaseToken);
            }
        }catch (Exception e){

        }

    }

    //// ----------- API's deffenetion

    public void login(String username, final APIListeners.LoginListener listener){
        HashMap<String, Object> params = getDefaultParams();
        params.put("username", username);
        // This endpoint is the one CovermeInterceptor leaves without auth headers. returnText is
        // shown whether or not the reply is ok, but the listener gets a LoginEvent only when isOk
        // is true, so a failed login reaches the caller only as the dialog.
        ServiceConnector.IApi.login(params, new SuccessCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(loginResponse.returnText);
                if (listener != null){
                    if (loginResponse.isOk()){
                        listener.onReceived(new LoginEvent(loginResponse));
                    }
                }
            }
        });
    }

    /**
     * The progress dialog is not dismissed here. returnText is shown only when a listener was
     * passed, and that listener gets every reply, ok or not.
     */
    public void reportIssue(String issue, final APIListeners.BaseReceivedListener listener){
        HashMap<String, Object> params = getDefaultParams();
        params.put("issue", issue);
        ServiceConnector.IApi.reportIssue(params, new SuccessCallback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (listener != null) {
                    showError(baseResponse.returnText);
                    listener.onReceived(baseResponse);
                }
            }
        });
    }

    /**
     * A null json or signature is sent as an empty string, so both keys are always in the body. Ok
     * replies go to the listener; error text is shown only for replies that are not ok, and only
     * when a listener was passed.
     */
    public void makePurchase(String json, String signature, final APIListeners.BaseReceivedListener listener){
        HashMap<String, Object> params = getDefaultParams();
        if (json != null)
            params.put("json", json);
        else
            params.put("json", "");
        if (signature != null)
            params.put("signature", signature);
        else
            params.put("signature", "");
        ServiceConnector.IApi.makePurchase(params, new SuccessCallback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (listener != null) {
                    if (baseResponse.isOk()) {
                        listener.onReceived(baseResponse);
                    } else {
                        showError(baseResponse.returnText);
                    }
                }
            }
        });
    }

    /**
     * Sent as GET, so the whole map, os and version included, goes out as query parameters; every
     * reply reaches the listener and nothing is shown or dismissed.
     */
    public void searchUser(String searchKerword , final APIListeners.SearchListener listener){
        HashMap<String, Object> params = getDefaultParams();
        params.put("q", searchKerword);
        ServiceConnector.IApi.searchUser(params, new SuccessCallback<SearchUserResponse>() {
            @Override
            public void success(SearchUserResponse userResponse, Response response) {
                if(listener != null){
                    listener.onReceived(userResponse);
                }
            }
        });
    }

    /**
     * Only the account id is sent; the reply is handled the same way as in selectFavouriteAccount.
     */
    public void deselectFavouriteAccount(String insta_user_id,final APIListeners.ResponseListener listener){
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", insta_user_id);
        ServiceConnector.IApi.deselectFavouriteAccount(params, new SuccessCallback<SelectedAccountResponse>() {
            @Override
            public void success(SelectedAccountResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(baseResponse.returnText);
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onSuccess(baseResponse);
                    }
                }
            }
        });
    }

    /**
     * Copies six fields of the account into the body, so userModel must not be null. The dialog is
     * dismissed and returnText shown on every reply; the listener hears only ok replies.
     */
    public void selectFavouriteAccount(UserModel userModel, final APIListeners.ResponseListener listener){
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", userModel.id);
        params.put("username", userModel.username);
        params.put("full_name", userModel.full_name);
        params.put("profile_picture", userModel.profile_picture);
        params.put("bio", userModel.bio);
        params.put("website", userModel.website);
        ServiceConnector.IApi.selectFavouriteAccount(params, new SuccessCallback<SelectedAccountResponse>() {
            @Override
            public void success(SelectedAccountResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(baseResponse.returnText);
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onSuccess(baseResponse);
                    }
                }
            }
        });
    }

    /**
     * Takes a plain Callback instead of SuccessCallback so that a network failure shows a dialog
     * to the user instead of only being logged.
     */
    public void refreshUser(final APIListeners.RefreshListener listener){
        HashMap<String, Object> params = getDefaultParams();
        ServiceConnector.IApi.refreshUser(params, new Callback<RefreshUserResponse>() {
            @Override
            public void success(RefreshUserResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(baseResponse.returnText);
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onRecieved(baseResponse);
                    }
                    // The two checks are independent. 400 is boxed to an Integer, so this matches
                    // only when status is an Integer equal to 400, and then onLogOut runs.
                    if (baseResponse.status.equals(400)){
                        listener.onLogOut(baseResponse);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The failure message appears only while the activity set through with is still
                // alive.
                if (activityWeakReference.get() != null) {
                    new MaterialDialog.Builder(activityWeakReference.get())
                            .content("Unexpected Error. Check Your Internet Connection")
                            .positiveText(activityWeakReference.get().getString(R.string.ok))
                            .show();
                }
            }
        });
    }

    public void getSelectedAccounts(final APIListeners.SelectedAccountsListener listener){
        HashMap<String, Object> params = getDefaultParams();
        ServiceConnector.IApi.getSelectedAccounts(params, new SuccessCallback<GetSelectedAccountsResponse>() {
            @Override
            public void success(GetSelectedAccountsResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(baseResponse.returnText);
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onRecieved(baseResponse);
                    }
                }
            }
        });
    }

    /**
     * Unlike its neighbours it never shows returnText, so a reply that is not ok gives no feedback
     * at all.
     */
    public void coverMe(final APIListeners.CoverMeListener listener){
        HashMap<String, Object> params = getDefaultParams();
        ServiceConnector.IApi.coverMe(params, new SuccessCallback<CoverMeResponse>() {
            @Override
            public void success(CoverMeResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onRecieved(baseResponse);
                    }
                }
            }
        });
    }

    public void checkCoverMeAvailable(final APIListeners.CheckCoverMeAvailableListener listener){
        HashMap<String, Object> params = getDefaultParams();
        ServiceConnector.IApi.checkCoverMeAvailable(params, new SuccessCallback<CheckCoverMeAvailableResponse>() {
            @Override
            public void success(CheckCoverMeAvailableResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                showError(baseResponse.returnText);
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onRecieved(baseResponse);
                    }
                }
            }
        });
    }

    /**
     * Static and free of showError, so it works without an activity having been set. Re-putting
     * version and os leaves the defaults unchanged; the listener hears only ok replies.
     */
    public static void savePushData(String firebaseToken, final APIListeners.SavePushDataListener listener){
        HashMap<String, Object> params = getDefaultParamsStatic();
        params.put("version", 18);
        params.put("os", "android");
        params.put("firebase_token", firebaseToken);
        ServiceConnector.IApi.savePushData(params, new SuccessCallback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                AppProgress.dismissProgressDialog();
                if (listener != null){
                    if (baseResponse.isOk()){
                        listener.onSuccess(baseResponse);
                    }
                }
            }
        });
    }


    /**
     * Takes no listener: the server's text is the only feedback, and dismissing it restarts the
     * app from SplashActivity.
     */
    public void cancelPremium(){
        HashMap<String, Object> params = getDefaultParams();
        ServiceConnector.IApi.cancelPremium(params, new SuccessCallback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // With no server text, or no activity left, nothing is shown and no restart happens.
                if (baseResponse.returnText!=null&& !baseResponse.returnText.equals("")){
                    // Stored in a final local so the button callback can still use it after this
                    // method returns.
                    final Activity activity = activityWeakReference.get();
                    if (activity == null) return;
                    new MaterialDialog.Builder(activity)
                            .content(baseResponse.returnText)
                            .positiveText(activity.getString(R.string.ok))
                            .callback(new MaterialDialog.ButtonCallback() {
                                // onAny runs for whichever button closes the dialog; the finishing
                                // check skips the restart if the activity closed while the dialog
                                // was open.
                                public void onAny(MaterialDialog dialog) {
                                    super.onAny(dialog);
                                    // Restart from the splash screen once the message is dismissed
                                    if (activity != null && !activity.isFinishing()) {
                                        Intent intent = new Intent(activity, SplashActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            })
                            .show();

                }
            }
        });
    }

}
