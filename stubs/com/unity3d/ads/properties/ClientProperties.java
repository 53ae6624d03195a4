// Stand-in for Unity Ads' ClientProperties (com.unity3d.ads.properties), which is not available:
// it only keeps the application context that the ad service's start (CMSActivity,
// CMSFragmentActivity) hands it.
package com.unity3d.ads.properties;

import android.content.Context;

public class ClientProperties {

    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
