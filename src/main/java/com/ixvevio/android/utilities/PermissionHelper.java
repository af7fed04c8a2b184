/*
 * Requests single runtime permissions and routes their results to a listener through one shared
 * helper. init must run before with, which stores weak references to the current activity and
 * optional fragment and returns that shared instance; the other methods need with to have run
 * first. Each with call overwrites the references, so the most recent caller owns the helper.
 */
package com.ixvevio.android.utilities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class PermissionHelper {

    /**
     * Weak references let a destroyed activity or fragment be collected while the static helper
     * lives on.
     */
    WeakReference<Activity> activityWeakReference;
    WeakReference<Fragment> fragmentWeakReference;


    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionNotGranted();

    }

    /**
     * Request codes that getPermissionCode gives each permission.
     */
    public int RECORD_AUDIO_RCODE = 200;
    public int READ_CONTACTS_RCODE = 201;
    public int READ_EXTERNAL_STORAGE_RCODE = 202;
    public int WRITE_EXTERNAL_STORAGE_RCODE = 203;

    static PermissionHelper helper;

    public static void init() {
        helper = new PermissionHelper();
    }

    private String[] getPermissionArr(String target_permission) {

        return new String[]{target_permission};
    }

    /**
     * A null fragment still yields a reference whose get returns null, which sends requests
     * through the activity.
     */
    public static PermissionHelper with(Activity activity, Fragment fragment) {
        helper.activityWeakReference = new WeakReference<>(activity);
        helper.fragmentWeakReference = new WeakReference<>(fragment);
        return helper;
    }

    /**
     * Uses the fragment while it is alive so its own result callback fires, otherwise the
     * activity; if the activity is gone, nothing is requested even when the fragment remains.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    public void requestPermission(String target_permision) {

        Activity activity = activityWeakReference.get();
        if (activity != null) {

            if (fragmentWeakReference.get() == null) {
                activityWeakReference.get().requestPermissions(
                        getPermissionArr(target_permision),
                        getPermissionCode(target_permision)
                );
            } else {
                fragmentWeakReference.get().requestPermissions(
                        getPermissionArr(target_permision),
                        getPermissionCode(target_permision)
                );
            }
        }

    }

    /**
     * Maps the four listed permissions to their codes; any other permission, such as CAMERA,
     * yields -1.
     */
    private int getPermissionCode(String target_permission) {
        int code = -1;
        switch (target_permission) {

            case Manifest.permission.RECORD_AUDIO:
                code = RECORD_AUDIO_RCODE;
                break;
            case Manifest.permission.READ_CONTACTS:
                code = READ_CONTACTS_RCODE;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                code = READ_EXTERNAL_STORAGE_RCODE;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                code = WRITE_EXTERNAL_STORAGE_RCODE;
                break;
        }
        return code;
    }

    /**
     * A collected activity makes this report true, so the permission counts as granted when no
     * activity remains.
     */
    public boolean isPermissionValid(String target_permission) {
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, target_permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Ignores results whose request code differs from the target permission's code. Only
     * grantResults[0] is read, matching the one-element arrays sent by requestPermission; an empty
     * array counts as denial, which calls the listener and then shows a long toast.
     */
    public void onRequestPermissionsResult(String target_permission, int requestCode, String permissions[], int[] grantResults, PermissionListener permissionListener) {

        if (getPermissionCode(target_permission) == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionListener.onPermissionGranted();
            } else {
                permissionListener.onPermissionNotGranted();
                Toast.makeText(activityWeakReference.get(), "İzin Vermeniz Gerekiyor!", Toast.LENGTH_LONG).show();

            }
        }

    }


}
