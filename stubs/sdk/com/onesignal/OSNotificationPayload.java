// Stand-in for the OneSignal push SDK's notification payload (see OneSignal.java).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
