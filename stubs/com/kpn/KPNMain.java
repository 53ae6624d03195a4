// Stand-in for the maker's KPN client (com.kpn.KPNMain), which is not available: there is nothing
// for it to start here.
package com.kpn;

import android.app.Activity;

public class KPNMain {

    public static final KPNMain INSTANCE = new KPNMain();

    private KPNMain() {
    }

    public void start(Activity activity) {
    }
}
