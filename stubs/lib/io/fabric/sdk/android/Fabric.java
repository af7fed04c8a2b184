// Stand-in for Fabric's SDK (crash reporting), which no registry here serves: it takes the kit and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics crashlytics) {
        return new Fabric();
    }
}
