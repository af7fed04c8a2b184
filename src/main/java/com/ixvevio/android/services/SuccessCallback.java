/*
 * Base Retrofit callback whose failure handler dismisses the shared progress dialog and logs the
 * error kind and message, so subclasses implement only success.
 */
package com.ixvevio.android.services;

import android.util.Log;

import com.ixvevio.android.extensions.AppProgress;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class SuccessCallback<T> implements Callback<T> {

    @Override
    public void failure(RetrofitError retrofitError) {
        AppProgress.dismissProgressDialog();
        Log.d("RETROFIT FAILURE", retrofitError.getKind() + ": " + retrofitError.getMessage());
    }

}
