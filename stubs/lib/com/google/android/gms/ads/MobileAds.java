// Stand-in for the Mobile Ads SDK (an ad service), which no registry here serves: initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
