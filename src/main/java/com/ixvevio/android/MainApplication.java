/*
 * Sets up app-wide services once when the process starts. It registers Crashlytics through Fabric,
 * builds Hawk storage, and then runs the static init of the service connector, API, user model and
 * permission helper, in that order. Last, it makes OpenSans Regular the default Calligraphy font,
 * read through the fontPath attribute.
 */
package com.ixvevio.android;

import android.app.Application;

import com.ixvevio.android.services.API;
import com.ixvevio.android.services.ServiceConnector;
import com.ixvevio.android.services.models.User;
import com.ixvevio.android.utilities.PermissionHelper;
import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Hawk.init(getApplicationContext()).build();
        ServiceConnector.init();
        API.init();
        User.init();
        PermissionHelper.init();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OpenSans/OpenSansRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
