package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's notification (not served; own code): the extra fields the push
 * carried, as a JSON object text.
 */
public class NotificationMessage {
    public String notificationExtras;

    public NotificationMessage(String extras) {
        notificationExtras = extras;
    }
}
