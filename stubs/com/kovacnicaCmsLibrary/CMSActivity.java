// Stand-in for the ad service's CMSActivity (kovacnicaCmsLibrary), which is not available: the ad
// callbacks that the activities override, as empty methods. onCreate hands the application context
// to ClientProperties, as starting the ad networks would.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.ads.properties.ClientProperties;

public class CMSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientProperties.setApplicationContext(getApplicationContext());
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String adID) {
    }

    public void cmsStarted() {
    }
}
