// Stand-in for the ad service's CMSFragmentActivity (kovacnicaCmsLibrary), which is not available:
// an activity with the ad callbacks (CMSCallbacks). onCreate hands the application
// context to ClientProperties, as starting the ad networks would.
package com.kovacnicaCmsLibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.unity3d.ads.properties.ClientProperties;

public class CMSFragmentActivity extends FragmentActivity implements CMSCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientProperties.setApplicationContext(getApplicationContext());
    }
}
