// Stand-in for the OneSignal push SDK (a push service, not rebuilt here): init() keeps the
// handlers, and notificationReceived / notificationOpened stand for the push service's side,
// handing a notification that the device received or opened to them.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder current;

    public static Builder startInit(Context context) {
        // The context is ignored, and nothing is set up until init() is called on the returned
        // builder.
        return new Builder();
    }

    public static void notificationReceived(JSONObject additionalData) {
        if (current != null && current.receivedHandler != null) {
            current.receivedHandler.notificationReceived(new OSNotification(additionalData));
        }
    }

    public static void notificationOpened(JSONObject additionalData, OSNotificationAction.ActionType type, String actionID) {
        if (current != null && current.openedHandler != null) {
            current.openedHandler.notificationOpened(new OSNotificationOpenResult(
                    new OSNotification(additionalData), new OSNotificationAction(type, actionID)));
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;
        /**
         * This option is stored but never read, so no in-app alert is shown, unlike the real SDK.
         */
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public void init() {
            // This only keeps the builder for the two static hooks above and registers nothing
            // with any push service.
            current = this;
        }
    }
}
