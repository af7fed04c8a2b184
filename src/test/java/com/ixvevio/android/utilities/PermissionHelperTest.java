/*
 * Checks PermissionHelper's requests, its result handling and its permission checks on a
 * Robolectric activity, with the listener's calls recorded in order in told. JUnit makes a new
 * instance for each test, so each test has its own activity and an empty told.
 */
package com.ixvevio.android.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder told = new StringBuilder();
    private final PermissionHelper.PermissionListener listener = new PermissionHelper.PermissionListener() {
        public void onPermissionGranted() {
            told.append("granted ");
        }

        public void onPermissionNotGranted() {
            told.append("denied ");
        }
    };

    @Test
    public void requestsEachPermissionWithItsOwnCode() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int i = 0; i < permissions.length; i++) {
            PermissionHelper.with(activity, null).requestPermission(permissions[i]);
            // Codes run from 200 to 203 in the order of this array, so RECORD_AUDIO gets 200.
            assertEquals(200 + i, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(permissions[i], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void aResultIsHandledOnlyUnderItsPermissionsCode() {
        PermissionHelper helper = PermissionHelper.with(activity, null);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Only calls whose code matches the permission reach the listener: CAMERA with -1 and
        // RECORD_AUDIO with 200 each append "granted ", RECORD_AUDIO with 201 does nothing, and no
        // toast is shown.
        helper.onRequestPermissionsResult(Manifest.permission.CAMERA, -1, new String[0], granted, listener);
        helper.onRequestPermissionsResult(Manifest.permission.RECORD_AUDIO, 201, new String[0], granted, listener);
        helper.onRequestPermissionsResult(Manifest.permission.RECORD_AUDIO, 200, new String[0], granted, listener);
        assertEquals("granted granted ", told.toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        helper.onRequestPermissionsResult(Manifest.permission.RECORD_AUDIO, 200, new String[0],
                new int[]{PackageManager.PERMISSION_DENIED}, listener);
        assertEquals("İzin Vermeniz Gerekiyor!", ShadowToast.getTextOfLatestToast());
        // An empty results array is taken as a denial too: it appends "denied " and shows the
        // second toast.
        helper.onRequestPermissionsResult(Manifest.permission.RECORD_AUDIO, 200, new String[0], new int[0], listener);
        assertEquals("granted granted denied denied ", told.toString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aPermissionIsCheckedOnlyWithALiveActivity() {
        assertFalse(PermissionHelper.with(activity, null).isPermissionValid(Manifest.permission.CAMERA));
        // The permission is granted to the application through its shadow, and a fresh helper then
        // reports it as valid.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.with(activity, null).isPermissionValid(Manifest.permission.CAMERA));

        // Built with a null activity, the helper reports any permission as valid, and
        // requestPermission neither throws nor makes a request on the test activity.
        PermissionHelper helper = PermissionHelper.with(null, null);
        assertTrue(helper.isPermissionValid(Manifest.permission.RECORD_AUDIO));
        helper.requestPermission(Manifest.permission.RECORD_AUDIO);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
