// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): it keeps the app id it was
// started with and the consent it was given in its own preferences, as the SDK would.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static final String PREFS = "startapp_sdk";

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appId", appId).apply();
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(consentType, enabled).putLong(consentType + "_timestamp", timestamp).apply();
    }
}
