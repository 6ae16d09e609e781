// Stand-in for the StartApp ad SDK's interstitial (an ad service, not rebuilt here): showAd only
// logs that an ad was shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean showAd() {
        Log.i("StartAppAd", "ad shown");
        return true;
    }
}
