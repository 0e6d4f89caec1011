// Stand-in for the ad SDK's AdView, which no registry serves: an empty banner view that loads and
// shows no ad and reaches no network.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    /**
     * adSize and adUnitId are ignored here, unlike the SDK's AdView, which takes its banner size
     * from adSize.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
