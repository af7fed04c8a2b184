package com.ixvevio.android.extensions;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * One circular progress dialog at a time, closed by API after every answer.
 */
public class AppProgress {

    static MaterialDialog progressDialog;

    public static void showCircularProgressDialog(Activity activity) {
        dismissProgressDialog();
        progressDialog = new MaterialDialog.Builder(activity)
                .progress(true, 0)
                .show();
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
