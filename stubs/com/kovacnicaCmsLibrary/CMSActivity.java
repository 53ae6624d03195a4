// Stand-in for the ad service's CMSActivity (kovacnicaCmsLibrary), which is not available: an
// activity with the ad callbacks (CMSCallbacks). onCreate hands the application context to
// ClientProperties, as starting the ad networks would.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.ads.properties.ClientProperties;

public class CMSActivity extends Activity implements CMSCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientProperties.setApplicationContext(getApplicationContext());
    }
}
