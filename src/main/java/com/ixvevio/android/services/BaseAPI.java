package com.ixvevio.android.services;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;

import java.lang.ref.WeakReference;

public class BaseAPI {

    WeakReference<Activity> activityWeakReference;


    /**
     * Needs activityWeakReference set through API.with. A null or empty message, or an activity that
     * is already gone, shows nothing.
     */
    public void showError(String message) {
        if (message != null && !message.equals("")) {
            Activity activity = activityWeakReference.get();
            if (activity == null) return;
            new MaterialDialog.Builder(activity)
                    .content(message)
                    .positiveText(activity.getString(R.string.ok))
                    .show();
        }
    }

}
