// Stand-in for the Audience Network SDK's banner: an empty view, since no ad network is reachable
// here; a load fills nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
