// Stand-in for StartApp's interstitial: no ad network is reachable here, so showing one only logs.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd: no ad to show");
    }
}
