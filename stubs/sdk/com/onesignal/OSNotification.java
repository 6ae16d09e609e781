// Stand-in for the OneSignal push SDK's notification (see OneSignal.java).
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();

    OSNotification(JSONObject additionalData) {
        payload.additionalData = additionalData;
    }
}
