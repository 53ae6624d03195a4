// Stand-in for the ad service's native ad model (kovacnicaCmsLibrary), which is not available:
// only the members the app calls. The stand-in service has no ads, so none is ever handed out.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public abstract class CMSAd {

    public abstract String getName();

    public abstract String getCallToAction();

    public abstract String splashHorizontalLink();

    public abstract String getAdID();

    public abstract void registerViewForInteraction(Activity activity, View view, ArrayList<View> clickableViews);

    public abstract View mustIncludeView(Context context);
}
